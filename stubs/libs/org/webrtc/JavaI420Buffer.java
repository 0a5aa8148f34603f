// Stand-in for WebRTC (io.github.webrtc-sdk:android natives cannot load on the JVM): an I420 buffer in Java memory, reference counted (called members only).
package org.webrtc;

import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicInteger;

public class JavaI420Buffer implements VideoFrame.I420Buffer {
    private final int width;
    private final int height;
    private final ByteBuffer dataY;
    private final ByteBuffer dataU;
    private final ByteBuffer dataV;
    private final int strideY;
    private final int strideU;
    private final int strideV;
    private final Runnable releaseCallback;
    private final AtomicInteger refCount = new AtomicInteger(1);

    private JavaI420Buffer(int width, int height, ByteBuffer dataY, int strideY, ByteBuffer dataU, int strideU,
            ByteBuffer dataV, int strideV, Runnable releaseCallback) {
        this.width = width;
        this.height = height;
        this.dataY = dataY;
        this.dataU = dataU;
        this.dataV = dataV;
        this.strideY = strideY;
        this.strideU = strideU;
        this.strideV = strideV;
        this.releaseCallback = releaseCallback;
    }

    public static JavaI420Buffer wrap(int width, int height, ByteBuffer dataY, int strideY, ByteBuffer dataU,
            int strideU, ByteBuffer dataV, int strideV, Runnable releaseCallback) {
        return new JavaI420Buffer(width, height, dataY.slice(), strideY, dataU.slice(), strideU, dataV.slice(),
                strideV, releaseCallback);
    }

    // A black frame: Y 0, U and V 128.
    static JavaI420Buffer allocate(int width, int height) {
        int chromaWidth = (width + 1) / 2;
        int chromaHeight = (height + 1) / 2;
        ByteBuffer u = ByteBuffer.allocateDirect(chromaWidth * chromaHeight);
        ByteBuffer v = ByteBuffer.allocateDirect(chromaWidth * chromaHeight);
        for (int i = 0; i < u.capacity(); i++) {
            u.put(i, (byte) 128);
            v.put(i, (byte) 128);
        }
        return new JavaI420Buffer(width, height, ByteBuffer.allocateDirect(width * height), width, u, chromaWidth,
                v, chromaWidth, null);
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    public ByteBuffer getDataY() {
        return dataY.slice();
    }

    @Override
    public ByteBuffer getDataU() {
        return dataU.slice();
    }

    @Override
    public ByteBuffer getDataV() {
        return dataV.slice();
    }

    @Override
    public int getStrideY() {
        return strideY;
    }

    @Override
    public int getStrideU() {
        return strideU;
    }

    @Override
    public int getStrideV() {
        return strideV;
    }

    @Override
    public VideoFrame.I420Buffer toI420() {
        retain();
        return this;
    }

    @Override
    public void retain() {
        refCount.incrementAndGet();
    }

    @Override
    public void release() {
        if (refCount.decrementAndGet() == 0 && releaseCallback != null) {
            releaseCallback.run();
        }
    }

    // Nearest-neighbour crop and scale into a new buffer.
    @Override
    public VideoFrame.Buffer cropAndScale(int cropX, int cropY, int cropWidth, int cropHeight, int scaleWidth,
            int scaleHeight) {
        JavaI420Buffer out = allocate(scaleWidth, scaleHeight);
        scalePlane(dataY, strideY, cropX, cropY, cropWidth, cropHeight, out.dataY, out.strideY, scaleWidth,
                scaleHeight);
        int chromaWidth = (scaleWidth + 1) / 2;
        int chromaHeight = (scaleHeight + 1) / 2;
        scalePlane(dataU, strideU, cropX / 2, cropY / 2, (cropWidth + 1) / 2, (cropHeight + 1) / 2, out.dataU,
                out.strideU, chromaWidth, chromaHeight);
        scalePlane(dataV, strideV, cropX / 2, cropY / 2, (cropWidth + 1) / 2, (cropHeight + 1) / 2, out.dataV,
                out.strideV, chromaWidth, chromaHeight);
        return out;
    }

    private static void scalePlane(ByteBuffer src, int srcStride, int x0, int y0, int srcWidth, int srcHeight,
            ByteBuffer dst, int dstStride, int dstWidth, int dstHeight) {
        for (int y = 0; y < dstHeight; y++) {
            int sy = y0 + y * srcHeight / dstHeight;
            for (int x = 0; x < dstWidth; x++) {
                dst.put(y * dstStride + x, src.get(sy * srcStride + x0 + x * srcWidth / dstWidth));
            }
        }
    }
}
