/*
 * A TextureView that acts either as the sender, showing the camera preview, encoding preview
 * frames to H.264 ("video/avc") with MediaCodec and splitting them into packets for registered
 * listeners, or as the receiver, passing queued packets to Defragmenter and Decoder threads. The
 * role byte picks the path: 1 sends and 2 receives. A sender must call setRole and setProfile,
 * then startPreview, and wait for the surface callback to set previewing before it calls
 * startStreaming. From then on, onPreviewFrame rotates each frame, feeds the encoder at most fps
 * times a second and moves encoder output into a three-slot queue that a sender thread drains.
 * stopStreaming undoes either path, and restartWithTorch and switchCamera are built from stop,
 * startPreview and startStreaming.
 */
package cz.gartelix.annie.video;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.TextureView;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;

import cz.gartelix.annie.app.model.Peer;
import cz.gartelix.annie.networking.protocol.ControlMessages;
import cz.gartelix.annie.streaming.StreamListener;
import cz.gartelix.annie.util.ByteUtils;
import cz.gartelix.annie.util.DeviceUtils;
import cz.gartelix.annie.video.decoding.DecodedFrame;
import cz.gartelix.lois.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import net.a.a.a.b_2;
import net.a.a.a.c_2;

// TextureView.SurfaceTextureListener for preview handling
// Camera.PreviewCallback for picture handling

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class StreamView extends TextureView implements Camera.PreviewCallback {

    // Constants
    private static final String TAG = StreamView.class.getSimpleName();

    // Members
    private Camera camera;
    /**
     * Supplies the preview size in startPreview, and the encoder frame size and base bit rate in
     * startStreaming; both methods throw while it is null.
     */
    private CamcorderProfile profile;
    private SharedPreferences prefs;

    /**
     * Used by the receiver threads and by scaleVideo for its log tag, so it must be set before
     * either of them runs.
     */
    private Peer peer;

    /**
     * Set by startStreaming and cleared by stopStreaming; restartWithTorch and switchCamera read
     * it to decide whether to start streaming again.
     */
    private boolean running = false;
    /**
     * Becomes true only once onSurfaceTextureAvailable has started the camera preview, not when
     * startPreview returns.
     */
    private boolean previewing = false;
    private boolean torchOn = false;
    /**
     * When true, width and height are swapped for the frame converter and for the encoder format,
     * so the encoder expects an upright portrait frame.
     */
    private boolean rotateBufferDimensions = false;
    private int cameraId = 0;
    /**
     * Stays -1 until setRole is called; in that state startStreaming and stopStreaming only log,
     * and startPreview and queuePacket throw.
     */
    private byte role = -1;
    /**
     * Used both as the encoder's KEY_FRAME_RATE and as the minimum spacing between encoder inputs;
     * at 15 the spacing is 1e9 / 15 = 66,666,666 ns.
     */
    private short fps = 15;

    // Encoder timing
    private long encoderStartTime;
    /**
     * System.nanoTime of the last frame handed to the encoder; it starts at 0, so the first
     * preview frame passes the rate check.
     */
    private long lastFrameTime;

    /**
     * Capacity 3; getEncodedFrames blocks in put while it is full, and onPreviewFrame feeds the
     * encoder only while at least two slots are free.
     */
    private final LinkedBlockingQueue<byte[]> encodedFrames = new LinkedBlockingQueue<byte[]>(3);
    private Thread videoSenderThread;

    // Decoder thread
    private final LinkedBlockingQueue<byte[]> receivedPackets = new LinkedBlockingQueue<byte[]>(20);
    /**
     * Both receiver threads stay null until startStreaming runs in role 2 and are reset to null by
     * stopStreaming, which lets a later start create them again.
     */
    private Thread defragThread = null;
    private Thread decodeThread = null;

    // Media Codec
    private MediaCodec encoder;
    private ByteBuffer[] inputBuffers;
    private ByteBuffer[] outputBuffers;
    /**
     * Holds the most recent encoder output whose fifth byte is 0x67; it is queued again before
     * every output whose fifth byte is 0x65.
     */
    private byte[] spsFrame = null;

    // Frame converter
    private c_2 frameConverter;

    /**
     * Iterating a synchronized set requires holding its lock, which is why sendPacket loops over
     * it inside synchronized (listeners).
     */
    private final Set<StreamListener> listeners = Collections.synchronizedSet(new HashSet<StreamListener>());

    /**
     * Once the surface exists, attaches the camera to it and starts the preview. If
     * setPreviewTexture fails, a toast is shown and previewing stays false, so a later
     * startStreaming in role 1 throws.
     */
    @SuppressWarnings("deprecation")
    private final TextureView.SurfaceTextureListener surfaceListener = new TextureView.SurfaceTextureListener() {
        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
            Log.d("SurfaceTextureListener", "surfaceCreated");
            try {
                camera.setPreviewTexture(surface);
            } catch (IOException e) {
                Crashlytics.log(Log.ERROR, "SurfaceTextureListener", e.getMessage());
                Crashlytics.logException(e);
                Toast.makeText(getContext(), R.string.no_camera_access_android, Toast.LENGTH_SHORT).show();
                return;
            }
            camera.startPreview();
            previewing = true;
            Log.i("SurfaceTextureListener", "Camera preview should be displayed now.");
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
            Log.d("SurfaceTextureListener", "surfaceChanged");
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
            Log.d("SurfaceTextureListener", "surfaceDestroyed");
            // Returning true lets TextureView release the SurfaceTexture itself.
            return true;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        }
    };

    /**
     * Each constructor reads the saved camera id, so the view reopens the camera that was last
     * chosen with switchCamera.
     */
    public StreamView(Context context) {
        super(context);
        loadSettings(context);
    }

    public StreamView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadSettings(context);
    }

    public StreamView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loadSettings(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public StreamView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        loadSettings(context);
    }

    public void setPeer(final Peer peer) {
        this.peer = peer;
    }

    public boolean isProfileNotSet() {
        return profile == null;
    }

    public void setRotateBufferDimensions(boolean rotateBufferDimensions) {
        this.rotateBufferDimensions = rotateBufferDimensions;
    }

    public Camera getCamera() {
        return camera;
    }

    public int getCameraId() {
        return cameraId;
    }

    public boolean isTorchOn() {
        return torchOn;
    }

    public void setTorch(boolean torchOn) {
        this.torchOn = torchOn;
    }

    public boolean isRunning() {
        return running;
    }

    public boolean isPreviewing() {
        return previewing;
    }

    /**
     * Queries the camera info on every call; onPreviewFrame calls this for each frame, through
     * rotateFrame as well.
     */
    public boolean isFrontFacing() {
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, cameraInfo);
        return cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
    }

    public void setProfile(CamcorderProfile profile) {
        this.profile = profile;
    }

    /**
     * Sets frame rate of the video stream
     */
    public void setFPS(short fps) {
        // The encoder's frame rate is fixed when startStreaming configures it, but the input gate
        // in onPreviewFrame reads this field on every frame.
        this.fps = fps;
    }

    public void setRole(byte role) {
        this.role = role;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {

        // Runs for each preview buffer once startStreaming has registered this view with
        // setPreviewCallbackWithBuffer; it rotates the frame, possibly encodes it, drains the
        // encoder and gives a buffer back.
        int height = camera.getParameters().getPreviewSize().height;
        int width = camera.getParameters().getPreviewSize().width;

        // Rotate preview according to device rotation
        int rotation = DeviceUtils.getCameraDisplayOrientation(getContext(), getCameraId());
        // A front camera gets an extra half turn; for example, a display orientation of 90 becomes
        // (180 + 90) % 360 = 270.
        if (isFrontFacing()) {
            rotation = (180 + rotation) % 360;
        }
        // When a rotation takes place, data now refers to the new copy, and that copy is the one
        // later returned to the camera's buffer pool; it has the same length, so the pool keeps
        // its size.
        data = rotateFrame(data, width, height, rotation);

        final long now = System.nanoTime();
        // A frame is fed only if the send queue holds at most one frame and at least 1/fps seconds
        // have passed since the last accepted input; other frames are still rotated but skipped
        // for encoding.
        if (encodedFrames.remainingCapacity() >= 2 && now - lastFrameTime >= TimeUnit.SECONDS.toNanos(1) / fps) {
            queueInputFrame(data, now);
        }

        try {
            // The encoder is drained on every preview frame, even one that was not fed to it.
            getEncodedFrames();
        } catch (IllegalStateException e) {
            Log.w(TAG, "Not in the Executing state, or codec is configured in asynchronous mode", e);
        }

        // Return buffer to the camera for reuse
        camera.addCallbackBuffer(data);
    }

    @SuppressWarnings("deprecation")
    public void startStreaming() throws IllegalStateException, IOException {
        Log.d(TAG, "start");

        // Role 1 is the sending side and role 2 the receiving side; any other value only logs and
        // leaves running unchanged.
        switch (role) {
            case 1:
                // The camera must already show its preview, because buffers, the callback and the
                // converter are all based on the open camera's preview settings.
                if (!previewing) {
                    throw new IllegalStateException("Start preview first");
                }

                Camera.Parameters camParams = camera.getParameters();
                Camera.Size previewSize = camParams.getPreviewSize();

                int format = camParams.getPreviewFormat();
                int bitsPerPixel = ImageFormat.getBitsPerPixel(format);
                Log.d(TAG, "Preview image format is " + format + " (" + bitsPerPixel + " bits per pixel)");

                // For example, a 640×480 preview at 12 bits per pixel needs 640 * 480 * 12 / 8 =
                // 460800 bytes per buffer.
                int bufSize = previewSize.width * previewSize.height * bitsPerPixel / 8;
                Log.d(TAG + "Bufsize", String.valueOf(bufSize));

                // Ten buffers are given to the camera; onPreviewFrame hands one back after each
                // frame, so the pool stays at ten.
                for (byte i = 0; i < 10; i++) {
                    camera.addCallbackBuffer(new byte[bufSize]);
                }

                Log.d(TAG + "PREVIEWSIZE", "width: " + previewSize.width + ", height: " + previewSize.height);
                // Gets its dimensions swapped in the same way as the encoder format below; the
                // color format it returns through b() is also given to the encoder.
                final b_2 converter = b_2.a(getContext(),
                        rotateBufferDimensions ? previewSize.height : previewSize.width,
                        rotateBufferDimensions ? previewSize.width : previewSize.height);
                frameConverter = converter.c();

                encoder = MediaCodec.createEncoderByType("video/avc");

                Log.d(TAG + "Profile", "width: " + profile.videoFrameWidth + ", height: " + profile.videoFrameHeight);
                MediaFormat mediaFormat = MediaFormat.createVideoFormat("video/avc",
                        rotateBufferDimensions ? profile.videoFrameHeight : profile.videoFrameWidth,
                        rotateBufferDimensions ? profile.videoFrameWidth : profile.videoFrameHeight);

                // Quality 0 halves the profile's bit rate and 2 doubles it, while any other value,
                // including the default 1, keeps it; a 2,000,000 bit/s profile gives 1,000,000,
                // 4,000,000 or 2,000,000.
                switch (PreferenceManager.getDefaultSharedPreferences(getContext()).getInt("videoQuality", 1)) {
                    case 0:
                        mediaFormat.setInteger(MediaFormat.KEY_BIT_RATE, profile.videoBitRate / 2);
                        break;
                    case 2:
                        mediaFormat.setInteger(MediaFormat.KEY_BIT_RATE, profile.videoBitRate * 2);
                        break;
                    default:
                        mediaFormat.setInteger(MediaFormat.KEY_BIT_RATE, profile.videoBitRate);
                        break;
                }
                mediaFormat.setInteger(MediaFormat.KEY_FRAME_RATE, fps);
                mediaFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, converter.b());
                // Asks the encoder for a key frame every 2 seconds.
                mediaFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 2);
                encoder.configure(mediaFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
                encoder.start();
                // Start time for the presentation timestamps that queueInputFrame computes in
                // microseconds.
                encoderStartTime = System.nanoTime();

                inputBuffers = encoder.getInputBuffers();
                outputBuffers = encoder.getOutputBuffers();

                // Sender thread: takes encoded frames from the queue one at a time, cuts each into
                // 504-byte pieces and passes every piece with an 8-byte header to all listeners.
                // It stops when interrupted or on an IOException.
                videoSenderThread = new Thread(new Runnable() {
                    int frameCounter = 0;
                    short fragmentIndex = 0;
                    short fragmentCount;
                    long lastSendTime = 0;

                    final ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

                    @Override
                    public void run() {
                        Thread.currentThread().setName("Video sender");
                        byte[] frame;
                        while (!Thread.currentThread().isInterrupted()) {
                            try {
                                frame = encodedFrames.take();
                            } catch (InterruptedException e) {
                                Log.w("UDP", "InterruptedException");
                                return;
                            }
                            try {
                                fragmentIndex = 0;
                                // For example, a 1200-byte frame gives ceil(1200 / 504.0) = 3
                                // fragments.
                                fragmentCount = (short) Math.ceil(frame.length / 504.0);

                                int i = 0;
                                while (i < frame.length) {
                                    // The start index is read before i += 504 runs, so the slices
                                    // of a 1200-byte frame are [0,504), [504,1008) and
                                    // [1008,1200).
                                    sendPacket(Arrays.copyOfRange(frame, i, Math.min(i += 504, frame.length)));
                                    fragmentIndex++;
                                }

                            } catch (IOException e) {
                                Log.e("UDP", e.getLocalizedMessage());
                                return;
                            }
                            frameCounter++;
                        }
                    }

                    // Builds one packet: frame counter (4 bytes), fragment index (2) and fragment
                    // count (2), each passed through ByteUtils and written big-endian, followed by
                    // up to 504 payload bytes, for at most 512 bytes in all.
                    private synchronized void sendPacket(byte[] packet) throws IOException {
                        c.a.a_2.a(fragmentIndex < fragmentCount);
                        Log.v(TAG, "VIDEO OUT: " + frameCounter + " [" + (fragmentIndex + 1) + "/" + fragmentCount + "] " + listeners.size() +
                                " * " + packet.length + " bytes " + Thread.currentThread().getName());
                        // Keep at least 2 ms between consecutive packets
                        if (lastSendTime >= System.currentTimeMillis() - 2) {
                            try {
                                Thread.sleep(2);
                            } catch (InterruptedException ignored) {
                                ignored.printStackTrace();
                                Thread.currentThread().interrupt();
                            }
                        }
                        // An interrupt that arrives during the sleep is set again on the thread,
                        // so the run loop ends after the current frame.
                        lastSendTime = System.currentTimeMillis();

                        outputStream.reset();
                        outputStream.write(ByteBuffer.allocate(4).putInt(ByteUtils.encodeInt(frameCounter)).array());
                        outputStream.write(ByteBuffer.allocate(2).putShort(ByteUtils.encodeShort(fragmentIndex)).array());
                        outputStream.write(ByteBuffer.allocate(2).putShort(ByteUtils.encodeShort(fragmentCount)).array());
                        outputStream.write(packet);

                        synchronized (listeners) {
                            for (StreamListener point : listeners) {
                                // toByteArray makes a new copy on each call, so every listener
                                // gets its own array.
                                point.onPacket(outputStream.toByteArray(), ControlMessages.MessageType.VIDEO_DATA.ordinal(), null);
                            }
                        }
                    }
                });
                videoSenderThread.start();
                // Registered last, so onPreviewFrame finds the encoder, buffers, converter and
                // sender thread already set up.
                camera.setPreviewCallbackWithBuffer(this);

                running = true;
                break;
            case 2:
                // Receiver

                if ((defragThread != null) && (decodeThread != null)) {
                    // Starting again while both threads exist does nothing, yet running is still
                    // set to true below.
                    Log.w(TAG, "Duplicate start() call, ignoring");
                } else if ((defragThread != null) && (decodeThread == null)) {
                    Log.e(TAG, "Defrag is already running! What to do?!");
                } else if ((defragThread == null) && (decodeThread != null)) {
                    Log.e(TAG, "Decode is already running! What to do?!");
                } else /* ((defragThread == null) && (decodeThread == null)) */ {
                    ((FrameLayout) this.getParent())
                            .setBackgroundColor(Color.BLACK);

                    // Unbounded queue shared by the two threads: Defragmenter puts into it from
                    // receivedPackets, and Decoder takes from it.
                    final LinkedBlockingQueue<DecodedFrame> decodedFrames = new LinkedBlockingQueue<DecodedFrame>();

                    defragThread = new Thread(new Defragmenter(receivedPackets, decodedFrames, peer));
                    defragThread.start();

                    decodeThread = new Thread(new Decoder(this, decodedFrames, peer.getName()));
                    decodeThread.start();
                }
                break;
            default:
                Log.wtf(TAG, "Unknown role");
                return;
        }
        // Reached by both roles; for role 1 the flag was already set above.
        running = true;
    }

    /**
     * For role 1, streaming is taken down first and the camera released afterwards, even if
     * streaming never started; for role 2 both threads are interrupted. Either way previewing and
     * running end false.
     */
    public void stopStreaming() {
        Log.d(TAG, "stop");
        switch (role) {
            case 1:
                if (running) {
                    // The callback is removed first, so that onPreviewFrame no longer touches the
                    // encoder once it has been released.
                    camera.setPreviewCallbackWithBuffer(null);

                    try {
                        // A failed stop is only logged, so that release and the thread interrupt
                        // still happen.
                        encoder.stop();
                    } catch (IllegalStateException e) {
                        Log.e(TAG, "IllegalStateException, probably already stopped");
                    }
                    encoder.release();

                    videoSenderThread.interrupt();
                }

                running = false;

                // Camera
                this.setSurfaceTextureListener(null);
                // Clearing the listener above keeps a later surface callback from using the camera
                // after it has been released and set to null.
                if (camera != null) {
                    if (previewing) {
                        camera.stopPreview();
                        previewing = false;
                    }
                    camera.release();
                    camera = null;
                }
                break;
            case 2:
                if (defragThread != null) {
                    defragThread.interrupt();
                    defragThread = null;
                }
                if (decodeThread != null) {
                    decodeThread.interrupt();
                    decodeThread = null;
                }
                // The background is reset on the UI thread, and only if an Activity can be found
                // in the context chain.
                final Activity activity = this.getActivity();
                if (activity != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ((FrameLayout) StreamView.this.getParent()).setBackgroundColor(Color.TRANSPARENT);
                        }
                    });
                }
                break;
            default:
                Log.wtf(TAG, "Unknown role");
                break;
        }
        previewing = false;
        running = false;
    }

    /**
     * Queue a received packet for decoding
     */
    public boolean queuePacket(byte[] packet) {
        // Returns false, dropping the packet, when the 20-slot queue is full.
        if (role != 2) {
            throw new IllegalStateException("Only receiver can decode");
        }
        return receivedPackets.offer(packet);
    }

    /**
     * Add listener for outgoing packets
     */
    public void addListener(final StreamListener listener) {
        // Listeners added while streaming is running start receiving with the next packet sent.
        listeners.add(listener);
    }

    /**
     * Remove listener
     * This method and the one above operate with the set of listeners directly.
     * However, it's synced.
     *
     * @see #listeners
     */
    public void removeListener(final StreamListener listener) {
        listeners.remove(listener);
    }

    /**
     * Rotates a semi-planar frame: a full luma plane of width*height bytes, followed by
     * interleaved chroma pairs with one pair for each 2×2 pixel block. A front camera is also
     * mirrored horizontally, even at rotation 0. The result is a new array of the same length.
     */
    public byte[] rotateFrame(byte[] data, int imageWidth, int imageHeight, int rotation) {
        // The unchanged input array is returned only for a rear camera at rotation 0.
        if (rotation == 0 && !this.isFrontFacing()) return data;
        if (rotation % 90 != 0 || rotation < 0 || rotation > 270) {
            throw new IllegalArgumentException("0 <= rotation < 360, rotation % 90 == 0");
        }
        final byte[] yuv = new byte[data.length];
        final int size = imageWidth * imageHeight;
        // Rotation 90 gives swap and xflip, 180 gives xflip and yflip, and 270 gives swap and
        // yflip; for a front camera xflip is inverted.
        final boolean swap = (rotation % 180 != 0);
        boolean xflip = (rotation % 270 != 0);
        final boolean yflip = (rotation >= 180);
        if (this.isFrontFacing()) {
            xflip = !xflip;
        }
        for (int j = 0; j < imageHeight; j++) {
            for (int i = 0; i < imageWidth; i++) {
                final int yIn = j * imageWidth + i;
                // The chroma row is j >> 1 and the column is i rounded down to even, so the four
                // pixels of a 2×2 block all read the same pair.
                final int uIn = size + (j >> 1) * imageWidth + (i & ~1);
                final int vIn = uIn + 1;

                final int wOut = swap ? imageHeight : imageWidth;
                final int hOut = swap ? imageWidth : imageHeight;
                final int iSwapped = swap ? j : i;
                final int jSwapped = swap ? i : j;
                // For example, at rotation 90 on a 4×2 frame, the output is 2 wide and 4 high, and
                // pixel (i=0, j=0) moves to iOut = 2 - 0 - 1 = 1, jOut = 0, so its luma goes to
                // index 1.
                final int iOut = xflip ? wOut - iSwapped - 1 : iSwapped;
                final int jOut = yflip ? hOut - jSwapped - 1 : jSwapped;

                final int yOut = jOut * wOut + iOut;
                final int uOut = size + (jOut >> 1) * wOut + (iOut & ~1);
                final int vOut = uOut + 1;

                yuv[yOut] = (byte) (0xff & data[yIn]);

                // Just keep UV in same order
                yuv[uOut] = (byte) (0xff & data[uIn]);
                yuv[vOut] = (byte) (0xff & data[vIn]);

            }
        }
        return yuv;
    }

    /**
     * Load settings from SharedPreferences
     */
    private void loadSettings(Context context) {
        // Called from every constructor, so prefs is never null once the view exists.
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        cameraId = prefs.getInt("cameraId", cameraId);
    }

    /**
     * Drains, without waiting, every encoded output that is ready, copying each one into a new
     * array and queueing it for the sender thread. If that queue is full, the camera callback
     * thread blocks in put.
     */
    private void getEncodedFrames() {
        ByteBuffer outputBuffer;
        byte[] videoFrame;

        MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();

        // A timeout of 0 returns at once, either with a buffer index or with a negative status
        // code that ends the loop.
        int outputBufferIndex = encoder.dequeueOutputBuffer(bufferInfo, 0);
        while (outputBufferIndex >= 0) {
            outputBuffer = outputBuffers[outputBufferIndex];
            outputBuffer.position(bufferInfo.offset);
            videoFrame = new byte[bufferInfo.size];

            Log.v(TAG + "Buffer", String.valueOf(bufferInfo.size));

            outputBuffer.get(videoFrame);

            // The fifth byte decides the handling below; the whole output, whatever its header, is
            // queued afterwards.
            byte header = videoFrame[4];
            Log.v(TAG + "Header", Integer.toHexString(header));

            if (header == (byte) 0x67) {
                spsFrame = videoFrame;
            }

            try {
                // The stored 0x67 output is queued just ahead of each 0x65 output, and both puts
                // may block on the three-slot queue.
                if ((header == (byte) 0x65) && (spsFrame != null)) {
                    Log.v(TAG + "Header", "(67)");
                    encodedFrames.put(spsFrame);
                }

                encodedFrames.put(videoFrame); // blocks
            } catch (InterruptedException e) {
                Log.w(TAG + "Thread", "InterruptedException");
            }
            // The codec buffer is handed back even if an interrupt dropped the frame, so the
            // encoder does not run out of output buffers.
            encoder.releaseOutputBuffer(outputBufferIndex, false);

            outputBufferIndex = encoder.dequeueOutputBuffer(bufferInfo, 0);
        }

        // The loop ends only on a negative index. After a buffers-changed code the array is
        // refreshed, so the next call reads from the new buffers; any other code, such as
        // INFO_OUTPUT_FORMAT_CHANGED, is only logged.
        if (outputBufferIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
            Log.v(TAG + "Codec", "Buffers changed");
            outputBuffers = encoder.getOutputBuffers();
        } else if (outputBufferIndex == MediaCodec.INFO_TRY_AGAIN_LATER) {
            Log.v(TAG + "Codec", "Nothing to read");
        } else {
            Log.wtf(TAG + "Codec", String.valueOf(outputBufferIndex));
        }
    }

    /**
     * Waits up to one second for a free encoder input buffer, on the camera callback thread, then
     * fills it through frameConverter and queues it with a timestamp measured from
     * encoderStartTime.
     */
    private void queueInputFrame(byte[] frame, long now) {
        try {
            int inputBufferIndex = encoder.dequeueInputBuffer(TimeUnit.SECONDS.toMicros(1));
            if (inputBufferIndex >= 0) {
                ByteBuffer inputBuffer = inputBuffers[inputBufferIndex];

                inputBuffer.clear();
                // The number of bytes queued is the buffer position after this call, so the call
                // has to leave the position at the end of the data it wrote.
                frameConverter.a(frame, inputBuffer);

                encoder.queueInputBuffer(inputBufferIndex, 0, inputBuffer.position(),
                        TimeUnit.NANOSECONDS.toMicros(System.nanoTime() - encoderStartTime), 0);
                // Updated only when the frame was actually queued, so when no buffer is free the
                // next preview frame may try again at once.
                lastFrameTime = now;
            } else {
                Log.w(TAG + "Codec", "Nowhere to write!");
            }
        } catch (IllegalStateException e) {
            Log.w(TAG, "Not in the Executing state, or codec is configured in asynchronous mode", e);
        }
    }

    public boolean hasListeners() {
        return !listeners.isEmpty();
    }

    @SuppressWarnings("deprecation")
    public void startPreview() {
        // Opens the camera, applies the profile's preview size, torch and continuous-video focus
        // where supported, and attaches the surface listener. Preview starts only once the surface
        // exists, at which point previewing becomes true.
        Log.d(TAG, "preview");

        // Calling twice while previewing throws; stopStreaming clears the flag first.
        if (previewing) {
            throw new IllegalStateException("Already previewing");
        }
        if (role != 1) {
            throw new IllegalStateException("Only sender can has preview");
        }

        // Camera
        c.a.a_2.b(camera);
        try {
            // If open fails, the error is shown and thrown on, so callers such as switchCamera can
            // undo their step.
            camera = Camera.open(cameraId);
        } catch (RuntimeException e) {
            Crashlytics.logException(e);
            Toast.makeText(getContext(), R.string.no_camera_access_android, Toast.LENGTH_LONG).show();
            throw new IllegalStateException("Camera " + cameraId + " could not be opened", e);
        }

        Camera.Parameters params = camera.getParameters();

        if (profile == null) {
            throw new IllegalStateException("Set profile first");
        }
        // The profile's size is used without checking it against the camera's supported preview
        // sizes.
        params.setPreviewSize(profile.videoFrameWidth, profile.videoFrameHeight);

        params.setRecordingHint(true);
        if (torchOn) {
            params.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
        }
        if (params.getSupportedFocusModes().contains(
                "continuous-video")) {
            params.setFocusMode("continuous-video");
        }

        camera.setParameters(params);
        // The same orientation source feeds the rotation in onPreviewFrame, so the shown preview
        // and the encoded frames are turned alike.
        camera.setDisplayOrientation(DeviceUtils.getCameraDisplayOrientation(getContext(), cameraId));

        setSurfaceTextureListener(surfaceListener);

        // The surface may already exist, so the listener would not be called
        if (!previewing && this.isAvailable()) {
            // The sizes passed are -1 because the callback ignores them.
            surfaceListener.onSurfaceTextureAvailable(
                    this.getSurfaceTexture(), -1, -1);
        }
    }

    /**
     * Restarts the camera with the torch switched on or off
     */
    public void restartWithTorch(boolean torch) throws UnsupportedOperationException {
        // Does nothing but show a toast while there is no profile. Without the flash feature it
        // clears torchOn and throws. Otherwise it restarts the camera with the new torch setting
        // and resumes streaming if it was running.
        if (profile == null) {
            Toast.makeText(getContext(), R.string.camera_init_try_again, Toast.LENGTH_SHORT).show();
        } else if (!getContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
            Log.w(TAG, PackageManager.FEATURE_CAMERA_FLASH + " missing");
            torchOn = false;
            throw new UnsupportedOperationException(PackageManager.FEATURE_CAMERA_FLASH + " missing");
        } else {
            // startStreaming for role 1 throws unless onSurfaceTextureAvailable has already run,
            // so resuming works only while the surface exists.
            boolean wasRunning = running;
            stopStreaming();
            torchOn = torch;
            startPreview();
            if (wasRunning) {
                try {
                    startStreaming();
                } catch (IOException e) {
                    throw new RuntimeException(e);
                }
            }
        }
    }

    /**
     * Switches to the next camera
     * This stops preview and streaming and starts them again with the new camera
     */
    public void switchCamera() {
        // Advances cameraId in a cycle, restarts the preview and streaming, and saves the new id
        // only if the preview started.
        boolean wasRunning = running;

        int oldCameraId = cameraId;
        cameraId++;
        // With two cameras, id 1 becomes 2 % 2 = 0.
        cameraId %= Camera.getNumberOfCameras();

        stopStreaming();
        try {
            startPreview();
        } catch (IllegalStateException | NullPointerException e) {
            // The old id is restored, but stopStreaming has already run, so the view is left with
            // no camera open.
            cameraId = oldCameraId;
            Crashlytics.logException(e);
            Toast.makeText(getContext(), R.string.no_camera_access_android, Toast.LENGTH_SHORT).show();
            return;
        }
        if (wasRunning) {
            try {
                startStreaming();
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }

        // Saved only after a successful switch, so the constructors reopen this camera next time.
        prefs.edit().putInt("cameraId", cameraId).apply();
    }

    /**
     * Fit video to screen
     */
    public void fitVideoSize(int videoWidth, int videoHeight) {
        // Since scaleVideo also fills when the preference "videoFillScreen" is true or unset, this
        // fits only when that preference is false.
        scaleVideo(videoWidth, videoHeight, false);
    }

    /**
     * Scales the view to the parent size while keeping the video's aspect ratio, using the larger
     * scale to fill or the smaller one to fit, and applies the new size on the UI thread only when
     * it has changed.
     */
    public void scaleVideo(int videoWidth, int videoHeight, boolean fillScreen) {
        final String TAG = StreamView.TAG + "Scale" + peer.getName();

        Log.v(TAG, "Video: " + videoWidth + "*" + videoHeight);

        ViewGroup parent = (ViewGroup) this.getParent();

        Log.v(TAG, "Parent: " + parent.getWidth() + "*" + parent.getHeight());

        // For example, with a 1080×1920 parent and 640×480 video, wScale is 1.6875 and hScale is
        // 4.0; filling gives 2560×1920 and fitting gives 1080×810.
        double wScale = (double) parent.getWidth() / videoWidth;
        double hScale = (double) parent.getHeight() / videoHeight;

        double scale;

        if (fillScreen || prefs.getBoolean("videoFillScreen", true)) {
            scale = Math.max(wScale, hScale);
        } else {
            scale = Math.min(wScale, hScale);
        }

        Log.v(TAG, "Scale = " + scale);

        // The result is truncated toward zero and never goes below 1 pixel.
        videoWidth = Math.max((int) (videoWidth * scale), 1);
        videoHeight = Math.max((int) (videoHeight * scale), 1);
        Log.v(TAG, "Scaled video: " + videoWidth + "*" + videoHeight);

        final android.view.ViewGroup.LayoutParams layoutParams = getLayoutParams();

        // The existing LayoutParams object is changed in place on the calling thread, and
        // setLayoutParams is posted so the new size is applied on the UI thread.
        if (layoutParams.width != videoWidth || layoutParams.height != videoHeight) {
            Log.d(TAG, "Size changed from " + layoutParams.width + "*" + layoutParams.height);
            layoutParams.width = videoWidth;
            layoutParams.height = videoHeight;

            Activity activity = getActivity();
            c.a.a_2.a(activity);
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    setLayoutParams(layoutParams);
                }
            });
        }
    }

    /**
     * Follows the ContextWrapper chain from the view's context until an Activity is found, or
     * returns null if there is none.
     */
    private Activity getActivity() {
        Context context = getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }

            context = ((ContextWrapper) context).getBaseContext();
        }

        return null;
    }
}
