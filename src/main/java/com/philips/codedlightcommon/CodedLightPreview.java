package com.philips.codedlightcommon;

import android.content.Context;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * Live preview video rendering on screen
 *
 */
public class CodedLightPreview extends SurfaceView {

    private static final String TAG = CodedLightPreview.class.getSimpleName();

    /**
     * Native handle; deinit sets it to 0, after which no further destroySurface call is made.
     */
    private long nativeCookie;

    /**
     * Set once the system has destroyed the surface, so deinit does not destroy it again.
     */
    private boolean surfaceDestroyed;

    private SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder surfaceHolder) {
            surfaceDestroyed = false;
            createSurface(nativeCookie, surfaceHolder.getSurface());
        }

        @Override
        public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int w, int h) {
            CodedLightLogger.infoPub(TAG, String.format("surfaceChanged width %d height %d",w,h));
            changeSurface(nativeCookie);
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
            CodedLightLogger.infoPub(TAG, "surfaceDestroyed");

            // Skips the native call once deinit has already destroyed the surface.
            if (nativeCookie != 0) {
                destroySurface(nativeCookie);
                surfaceDestroyed = true;
            }
        }
    };

    public CodedLightPreview(Context context, long nativeCookie) {
        super(context);
        this.nativeCookie = nativeCookie;

        CodedLightLogger.infoPub(TAG, "CodedLightPreview");

        getHolder().addCallback(surfaceCallback);
    }

    public void start() {
        CodedLightLogger.infoPub(TAG, "start");
        startPreview(nativeCookie);
    }

    public void stop() {
        CodedLightLogger.infoPub(TAG, "stop");
        stopPreview(nativeCookie);
    }

    /**
     * The callback is removed first so surfaceDestroyed cannot destroy the surface a second time.
     * A surface the system already destroyed is not destroyed again. A repeated call does nothing,
     * because the handle is then 0.
     */
    public void deinit() {
        getHolder().removeCallback(surfaceCallback);
        if (nativeCookie != 0) {
            if (!surfaceDestroyed) {
                destroySurface(nativeCookie);
            }
            nativeCookie = 0;
        }
    }

    /**
     * Integer values are exchanged with the native side and must stay 0, 1 and 2.
     */
    public enum ScaleMode {
        /** Video fills the preview area, spooling at parts as needed. */
        FILL(0),
        /** Video is fit within the preview area, no spooling, but with letter-/pillarbox if needed. */
        ASPECT_FIT(1),
        /** Video fills the preview area, spooling at parts as needed, shown at maximum detail. */
        ASPECT_FILL(2);

        private final int VALUE;

        ScaleMode(int value) {
            VALUE = value;
        }

        public int getValue() {
            return VALUE;
        }

        public static ScaleMode fromValue(int value) {
            for (ScaleMode m : ScaleMode.values()) {
                if (m.getValue() == value) {
                    return m;
                }
            }
            throw new IllegalArgumentException();
        }
    }

    public ScaleMode getScaleMode() {
        CodedLightLogger.infoPub(TAG, "getScaleMode");
        // A native value outside 0 to 2 throws IllegalArgumentException.
        return ScaleMode.fromValue(getScaleMode(nativeCookie));
    }

    public void setScaleMode(ScaleMode scaleMode) {
        CodedLightLogger.infoPub(TAG, "setScaleMode");
        setScaleMode(nativeCookie, scaleMode.getValue());
    }

    public enum CodedLightHeadingOrientation {

        /** The device is in portrait mode. */
        PORTRAIT,
        /** The device is in portrait mode, upside down. */
        PORTRAIT_UPSIDE_DOWN,
        /** The device is in landscape mode, with the device held upright and the home button on the left. */
        LANDSCAPE_LEFT,
        /** The device is in landscape mode, with the device held upright and the home button on the right. */
        LANDSCAPE_RIGHT;

        /**
         * Maps to degrees: PORTRAIT 90, PORTRAIT_UPSIDE_DOWN 270, LANDSCAPE_RIGHT 180, and
         * LANDSCAPE_LEFT 0 through the default branch. A null argument throws
         * NullPointerException.
         */
        public static int toInteger(CodedLightHeadingOrientation headingOrientation) {
            int result = 0;
            switch (headingOrientation) {
                case PORTRAIT:
                    result=90;
                    break;
                case PORTRAIT_UPSIDE_DOWN:
                    result=270;
                    break;
                case LANDSCAPE_RIGHT:
                    result=180;
                    break;
                default:
                    break;

            }
            return result;
        }
    }

    public void setVideoOrientation(CodedLightHeadingOrientation orientation) {
        CodedLightLogger.infoPub(TAG, "setScaleMode");
        setVideoOrientation(nativeCookie, CodedLightHeadingOrientation.toInteger(orientation));
    }

    public boolean isVideoMirrored() {
        CodedLightLogger.infoPub(TAG, "isVideoMirrored");
        return isMirrored(nativeCookie);
    }

    public void setVideoMirrored(boolean mirrored) {
        CodedLightLogger.infoPub(TAG, "setVideoMirrored");
        setMirrored(nativeCookie, mirrored);
    }


    public static native int getScaleMode(long nativeCookie);
    public static native void setScaleMode(long nativeCookie, int scaleMode);
    private static native int startPreview(long nativeCookie);
    private static native int stopPreview(long nativeCookie);
    private static native int createSurface(long nativeCookie, Surface surface);
    private static native int changeSurface(long nativeCookie);
    private static native int destroySurface(long nativeCookie);
    private static native void setVideoOrientation(long nativeCookie, int headingOrientation);
    private static native boolean isMirrored(long nativeCookie);
    private static native void setMirrored(long nativeCookie, boolean isMirrored);
}
