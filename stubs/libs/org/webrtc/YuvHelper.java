// Stand-in for WebRTC (io.github.webrtc-sdk:android natives cannot load on the JVM): rotates I420 planes in Java (called members only).
package org.webrtc;

import java.nio.ByteBuffer;

public class YuvHelper {
    // Writes the rotated Y, U and V planes one after another into dst, packed; dst's position is left as it was.
    public static void I420Rotate(ByteBuffer srcY, int srcStrideY, ByteBuffer srcU, int srcStrideU, ByteBuffer srcV,
            int srcStrideV, ByteBuffer dst, int srcWidth, int srcHeight, int rotationMode) {
        int chromaWidth = (srcWidth + 1) / 2;
        int chromaHeight = (srcHeight + 1) / 2;
        int offset = rotatePlane(srcY, srcStrideY, srcWidth, srcHeight, dst, 0, rotationMode);
        offset = rotatePlane(srcU, srcStrideU, chromaWidth, chromaHeight, dst, offset, rotationMode);
        rotatePlane(srcV, srcStrideV, chromaWidth, chromaHeight, dst, offset, rotationMode);
    }

    private static int rotatePlane(ByteBuffer src, int srcStride, int width, int height, ByteBuffer dst, int offset,
            int rotation) {
        int base = src.position();
        int dstWidth = rotation % 180 == 0 ? width : height;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int dx;
                int dy;
                switch (rotation) {
                    case 90: dx = height - 1 - y; dy = x; break;
                    case 180: dx = width - 1 - x; dy = height - 1 - y; break;
                    case 270: dx = y; dy = width - 1 - x; break;
                    default: dx = x; dy = y;
                }
                dst.put(offset + dy * dstWidth + dx, src.get(base + y * srcStride + x));
            }
        }
        return offset + width * height;
    }
}
