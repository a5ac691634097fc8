/*
 * Wraps an Android camera2 device so native code can receive grayscale 640x480 frames with fixed
 * exposure and ISO. Public calls are queued onto a permission thread. Those jobs post camera work
 * to a single worker thread and block on cameraLock until a camera callback or the worker job
 * itself calls notify, or three seconds pass. Each frame from the ImageReader is stored in a slot
 * of retainedFrames, stamped in the system timebase, and passed with its slot index to
 * processCameraFrame. The slot is freed only when cameraFrameProcessed is called with that index.
 * Exposure changes go through a queue, pendingRequests, so that one repeating request replaces the
 * previous only after a capture with the previous one completes.
 */
package com.philips.codedlightcommon;

import android.Manifest;
import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CameraMetadata;
import android.hardware.camera2.CaptureFailure;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.TotalCaptureResult;
import android.media.Image;
import android.media.ImageReader;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;
import android.util.Log;
import android.util.Size;
import android.util.SizeF;
import android.view.Surface;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class Camera implements PermissionRequest.Callback {
    private static final String TAG = "Camera";

    /**
     * Size of every frame the ImageReader produces; native code receives this width and height and
     * derives the focal length in pixels from it.
     */
    private static final Size CODED_LIGHT_FRAME_SIZE = new Size(640, 480);

    /**
     * Upper bound for every wait on cameraLock and permissionLock; after it expires the caller
     * continues even if the worker has not finished.
     */
    private static final long CAMERA_TIMEOUT_MS = 3000;

    /**
     * Longest exposure ever sent to the sensor: 16,666,666 ns, about 1/60 s. createCaptureRequest
     * clamps larger requests, so 20,000,000 ns becomes 16,666,666 ns.
     */
    private static final long EXPOSURE_TIME_LIMIT_NS = 16666666;
    private static final int DEFAULT_SENSOR_ISO_SENSITIVITY = 100;
    /**
     * 33,333,333 ns per frame, about 30 frames per second; this holds even when the exposure is
     * shorter.
     */
    private static final long FRAME_DURATION_NS = 33333333;

    /**
     * Static and must be assigned before any Camera is constructed, otherwise the constructor
     * throws.
     */
    public static Context context;

    private CameraDevice openedCamera;
    private ImageReader codedLightFramesReader;
    private CameraCaptureSession previewSession;

    /**
     * Opaque value handed back unchanged as the first argument of every native call.
     */
    private long nativeCameraCookie;

    /**
     * Used both as maxImages for the ImageReader and as the length of retainedFrames, so the
     * number of slots matches the number of images the reader can hand out at once.
     */
    private static final int NR_OF_BUFFERS = 15;
    private final Object retainMutex = new Object();
    /**
     * A non-null entry is an acquired Image that native code may still be reading; it is cleared
     * only by releaseImage.
     */
    private final Image[] retainedFrames = new Image[NR_OF_BUFFERS];
    /**
     * The camera timestamp and the elapsedRealtimeNanos of the first frame after a start; together
     * they map later camera timestamps onto the system clock.
     */
    private long cameraTimestampFrame0, systemTimestampFrame0;
    /**
     * Reset by internalStart so the next first frame sets a new timebase.
     */
    private boolean once = false;

    private int avgPixelCounter = 0;

    /**
     * Camera chosen by setCameraPosition or, if none was chosen, by getUsableCamera on the first
     * open; its fc is filled in lazily from the first frame.
     */
    private UsableCamera cameraInUse;
    /**
     * Filled and pruned by the availability callback on the worker thread and read from other
     * threads; loops over it hold the list's own monitor, because the synchronized wrapper does
     * not guard iteration.
     */
    private List<UsableCamera> usableCameras;

    /**
     * Every camera callback, image callback and posted camera job runs on this one looper, so they
     * never run at the same time as each other.
     */
    private HandlerThread worker;
    private Handler workerHandler;
    /**
     * Callers of the internal* methods wait on this lock, and worker jobs or device callbacks
     * notify it when the step is done.
     */
    private Object cameraLock;

    /**
     * Runs start, stop and the permission result in the order they were posted, so an open cannot
     * overlap a stop.
     */
    private HandlerThread workerPermission;
    private Handler workerHandlerPermission;
    private Object permissionLock;

    private CameraManager cameraManager;
    private PermissionRequest permission;

    /**
     * Written and read only on the permission thread. A permission result that arrives after stop
     * finds it false and does not open the camera.
     */
    private boolean running;

    // Constructor
    public Camera(long cookie) {
        // Fails fast because the permission request and the camera manager both need the static
        // context.
        if (context == null) {
            throw new RuntimeException("A context should have been provided to the camera wrapper before it is initialized");
        }
        nativeCameraCookie = cookie;
        // Wrapped so that single add and remove calls from the worker thread are atomic.
        usableCameras = Collections.synchronizedList(new ArrayList<UsableCamera>());

        // Initialize camera permission request
        permission = new PermissionRequest(context, Manifest.permission.CAMERA, this);

        // Initialize worker thread
        worker = new HandlerThread("camera-worker");
        worker.start();
        workerHandler = new Handler(worker.getLooper());
        cameraLock = new Object();

        // Initialize worker thread for permission check
        workerPermission = new HandlerThread("camera-worker-permission");
        workerPermission.start();
        workerHandlerPermission = new Handler(workerPermission.getLooper());
        permissionLock = new Object();

        // Initialize camera manager
        cameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        try {
            cameraManager.getCameraIdList();
        } catch (CameraAccessException e) {
            Log.e(TAG, e.getMessage(), e);
        }

        // Register event listeners for camera availability
        cameraManager.registerAvailabilityCallback(cameraAvailabilityCallback, workerHandler);
    }

    // Methods
    public void shutdown() {
        // The lock is taken before posting, and wait releases it, so the worker cannot notify
        // before this thread is waiting. After the loopers quit, jobs posted to either handler are
        // not run.
        Log.d(TAG, "shutdown() called");
        synchronized (cameraLock) {
            workerHandler.post(new Runnable() {
                @Override
                public void run() {
                    synchronized (cameraLock) {
                        cameraManager.unregisterAvailabilityCallback(cameraAvailabilityCallback);
                        worker.getLooper().quit();
                        workerPermission.getLooper().quit();
                        cameraLock.notify();
                    }
                }
            });
            try {
                cameraLock.wait(CAMERA_TIMEOUT_MS);
            } catch (InterruptedException e) {
                Log.e(TAG, "Interrupted while waiting for camera to stop -> we may crash if frames are received after this");
            }
        }
    }

    public void setCameraPosition(int positionOfCamera) throws CameraAccessException {
        // If no usable camera faces the requested way, cameraInUse keeps its previous value, which
        // may be null. The choice takes effect on the next open.
        CameraPosition requestedCameraPosition = CameraPosition.fromValue(positionOfCamera);

        synchronized (usableCameras) {
            for (UsableCamera usableCamera : usableCameras) {
                if (requestedCameraPosition == CameraPosition.BACK && usableCamera.lensFacing == CameraCharacteristics.LENS_FACING_BACK) {
                    cameraInUse = usableCamera;
                    break;
                }
                else if (requestedCameraPosition == CameraPosition.FRONT && usableCamera.lensFacing == CameraCharacteristics.LENS_FACING_FRONT) {
                    cameraInUse = usableCamera;
                    break;
                }
            }
        }
    }

    /**
     * Prefers the first camera in the list that faces the front and falls back to one facing the
     * back. Returns null when the list is empty or holds neither kind.
     */
    private UsableCamera getUsableCamera() throws CameraAccessException {
        synchronized (usableCameras) {
            // Get a camera to use. First try to get front camera.
            for (UsableCamera usableCamera : usableCameras) {
                if (usableCamera.lensFacing == CameraCharacteristics.LENS_FACING_FRONT) {
                    return usableCamera;
                }
            }

            // In case there are no front cameras available, try the back camera.
            for (UsableCamera usableCamera : usableCameras) {
                if (usableCamera.lensFacing == CameraCharacteristics.LENS_FACING_BACK) {
                    return usableCamera;
                }
            }

            // Return null if no cameras could be found.
            return null;
        }
    }

    /**
     * Must not be called on the worker thread: the posted job could not run until this method
     * returned, so the wait would always time out. The wait ends when onOpened, onError or
     * onDisconnected notifies, or when the job gives up early.
     */
    private void internalOpen() {
        Log.d(TAG, "open() called");
        synchronized (cameraLock) {
            workerHandler.post(new Runnable() {
                @Override
                public void run() {
                    synchronized (cameraLock) {
                        try {
                            // Open the cameraInUse, return in case of an unsuccessful call.
                            if (cameraInUse == null) {
                                // A camera is picked once and then kept across later opens unless
                                // setCameraPosition replaces it.
                                cameraInUse = getUsableCamera();
                                if (cameraInUse == null) {
                                    cameraLock.notify();
                                    return;
                                }
                            }
                            // Returns at once; the result arrives on cameraStateCallback, which
                            // notifies the waiting caller.
                            cameraManager.openCamera(cameraInUse.id, cameraStateCallback, workerHandler);
                        } catch (SecurityException se) {
                            status(nativeCameraCookie, Camera.STATUS_CAMERA_UNAVAILABLE);
                            Log.e(TAG, se.getMessage(), se);
                            cameraLock.notify();
                        } catch (CameraAccessException e) {
                            status(nativeCameraCookie, Camera.STATUS_CAMERA_UNAVAILABLE);
                            Log.e(TAG, e.getMessage(), e);
                            cameraLock.notify();
                        }
                    }
                }
            });
            try {
                // The same three-second bound applies here; on timeout the caller goes on, and
                // internalStart then finds openedCamera null and returns right away.
                cameraLock.wait(CAMERA_TIMEOUT_MS);
            } catch (InterruptedException e) {
                Log.d(TAG, "Interrupted while waiting for camera to be opened -> ignoring");
            }
        }
    }

    private void internalClose() {
        Log.d(TAG, "close() called");
        synchronized (cameraLock) {
            workerHandler.post(new Runnable() {
                @Override
                public void run() {
                    synchronized (cameraLock) {
                        // For an open device, the notify comes from onClosed after close
                        // completes; without a device there is nothing to wait for, so the job
                        // notifies itself.
                        if (openedCamera != null) {
                            openedCamera.close();
                            openedCamera = null;
                        } else {
                            cameraLock.notify();
                        }
                    }
                }
            });
            try {
                cameraLock.wait(CAMERA_TIMEOUT_MS);
            } catch (InterruptedException e) {
                Log.d(TAG, "Interrupted while waiting for camera to be closed -> ignoring");
            }
        }
    }

    private void internalStart() {
        Log.d(TAG, "start() called");
        synchronized (cameraLock) {
            // Set before the job is posted, so the first frame of this session sets a new
            // timebase.
            once = false;
            workerHandler.post(new Runnable() {
                @Override
                public void run() {
                    synchronized (cameraLock) {
                        if (openedCamera != null) {
                            try {
                                // Set up the image reader once and reuse it on later starts, so
                                // frames still held from an earlier start keep their images.
                                if (codedLightFramesReader == null) {
                                    codedLightFramesReader = createImageReader(openedCamera);
                                }
                                // The listener is set on each start; it ignores images while
                                // previewSession is null.
                                codedLightFramesReader.setOnImageAvailableListener(onImageAvailableListener, workerHandler);

                                // Start capture session and send preview request
                                List<Surface> surfaces = new ArrayList<>();
                                surfaces.add(codedLightFramesReader.getSurface());
                                Log.d(TAG, "creating capture session with nr of surfaces = " + surfaces.size());

                                // The session is reported through stateCallback, whose
                                // onConfigured or onConfigureFailed notifies the waiting caller.
                                openedCamera.createCaptureSession(surfaces, stateCallback, workerHandler);
                            } catch (CameraAccessException e) {
                                Log.e(TAG, e.getMessage(), e);
                                cameraLock.notify();
                            }
                        } else {
                            cameraLock.notify();
                        }
                    }
                }
            });
            try {
                cameraLock.wait(CAMERA_TIMEOUT_MS);
            } catch (InterruptedException e) {
                Log.d(TAG, "Interrupted while waiting for camera to start -> ignoring");
            }
        }
    }

    private void internalStop() {
        Log.d(TAG, "stop() called");
        synchronized (cameraLock) {
            workerHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Clearing previewSession makes the image listener ignore later frames.
                    // Clearing pendingRequests lets the first request of the next session be
                    // submitted at once instead of waiting for a completion that will not come.
                    if (previewSession != null) {
                        try {
                            previewSession.abortCaptures();
                            previewSession = null;
                            pendingRequests.clear();
                        }
                        catch (CameraAccessException e) {
                            Log.e(TAG, e.getMessage(), e);
                        } catch (IllegalArgumentException e) {
                            Log.e(TAG, e.getMessage(), e);
                        }
                    }
                    // Notifies even when there was no session or abortCaptures threw, so the
                    // caller never waits for the full timeout.
                    synchronized (cameraLock) {
                        cameraLock.notify();
                    }
                }
            });

            try {
                cameraLock.wait(CAMERA_TIMEOUT_MS);
            } catch (InterruptedException e) {
                Log.e(TAG, "Interrupted while waiting for camera to stop -> we may crash if frames are received after this");
            }
        }
    }

    public void start() {
        workerHandlerPermission.post(new Runnable() {
            @Override
            public void run() {
                // Set before the permission request, so the result handler, which runs later on
                // this same thread, sees it.
                running = true;
                permission.request();
            }
        });
    }

    public void stop() {
        synchronized (permissionLock) {
            workerHandlerPermission.post(new Runnable() {
                @Override
                public void run() {
                    synchronized (permissionLock) {
                        // Stops the session before closing the device. A second stop, or a stop
                        // before start, only notifies.
                        if (running) {
                            running = false;
                            internalStop();
                            internalClose();
                        }
                        permissionLock.notify();
                    }
                }
            });
            try {
                permissionLock.wait(CAMERA_TIMEOUT_MS);
            } catch (InterruptedException ex) {
                Log.e(TAG, "interrupted while stopping " + ex.toString());
            }
        }
    }

    // Listeners and callbacks
    private final ImageReader.OnImageAvailableListener onImageAvailableListener = new ImageReader.OnImageAvailableListener() {
        // Runs on the worker thread. Each image acquired here is closed only through releaseImage,
        // never in this method.
        @Override
        public void onImageAvailable(ImageReader reader) {
            if (previewSession != null) {
                try {
                    // Throws IllegalStateException once NR_OF_BUFFERS images are already acquired;
                    // the catch below then drops the frame.
                    Image clImage = reader.acquireNextImage();
                    if (Float.isNaN(cameraInUse.fc)) {
                        // Focal length in pixels, computed once per camera. For example, a width
                        // of 640 and a 60 degree field of view give 320 / tan(30°), about 554.3.
                        cameraInUse.fc = (float) ((clImage.getWidth() / 2.0) / Math.tan(Math.toRadians(cameraInUse.horizontalFieldOfView) / 2.0));
                    }
                    // The image stays open and holds one of the NR_OF_BUFFERS slots until native
                    // code calls cameraFrameProcessed with this index. The one reader hands out at
                    // most NR_OF_BUFFERS images, so a slot is always free here.
                    int retainIndex = retainImage(clImage);

                    // When the first frame arrives, set its timestamp as the base for calculating the following timestamps.
                    // This is done because the timebases of the Camera and the system are different.
                    if (!once) {
                        once = true;
                        cameraTimestampFrame0 = clImage.getTimestamp();
                        systemTimestampFrame0 = SystemClock.elapsedRealtimeNanos();
                    }

                    // Shifts the frame into the system timebase. If frame 0 had camera time
                    // 5,000,000,000 and system time 9,000,000,000, a frame at camera time
                    // 5,033,333,333 is stamped 9,033,333,333.
                    long cameraTimestampFrameI = clImage.getTimestamp() - cameraTimestampFrame0 + systemTimestampFrame0;

                    // Passes only plane 0, the Y plane of YUV_420_888. Native code must honor
                    // rowStride, which can be larger than the width.
                    processCameraFrame(
                            nativeCameraCookie,
                            retainIndex,
                            cameraTimestampFrameI,
                            clImage.getWidth(),
                            clImage.getHeight(),
                            clImage.getPlanes()[0].getBuffer(),
                            clImage.getPlanes()[0].getRowStride(),
                            cameraInUse.orientation,
                            cameraInUse.fc);
                }
                catch (IllegalStateException exception) {
                    // The frame stays in the reader unread in this case.
                    Log.e(TAG, "Dropped camera frame, because no buffers available.");
                }
            }
        }
    };

    /**
     * Runs on the worker thread while internalStart waits; the finally block wakes that caller
     * whether or not the request could be sent.
     */
    private final CameraCaptureSession.StateCallback stateCallback = new CameraCaptureSession.StateCallback() {
        @Override
        public void onConfigured(CameraCaptureSession session) {
            synchronized (cameraLock) {
                try {
                    previewSession = session;
                    // Starts with the cap exposure and default ISO, then queues the stored
                    // exposure and ISO behind it.
                    CaptureRequest request = createCaptureRequest(previewSession, EXPOSURE_TIME_LIMIT_NS, DEFAULT_SENSOR_ISO_SENSITIVITY);
                    setRepeatingRequest(session, request);
                    // setExposureIso posts a job; because previewSession is already set, that job
                    // queues a second request rather than storing values.
                    setExposureIso(exposureNanos, iso);
                } catch (CameraAccessException e) {
                    Log.e(TAG, e.getMessage(), e);
                } finally {
                    cameraLock.notify();
                }
            }
        }

        @Override
        public void onConfigureFailed(CameraCaptureSession session) {
            synchronized (cameraLock) {
                Log.e(TAG, "Failed to configure session!");
                cameraLock.notify();
            }
        }
    };

    /**
     * Drives the pendingRequests queue: the head request is repeating, and each completion can
     * advance to the next request.
     */
    private CameraCaptureSession.CaptureCallback captureCallback = new CameraCaptureSession.CaptureCallback() {
        @Override
        public void onCaptureStarted(CameraCaptureSession session, CaptureRequest request, long timestamp, long frameNumber) {
        }

        @Override
        public void onCaptureFailed(CameraCaptureSession session, CaptureRequest request, CaptureFailure failure) {
            // A failed capture drops its request from the queue without submitting the next one.
            if (pendingRequests.contains(request))
                pendingRequests.remove(request);
        }

        @Override
        public void onCaptureSequenceAborted(CameraCaptureSession session, int sequenceId) {
            Log.e("ZZ", "aborted");
        }

        @Override
        public void onCaptureCompleted(CameraCaptureSession session, CaptureRequest request, TotalCaptureResult result) {
            // Removing a request that is no longer in the list does nothing, so later completions
            // of the current repeating request are harmless.
            pendingRequests.remove(request);
            // Example: the queue holds [A, B]. A completes, so the queue becomes [B] and B is
            // submitted. When B completes the queue is empty, and the next setRepeatingRequest
            // submits directly.
            if (pendingRequests.size() > 0) {
                try {
                    session.setRepeatingRequest(pendingRequests.get(0), captureCallback, workerHandler);
                } catch (CameraAccessException e) {
                    Log.e(TAG, e.getMessage(), e);
                }
            }
        }
    };

    /**
     * Head entry is the repeating request in effect or about to be; entries after it wait for a
     * capture completion. Touched only on the worker thread.
     */
    private List<CaptureRequest> pendingRequests = new ArrayList<CaptureRequest>();
    /**
     * Holds the values from setExposureIso calls made while no session existed; onConfigured
     * applies them. They start at the cap exposure and default ISO.
     */
    private long exposureNanos = EXPOSURE_TIME_LIMIT_NS;
    private float iso = DEFAULT_SENSOR_ISO_SENSITIVITY;

    private CameraManager.AvailabilityCallback cameraAvailabilityCallback = new CameraManager.AvailabilityCallback() {
        @Override
        public void onCameraAvailable(String cameraId) {
            Log.d(TAG, "onCameraAvailable (id=" + cameraId + ")");
            try {
                CameraCharacteristics cameraCharacteristics = cameraManager.getCameraCharacteristics(cameraId);
                // Cameras that cannot turn auto exposure off are never added, so they can never be
                // selected.
                if (UsableCamera.isUsable(cameraCharacteristics)) {
                    UsableCamera usableCamera = UsableCamera.get(cameraId, cameraCharacteristics);
                    usableCameras.add(usableCamera);
                }
            } catch (CameraAccessException ex) {
                Log.e(TAG, ex.getMessage(), ex);
            } catch (IllegalArgumentException ex) {
                Log.e(TAG, "IllegalArgumentException while getting cameraCharacteristics -> silently discarding");
            }
        }

        @Override
        public void onCameraUnavailable(String cameraId) {
            Log.d(TAG, "onCameraUnavailable (id=" + cameraId + ")");
            // The camera currently open stays in the list; all entries with any other matching id
            // are removed.
            if (openedCamera == null || !openedCamera.getId().equals(cameraId)) {
                // Unused camera that disconnected, remove it from list.
                synchronized (usableCameras) {
                    for (Iterator<UsableCamera> iterator = usableCameras.iterator(); iterator.hasNext(); ) {
                        if (cameraId.equals(iterator.next().id)) {
                            iterator.remove();
                        }
                    }
                }
            }
        }
    };

    /**
     * Each callback notifies cameraLock, so a caller blocked in internalOpen or internalClose
     * wakes up whatever the outcome.
     */
    private CameraDevice.StateCallback cameraStateCallback = new CameraDevice.StateCallback() {
        @Override
        public void onOpened(CameraDevice camera) {
            synchronized (cameraLock) {
                Log.d(TAG, "onOpened (id=" + camera.getId() + ")");
                openedCamera = camera;
                cameraLock.notify();
            }
        }

        @Override
        public void onError(CameraDevice camera, int error) {
            synchronized (cameraLock) {
                Log.d(TAG, "onError (id=" + camera.getId() + ")");
                // Clears openedCamera only when the failing device is the one held, so a later
                // start does not use it.
                if (openedCamera != null && openedCamera.getId().equals(camera.getId())) {
                    openedCamera = null;
                }
                camera.close();
                cameraLock.notify();
                // Reports the failure to native code with the wrapper's cookie.
                status(nativeCameraCookie, Camera.STATUS_CAMERA_UNAVAILABLE);
            }
        }

        @Override
        public void onDisconnected(CameraDevice camera) {
            synchronized (cameraLock) {
                Log.d(TAG, "onDisconnected (id=" + camera.getId() + ")");
                if (openedCamera != null && openedCamera.getId().equals(camera.getId())) {
                    openedCamera = null;
                }
                camera.close();
                cameraLock.notify();
            }
        }

        // Wakes internalClose after openedCamera.close() has finished.
        @Override
        public void onClosed(CameraDevice camera) {
            synchronized (cameraLock) {
                Log.d(TAG, "onClosed (id=" + camera.getId() + ")");
                cameraLock.notify();
            }
        }
    };

    @Override
    public void onPermissionResult(boolean result) {
        workerHandlerPermission.post(new Runnable() {
            @Override
            public void run() {
                // Open and start run back to back on the permission thread, so the start sees the
                // device that the open produced, if any.
                if (running) {
                    internalOpen();
                    internalStart();
                }
            }
        });
    }

    /**
     * The reader size and format are fixed; the device argument is not used.
     */
    private ImageReader createImageReader(CameraDevice cameraDevice) throws CameraAccessException {
        return ImageReader.newInstance(CODED_LIGHT_FRAME_SIZE.getWidth(), CODED_LIGHT_FRAME_SIZE.getHeight(), ImageFormat.YUV_420_888, NR_OF_BUFFERS);
    }

    /**
     * Only the first request in an empty queue is submitted here; later requests wait for
     * onCaptureCompleted to submit them in order.
     */
    private void setRepeatingRequest(CameraCaptureSession session, CaptureRequest request) throws CameraAccessException {
        if (pendingRequests.isEmpty()) {
            session.setRepeatingRequest(request, captureCallback, workerHandler);
        }
        pendingRequests.add(request);
    }

    /**
     * The exposure and ISO go into the next capture request: the exposure is capped and the ISO is
     * cast to int. With no session the values are stored for onConfigured.
     */
    public void setExposureIso(final long exposureNanos, final float iso) {
        Log.d(TAG, "setExposureIso() called (" + "exposure: " + exposureNanos + " iso: " + iso + ")");
        workerHandler.post(new Runnable() {
            @Override
            public void run() {
                if (previewSession != null) {
                    try {
                        CaptureRequest request = createCaptureRequest(previewSession, exposureNanos, (int)iso);
                        setRepeatingRequest(previewSession, request);
                    } catch (CameraAccessException e) {
                        Log.e(TAG, e.getMessage(), e);
                    }
                }
                else {
                    // Camera.this is needed because the parameters shadow the fields of the same
                    // names.
                    Camera.this.exposureNanos = exposureNanos;
                    Camera.this.iso = iso;
                }
            }
        });
    }

    public void lockExposure() {
        Log.d(TAG, "lockExposure() called");
    }

    /**
     * Queues a request back to the cap exposure and default ISO; with no session the call does
     * nothing.
     */
    public void unlockExposure() {
        Log.d(TAG, "unlockExposure() called");
        workerHandler.post(new Runnable() {
            @Override
            public void run() {
                if (previewSession != null) {
                    try {
                        CaptureRequest request = createCaptureRequest(previewSession, EXPOSURE_TIME_LIMIT_NS, DEFAULT_SENSOR_ISO_SENSITIVITY);
                        setRepeatingRequest(previewSession, request);
                    } catch (CameraAccessException e) {
                        Log.e(TAG, e.getMessage(), e);
                    }
                }
            }
        });
    }

    private CaptureRequest createCaptureRequest(CameraCaptureSession session, long exposureNs, int iso) throws CameraAccessException {
        CaptureRequest.Builder captureRequestBuilder = session.getDevice().createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
        // Relies on codedLightFramesReader, which internalStart creates before any session exists.
        captureRequestBuilder.addTarget(codedLightFramesReader.getSurface());
        captureRequestBuilder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_OFF);
        captureRequestBuilder.set(CaptureRequest.CONTROL_AWB_MODE, CameraMetadata.CONTROL_AWB_MODE_OFF);
        captureRequestBuilder.set(CaptureRequest.SENSOR_FRAME_DURATION, FRAME_DURATION_NS);
        // Auto exposure is off, so the sensor uses this value and the ISO as given.
        captureRequestBuilder.set(CaptureRequest.SENSOR_EXPOSURE_TIME, (exposureNs > EXPOSURE_TIME_LIMIT_NS) ? EXPOSURE_TIME_LIMIT_NS : exposureNs);
        int usedIso = iso;
        // On one device model, chosen by Build.MODEL, the ISO is raised to at least 1000; for
        // example, 100 becomes 1000.
        if (Build.MODEL.equals("Nexus 6P")) {
            // Nexus 6P gets an ISO of at least 1000
            usedIso = Math.max(1000, usedIso);
        }
        captureRequestBuilder.set(CaptureRequest.SENSOR_SENSITIVITY, usedIso);
        return captureRequestBuilder.build();
    }

    /**
     * Camera facts captured once when the camera becomes available; fc stays NaN until the first
     * frame arrives.
     */
    private static class UsableCamera {
        public String id = null;
        public int lensFacing;
        public int orientation;
        public float horizontalFieldOfView = Float.NaN;
        public float fc = Float.NaN;

        public static boolean isUsable(CameraCharacteristics cameraCharacteristics) {
            // We use only those cameras on which auto exposure can be turned off.
            int[] modes = cameraCharacteristics.get(CameraCharacteristics.CONTROL_AE_AVAILABLE_MODES);
            // Sorts the array in place because binarySearch needs sorted input.
            Arrays.sort(modes);
            return Arrays.binarySearch(modes, CaptureRequest.CONTROL_AE_MODE_OFF) >= 0;
        }

        public static UsableCamera get(String cameraId, CameraCharacteristics cameraCharacteristics) {
            UsableCamera result = new UsableCamera();
            result.id = cameraId;
            result.lensFacing = cameraCharacteristics.get(CameraCharacteristics.LENS_FACING);
            result.orientation = getOrientationAdjustedToIOS(cameraCharacteristics);
            result.horizontalFieldOfView = getHorizontalFieldOfView(cameraCharacteristics);
            return result;
        }

        /**
         * Examples: a sensor orientation of 90 gives 0, 270 gives 180, and 0 gives -90.
         */
        private static int getOrientationAdjustedToIOS(CameraCharacteristics cameraCharacteristics) {
            // The sensor orientation is shifted by 90 degrees so the image is delivered
            // the same way as on iOS.
            return cameraCharacteristics.get(CameraCharacteristics.SENSOR_ORIENTATION) - 90;
        }

        private static float getHorizontalFieldOfView(CameraCharacteristics cameraCharacteristics) {

            float result = Float.NaN;

            // Get focal length
            float[] focalLengths = cameraCharacteristics.get(CameraCharacteristics.LENS_INFO_AVAILABLE_FOCAL_LENGTHS);
            // Needs exactly one focal length; with several, or none, the field of view stays NaN.
            if (focalLengths == null || focalLengths.length != 1) {
                Log.e(TAG, "Focal length can't be determined");
            } else {
                // Get sensor physical size and calculate horizontal FOV
                SizeF sensorPhysicalSize = cameraCharacteristics.get(CameraCharacteristics.SENSOR_INFO_PHYSICAL_SIZE);
                if (sensorPhysicalSize == null) {
                    Log.e(TAG, "Sensor size can't be determined");
                } else {
                    // Horizontal field of view = 2·atan((sensor width / 2) / focal length). For a
                    // 4.8 mm wide sensor and a 4.0 mm lens: atan(0.6) is about 30.96°, so about
                    // 61.93°.
                    result = (float) Math.toDegrees(2 * Math.atan((sensorPhysicalSize.getWidth() / 2.0) / focalLengths[0]));
                }
            }

            return result;
        }
    }

    /**
     * Fills the lowest free slot; with slots 0 and 1 held it returns 2. It returns -1 when every
     * slot is taken.
     */
    private int retainImage(Image clImage) {
        int i;

        for (i = 0; i < NR_OF_BUFFERS; i++) {
            if (retainedFrames[i] == null) {
                retainedFrames[i] = clImage;
                return i;
            }
        }

        return -1;
    }

    /**
     * Runs on the worker thread, so the slot is cleared in order with the image callback that
     * fills slots.
     */
    private void releaseImage(final int retainIndex) {
        workerHandler.post(new Runnable() {
            @Override
            public void run() {
                // Closing the image returns its buffer to the reader so it can hand out another.
                // notify wakes a thread blocked in waitForFrames.
                synchronized (retainedFrames) {
                    retainedFrames[retainIndex].close();
                    retainedFrames[retainIndex] = null;
                    retainedFrames.notify();
                }
            }
        });
    }

    /**
     * Waits until every slot is empty and checks again after each release. Interrupts are
     * swallowed, and the wait continues.
     */
    private void waitForFrames() {
        synchronized (retainedFrames) {
            while (!allFramesReleased()) {
                try {
                    retainedFrames.wait();
                } catch (InterruptedException e) {
                }
            }
        }
    }

    /**
     * Returns true only when all NR_OF_BUFFERS slots are null.
     */
    private boolean allFramesReleased() {
        for (int i = 0; i < retainedFrames.length; i++) {
            if (retainedFrames[i] != null)
                return false;
        }

        return true;
    }

    /**
     * The index must be one that processCameraFrame received and that has not yet been released.
     */
    protected void cameraFrameProcessed(int retainIndex) {
        releaseImage(retainIndex);
    }

    /**
     * Status code sent to native code when a camera cannot be opened or reports an error.
     */
    private static final int STATUS_CAMERA_UNAVAILABLE = 0;

    /**
     * Receives the Y plane buffer of a retained image. The buffer stays valid until
     * cameraFrameProcessed is called with retainIndex.
     */
    public static native void processCameraFrame(long cookie, int retainIndex, long cameraTimestampFrameI, int width, int height, ByteBuffer yPixels, int rowStride, int orientation, float fc);

    public static native void status(long cookie, int status);
}
