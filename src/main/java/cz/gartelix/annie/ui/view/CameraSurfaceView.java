/*
 * Shows a live camera preview on a surface and cycles through the device's cameras. The
 * constructor calls switchCamera, which opens the next camera id and sets its focus mode, picture
 * size and display orientation; the surface callbacks then size the view, start the preview and
 * turn on face detection. camera, cameraId and surfaceReady are shared between these paths, so
 * opening a camera only starts a preview once the surface exists.
 */
package cz.gartelix.annie.ui.view;

import android.app.Activity;
import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.Toast;

import cz.gartelix.lois.R;

import java.io.IOException;

public class CameraSurfaceView extends SurfaceView implements SurfaceHolder.Callback {

    private static final String TAG                     = CameraSurfaceView.class.getSimpleName();

    private Camera camera;
    private boolean surfaceReady = false;
    /**
     * Captured once from the first created surface and reused, so later camera switches scale from
     * the same base height.
     */
    private int previewHeight = -1;
    /**
     * Starts at -1 so the first switchCamera increment lands on camera 0.
     */
    private int cameraId = -1;

    public CameraSurfaceView(Context context, AttributeSet attr) {
        super(context, attr);
        getHolder().addCallback(this);
        switchCamera();
    }

    /**
     * returns currently used camera
     */
    public Camera getCamera() {
        return camera;
    }

    /**
     * returns information about current camera
     */
    public Camera.CameraInfo getCameraInfo() {
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, cameraInfo);
        return cameraInfo;
    }

    /**
     * returns the ID of the camera currently used by this {@link CameraSurfaceView}
     * The value is zero-based index:
     * 0 is the first camera available on the device (typically back facing camera)
     * 1 is the second camera available on the device (typically front facing camera)
     * The same ID is passed to {@link android.hardware.Camera#open(int)} method
     *
     */
    public int getCameraId() {
        return cameraId;
    }

    public void surfaceCreated(SurfaceHolder holder) {
        Log.d(TAG, "surfaceCreated");
        surfaceReady = true;

        if (previewHeight < 0) {
            previewHeight = getHeight();
        }

        // The camera may be missing here if surfaceDestroyed released it; openCamera can also fail
        // and leave it null, which the next check guards.
        if (camera == null) {
            openCamera();
        }

        if (camera != null) {
            Camera.Parameters parameters = camera.getParameters();
            Camera.Size size = parameters.getPreviewSize();
            float ratio = ((float) size.width) / size.height;

            ViewGroup.LayoutParams params = getLayoutParams();
            // The height is the stored height times width/height of the preview, e.g. a 640x480
            // preview (ratio 1.333) with previewHeight 600 gives 800.
            params.height = (int) (previewHeight * ratio);
            setLayoutParams(params);

            try {
                camera.setPreviewDisplay(holder);
                camera.startPreview();
                enableFaceDetection();
            } catch (IOException e) {
                Log.d(TAG, "Error setting camera preview: " + e.getMessage());
            }
        }
    }

    public void surfaceDestroyed(SurfaceHolder holder) {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
        // Skipped when there is no surface or no open camera; otherwise the preview is stopped
        // before being pointed at the changed surface and restarted.
        if (holder.getSurface() == null || camera == null){
            return;
        }

        camera.stopPreview();

        try {
            camera.setPreviewDisplay(holder);
            camera.startPreview();
            enableFaceDetection();
        } catch (IOException e) {
            Log.d(TAG, "Error starting camera preview: " + e.getMessage());
        }
    }

    private void enableFaceDetection() {
        Camera.Parameters params = camera.getParameters();
        // Face detection starts only when the current parameters report support for at least one
        // face.
        if (params.getMaxNumDetectedFaces() > 0) {
            Log.d(TAG, "Enabling face detection");
            camera.startFaceDetection();
        }
    }

    public void switchCamera() {
        if (isInEditMode()) {
            return;
        }

        // Releases the current camera first; the holder argument is ignored by surfaceDestroyed.
        surfaceDestroyed(null);

        cameraId++;
        int numberOfCameras = Camera.getNumberOfCameras();
        // Wraps the id around the camera count, e.g. with 2 cameras id 1 becomes 2 and then 0;
        // with no cameras the modulo is skipped to avoid dividing by zero.
        if (numberOfCameras > 0) {
            cameraId %= numberOfCameras;
        }

        openCamera();

        // Before the surface exists only the camera is opened; surfaceCreated starts the preview
        // later.
        if (surfaceReady) {
            surfaceCreated(getHolder());
        }
    }

    private void openCamera() {
        try {
            // On failure a toast is shown, the hosting context is cast to Activity and finished,
            // and camera stays null.
            camera = Camera.open(cameraId);
        } catch (RuntimeException e) {
            Log.w(TAG, "Cannot initialize camera");
            Toast.makeText(getContext(), R.string.no_camera_access_android, Toast.LENGTH_SHORT).show();
            ((Activity) getContext()).finish();
            return;
        }
        Camera.Parameters cameraParams = camera.getParameters();

        // Continuous picture focus is preferred, continuous video is the fallback, and otherwise
        // the default mode stays.
        if (cameraParams.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            cameraParams.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        } else if (cameraParams.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
            cameraParams.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
        }

        Log.d(TAG, "Original size: " + cameraParams.getPictureSize().width + "*" + cameraParams.getPictureSize().height);
        Camera.Size desiredSize = camera.new Size(1000, 1000);

        long mindiff = Long.MAX_VALUE;
        for (Camera.Size size : cameraParams.getSupportedPictureSizes()) {
            Log.v(TAG, size.width + "*" + size.height);
            // Picks the supported picture size whose pixel count is closest to 1,000,000, e.g.
            // 1280x720 (diff 78,400) beats 1024x768 (diff 213,568); strict less-than keeps the
            // first size on a tie.
            long diff = Math.abs((desiredSize.width * desiredSize.height) - (size.width * size.height));
            if (diff < mindiff) {
                cameraParams.setPictureSize(size.width, size.height);
                mindiff = diff;
            }
        }
        Log.d(TAG, "New size: " + cameraParams.getPictureSize().width + "*" + cameraParams.getPictureSize().height);

        camera.setParameters(cameraParams);

        // fix orientation
        Camera.CameraInfo info = getCameraInfo();
        // Back-facing cameras use the sensor orientation as is; any other camera uses its mirror,
        // e.g. 270 gives 90, and % 360 turns 0 into 0 rather than 360.
        int result = info.facing == Camera.CameraInfo.CAMERA_FACING_BACK ? info.orientation : (360 - info.orientation) % 360;
        camera.setDisplayOrientation(result);
    }
}
