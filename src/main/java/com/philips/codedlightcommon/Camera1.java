/*
 * Captures 640x480 preview frames from the legacy Android camera API and hands each one, by slot
 * index, to native code identified by a cookie. All camera work runs on one worker thread: start()
 * asks for the camera permission there, and the permission result opens and configures the camera
 * and starts the preview. Each frame is copied into one of 15 direct buffers, whose slot stays
 * taken until the native side calls cameraFrameProcessed. stop() and shutdown() post their work to
 * the worker and block the caller, for up to three seconds, until that work signals cameraLock.
 * The static context must be set before any instance is constructed.
 */
package com.philips.codedlightcommon;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;
import android.util.Size;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Android Camera1 implementation for usage with coded light.
 * This version does not need to detect the coded light images,
 * it only retrieves them.
 */
public class Camera1 implements PermissionRequest.Callback {

    // Default exposure time, specified in nanoseconds.
    private static final long EXPOSURE_TIME_LIMIT_NS = 16666666;

    // Coded light video resolution
    public static final Size CODED_LIGHT_FRAME_SIZE = new Size(640, 480);

    // Specifies the ISO sensitivity used for the exposure sensor in the camera.
    private static final int DEFAULT_SENSOR_ISO_SENSITIVITY = 100;

    /**
     * How long stop() and shutdown() wait for the worker to finish; after that they return whether
     * or not it has finished.
     */
    private static final long CAMERA_TIMEOUT_MS = 3000;

    /**
     * Both the count of preview buffers handed to the camera and the count of retained slots the
     * native side can hold at once.
     */
    private static final int NR_OF_BUFFERS = 15;

    /**
     * Read by the constructor to build the permission request, so it must be set first (see
     * PermissionActivity.setCameraContext).
     */
    public static Context context;

    /** Android Permission Request object */
    private PermissionRequest permission;

    private Handler workerHandler;
    private HandlerThread worker;

    private android.hardware.Camera camera;
    private boolean running;
    private int cameraOrientation;
    private long nativeCameraCookie;
    private Object cameraLock;

    /**
     * Direct buffers, so native code can read the frames in place; a slot is free only while its
     * frameUsed entry is false, and both arrays are guarded by locking retainedFrames.
     */
    private final ByteBuffer[] retainedFrames = new ByteBuffer[NR_OF_BUFFERS];
    private boolean[] frameUsed = new boolean[NR_OF_BUFFERS];

    /**
     * The preview is bound to this texture so that it can run without a visible surface.
     */
    private static final SurfaceTexture dummy = new SurfaceTexture(0);

    /**
     * Camera id passed to Camera.open; it is read only when the permission result arrives, so a
     * change affects the next open only.
     */
    private int positionOfCamera = 1;
    private float horizontalFieldOfView = 460.41968F;
    /**
     * Exposure and ISO waiting to be applied; they are stored here while no camera is open and
     * applied once it opens.
     */
    private long exposureNanos = EXPOSURE_TIME_LIMIT_NS;
    private float iso = DEFAULT_SENSOR_ISO_SENSITIVITY;

    public Camera1(long nativeCameraCookie) {
        this.nativeCameraCookie = nativeCameraCookie;
        permission = new PermissionRequest(context, android.Manifest.permission.CAMERA, this);
        cameraLock = new Object();
        worker = new HandlerThread("camera-worker");
        worker.start();
        workerHandler = new Handler(worker.getLooper());

    }

    /**
     * Permission is available to use the camera.
     * @param result true if permission has been granted
     */
    @Override
    public void onPermissionResult(final boolean result) {
        workerHandler.post(new Runnable() {
            @Override
            public void run() {
                // A stop() that ran after start() clears running, so a late permission result does
                // not open the camera.
                if (!running) return;

                if (result) {
                    camera = android.hardware.Camera.open(positionOfCamera);
                    android.hardware.Camera.CameraInfo info = new android.hardware.Camera.CameraInfo();
                    android.hardware.Camera.getCameraInfo(positionOfCamera, info);
                    // With a sensor orientation of 270 this gives 180; with 90 it gives 0.
                    cameraOrientation = info.orientation - 90;
                    try {
                        camera.setPreviewTexture(dummy);
                        camera.setPreviewCallbackWithBuffer(previewCallback);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    android.hardware.Camera.Parameters params = camera.getParameters();
                    params.setPreviewFrameRate(24);
                    params.setPreviewFpsRange(24000, 24000);
                    params.setPreviewSize(CODED_LIGHT_FRAME_SIZE.getWidth(), CODED_LIGHT_FRAME_SIZE.getHeight());
                    params.setAutoWhiteBalanceLock(true);
                    params.setAutoExposureLock(false);
                    camera.setParameters(params);

                    computeFieldOfView(params);

                    PixelFormat pf = new PixelFormat();
                    PixelFormat.getPixelFormatInfo(params.getPreviewFormat(), pf);
                    // For a 12-bit-per-pixel format this is 640*480*12/8 = 460800 bytes per frame.
                    int bufSize = CODED_LIGHT_FRAME_SIZE.getWidth() * CODED_LIGHT_FRAME_SIZE.getHeight() * pf.bitsPerPixel / 8;

                    for (int i = 0; i < NR_OF_BUFFERS; i++) {
                        frameUsed[i] = false;
                        camera.addCallbackBuffer(new byte[bufSize]);
                        retainedFrames[i] = ByteBuffer.allocateDirect(bufSize);
                    }

                    // Update exposure and iso
                    setExposureIso(exposureNanos, iso);

                    camera.startPreview();
                }
                else {
                    // Reports status 0 to the native side when permission is denied.
                    status(nativeCameraCookie, 0);
                }
            }
        });
    }

    private void computeFieldOfView(android.hardware.Camera.Parameters params) {
        float focalLength = params.getFocalLength();
        double angleHor = params.getHorizontalViewAngle();
        // With a view angle of 60 degrees and a focal length of 4, width = 2*4*tan(30°) ≈ 4.62, so
        // the next line gives 2*atan(4.62/2/4) = 60 degrees, the reported view angle in degrees.
        float width = (float)Math.abs(2.0f * focalLength * Math.tan(Math.toRadians(angleHor)/2.0));
        horizontalFieldOfView = (float)Math.toDegrees(2.0*Math.atan(width/2.0/focalLength));
    }

    /**
     * Start capturing the camera feed
     */
    public void start() {
        workerHandler.post(new Runnable() {
            @Override
            public void run() {
                running = true;
                permission.request();
            }
        });
    }

    /**
     * Stop capturing the camera feed
     */
    public void stop() {
        // The caller holds the lock while posting, and wait() releases it, so the worker can take
        // it, and its notify cannot be sent before the caller is waiting.
        synchronized (cameraLock) {
            workerHandler.post(new Runnable() {
                @Override
                public void run() {
                    synchronized (cameraLock) {
                        running = false;
                        if (camera != null) {
                            camera.stopPreview();
                            camera.setPreviewCallback(null);
                            camera.release();
                            camera = null;
                        }
                        cameraLock.notify();
                    }
                }
            });
            try {
                // Returns after the notify or after the timeout, whichever comes first; an
                // interrupt is swallowed.
                cameraLock.wait(CAMERA_TIMEOUT_MS);
            } catch (InterruptedException e) {
            }
        }
    }

    public void shutdown() {
        synchronized (cameraLock) {
            workerHandler.post(new Runnable() {
                @Override
                public void run() {
                    synchronized (cameraLock) {
                        // Ends the worker thread, so any later post to workerHandler never runs.
                        worker.getLooper().quit();
                        cameraLock.notify();
                    }
                }
            });
            try {
                cameraLock.wait(CAMERA_TIMEOUT_MS);
            } catch (InterruptedException e) {
            }

        }
    }

    public void setCameraPosition(final int positionOfCamera) {
        workerHandler.post(new Runnable() {
            @Override
            public void run() {
                // Input 0 selects camera id 1 and any other value selects id 0.
                if (positionOfCamera == 0) {
                    Camera1.this.positionOfCamera = 1;
                }
                else {
                    Camera1.this.positionOfCamera = 0;
                }
            }
        });
    }

    public void setExposureIso(final long exposureNanos, final float iso) {
        workerHandler.post(new Runnable() {
            @Override
            public void run() {
                // With no open camera the values are only stored, and they are applied when the
                // permission result opens the camera.
                if (!running || (camera == null)) {
                    Camera1.this.exposureNanos = exposureNanos;
                    Camera1.this.iso = iso;
                    return;
                }

                android.hardware.Camera.Parameters params = camera.getParameters();
                // Nanoseconds to seconds: the default 16666666 ns becomes about 0.0167 s.
                float fSeconds = exposureNanos / 1000000.0f / 1000.0f;
                // Set as vendor parameter strings; the stored exposureNanos and iso fields are not
                // updated on this path.
                params.set("iso-st", iso + "");
                params.set("shutter", fSeconds + "");
                camera.setParameters(params);
            }
        });
    }

    /**
     * Called once the native side has finished with a slot; this frees it for a new frame and
     * wakes waitForFrames.
     */
    protected void cameraFrameProcessed(int retainIndex) {
        releaseImage(retainIndex);
    }

    /**
     * Copies the frame into the first free slot and returns its index, or -1 when all 15 slots are
     * taken.
     */
    private int retainImage(byte[] b) {
        synchronized (retainedFrames) {
            for (int i = 0; i < NR_OF_BUFFERS; i++) {
                if (!frameUsed[i]) {
                    frameUsed[i] = true;
                    retainedFrames[i].put(b);
                    return i;
                }
            }
        }
        return -1;
    }

    private void releaseImage(int retainIndex) {
        synchronized (retainedFrames) {
            // clear() resets the position so the next put() writes from the start of the buffer.
            retainedFrames[retainIndex].clear();
            frameUsed[retainIndex] = false;
            retainedFrames.notify();
        }
    }

    /**
     * Blocks the caller until the native side has released every retained slot; each releaseImage
     * wakes it to check again.
     */
    public void waitForFrames() {
        synchronized (retainedFrames) {
            while(!allFramesReleased()) {
                try {
                    retainedFrames.wait();
                } catch (InterruptedException e) {
                }
            }
        }
    }

    private boolean allFramesReleased() {
        for (int i = 0; i < retainedFrames.length; i++) {
            if (frameUsed[i])
                return false;
        }
        return true;
    }

    private android.hardware.Camera.PreviewCallback previewCallback = new android.hardware.Camera.PreviewCallback() {
        @Override
        public void onPreviewFrame(byte data[], android.hardware.Camera camera) {

            int retainIndex = retainImage(data);

            // The camera buffer goes back at once because its bytes are already copied, so the
            // camera can keep filling it.
            camera.addCallbackBuffer(data);

            // With every slot still held by the native side the frame is dropped.
            if (retainIndex < 0) {
                return;
            }

            // Passes the slot index so the native side can later hand it back through
            // cameraFrameProcessed; the frame width is also passed as the row stride.
            Camera.processCameraFrame(nativeCameraCookie, retainIndex, SystemClock.elapsedRealtimeNanos(),
                    CODED_LIGHT_FRAME_SIZE.getWidth(),
                    CODED_LIGHT_FRAME_SIZE.getHeight(),
                    retainedFrames[retainIndex], CODED_LIGHT_FRAME_SIZE.getWidth(),
                    cameraOrientation, horizontalFieldOfView);


        }
    };

    /**
     * Implemented in native code; called here only with status 0, when permission is denied.
     */
    public static native void status(long nativeCookie, int status);
}
