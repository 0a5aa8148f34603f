// Stand-in for WebRTC (io.github.webrtc-sdk:android natives cannot load on the JVM): a SurfaceView sink that reports frame events and feeds frame listeners, drawing nothing (called members only).
package org.webrtc;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.SurfaceView;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class SurfaceViewRenderer extends SurfaceView implements VideoSink, RendererCommon.RendererEvents {
    private RendererCommon.RendererEvents rendererEvents;
    private boolean firstFrameRendered;
    private int frameWidth;
    private int frameHeight;
    private int frameRotation;
    private final List<EglRenderer.FrameListener> frameListeners = new ArrayList<>();
    private final List<Float> frameListenerScales = new ArrayList<>();

    public SurfaceViewRenderer(Context context) {
        super(context);
    }

    public SurfaceViewRenderer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init(EglBase.Context sharedContext, RendererCommon.RendererEvents rendererEvents) {
        this.rendererEvents = rendererEvents;
        firstFrameRendered = false;
        frameWidth = 0;
        frameHeight = 0;
        frameRotation = 0;
    }

    public void release() {
        rendererEvents = null;
        synchronized (frameListeners) {
            frameListeners.clear();
            frameListenerScales.clear();
        }
    }

    public void setScalingType(RendererCommon.ScalingType scalingType) {
    }

    public void setScalingType(RendererCommon.ScalingType scalingTypeMatchOrientation,
            RendererCommon.ScalingType scalingTypeMismatchOrientation) {
    }

    public void setEnableHardwareScaler(boolean enabled) {
    }

    // Each listener gets the next frame once, as a bitmap scaled by scale, and is then dropped.
    public void addFrameListener(EglRenderer.FrameListener listener, float scale) {
        synchronized (frameListeners) {
            frameListeners.add(listener);
            frameListenerScales.add(scale);
        }
    }

    public void removeFrameListener(EglRenderer.FrameListener listener) {
        synchronized (frameListeners) {
            int index = frameListeners.indexOf(listener);
            if (index >= 0) {
                frameListeners.remove(index);
                frameListenerScales.remove(index);
            }
        }
    }

    @Override
    public void onFrame(VideoFrame frame) {
        if (!firstFrameRendered) {
            firstFrameRendered = true;
            onFirstFrameRendered();
        }
        VideoFrame.Buffer buffer = frame.getBuffer();
        if (buffer.getWidth() != frameWidth || buffer.getHeight() != frameHeight || frame.getRotation() != frameRotation) {
            frameWidth = buffer.getWidth();
            frameHeight = buffer.getHeight();
            frameRotation = frame.getRotation();
            onFrameResolutionChanged(frameWidth, frameHeight, frameRotation);
        }
        List<EglRenderer.FrameListener> listeners;
        List<Float> scales;
        synchronized (frameListeners) {
            listeners = new ArrayList<>(frameListeners);
            scales = new ArrayList<>(frameListenerScales);
            frameListeners.clear();
            frameListenerScales.clear();
        }
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).onFrame(toBitmap(buffer, scales.get(i)));
        }
    }

    @Override
    public void onFirstFrameRendered() {
        if (rendererEvents != null) rendererEvents.onFirstFrameRendered();
    }

    @Override
    public void onFrameResolutionChanged(int videoWidth, int videoHeight, int rotation) {
        if (rendererEvents != null) rendererEvents.onFrameResolutionChanged(videoWidth, videoHeight, rotation);
    }

    // Nearest-neighbour I420 to ARGB conversion (BT.601).
    private static Bitmap toBitmap(VideoFrame.Buffer buffer, float scale) {
        VideoFrame.I420Buffer i420 = buffer.toI420();
        int width = Math.max(1, (int) (i420.getWidth() * scale));
        int height = Math.max(1, (int) (i420.getHeight() * scale));
        ByteBuffer dataY = i420.getDataY();
        ByteBuffer dataU = i420.getDataU();
        ByteBuffer dataV = i420.getDataV();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            int sy = y * i420.getHeight() / height;
            for (int x = 0; x < width; x++) {
                int sx = x * i420.getWidth() / width;
                int luma = (dataY.get(sy * i420.getStrideY() + sx) & 0xFF) - 16;
                int u = (dataU.get(sy / 2 * i420.getStrideU() + sx / 2) & 0xFF) - 128;
                int v = (dataV.get(sy / 2 * i420.getStrideV() + sx / 2) & 0xFF) - 128;
                int r = clamp((298 * luma + 409 * v + 128) >> 8);
                int g = clamp((298 * luma - 100 * u - 208 * v + 128) >> 8);
                int b = clamp((298 * luma + 516 * u + 128) >> 8);
                pixels[y * width + x] = 0xFF000000 | (r << 16) | (g << 8) | b;
            }
        }
        i420.release();
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }

    private static int clamp(int value) {
        return Math.max(0, Math.min(255, value));
    }
}
