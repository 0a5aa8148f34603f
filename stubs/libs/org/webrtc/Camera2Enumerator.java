// Stand-in for WebRTC (io.github.webrtc-sdk:android natives cannot load on the JVM): lists cameras from CameraManager; its capturers start and stop but deliver no frames (called members only).
package org.webrtc;

import android.content.Context;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;

public class Camera2Enumerator {
    private final CameraManager cameraManager;

    public Camera2Enumerator(Context context) {
        cameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
    }

    public String[] getDeviceNames() {
        try {
            return cameraManager.getCameraIdList();
        } catch (Exception e) {
            return new String[0];
        }
    }

    public boolean isFrontFacing(String deviceName) {
        return facing(deviceName) == CameraCharacteristics.LENS_FACING_FRONT;
    }

    public boolean isBackFacing(String deviceName) {
        return facing(deviceName) == CameraCharacteristics.LENS_FACING_BACK;
    }

    private int facing(String deviceName) {
        try {
            Integer facing = cameraManager.getCameraCharacteristics(deviceName).get(CameraCharacteristics.LENS_FACING);
            return facing == null ? -1 : facing;
        } catch (Exception e) {
            return -1;
        }
    }

    public CameraVideoCapturer createCapturer(String deviceName, CameraVideoCapturer.CameraEventsHandler eventsHandler) {
        return new CameraVideoCapturer() {
            private String current = deviceName;
            private CapturerObserver observer;

            @Override
            public void initialize(SurfaceTextureHelper helper, Context context, CapturerObserver capturerObserver) {
                observer = capturerObserver;
            }

            @Override
            public void startCapture(int width, int height, int framerate) {
                if (eventsHandler != null) eventsHandler.onCameraOpening(current);
                observer.onCapturerStarted(true);
            }

            @Override
            public void stopCapture() {
                observer.onCapturerStopped();
                if (eventsHandler != null) eventsHandler.onCameraClosed();
            }

            @Override
            public void changeCaptureFormat(int width, int height, int framerate) {
            }

            @Override
            public void dispose() {
            }

            @Override
            public boolean isScreencast() {
                return false;
            }

            // Switches to the next camera in the list, as the real capturer does.
            @Override
            public void switchCamera(CameraSwitchHandler handler) {
                String[] names = getDeviceNames();
                if (names.length < 2) {
                    if (handler != null) handler.onCameraSwitchError("No camera to switch to.");
                    return;
                }
                int index = java.util.Arrays.asList(names).indexOf(current);
                current = names[(index + 1) % names.length];
                if (handler != null) handler.onCameraSwitchDone(isFrontFacing(current));
            }
        };
    }
}
