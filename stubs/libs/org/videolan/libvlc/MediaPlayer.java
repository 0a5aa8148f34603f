// Stand-in for libVLC (org.videolan.android:libvlc-all natives cannot load on the JVM): a player that keeps its state and reports state events, decoding nothing (called members only).
package org.videolan.libvlc;

import android.os.Handler;
import android.os.Looper;
import org.videolan.libvlc.util.VLCVideoLayout;

public class MediaPlayer {
    public static class Event {
        public static final int Playing = 0x104;
        public static final int Paused = 0x105;
        public static final int Stopped = 0x106;
        public static final int EndReached = 0x109;
        public static final int Buffering = 0x103;

        public final int type;

        Event(int type) {
            this.type = type;
        }
    }

    public interface EventListener {
        void onEvent(Event event);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private EventListener listener;
    private Media media;
    private VLCVideoLayout videoLayout;
    private int volume = 100;
    private boolean playing;
    private boolean released;

    public MediaPlayer(LibVLC libVLC) {
    }

    public void setEventListener(EventListener listener) {
        this.listener = listener;
    }

    public void setMedia(Media media) {
        this.media = media;
    }

    public Media getMedia() {
        return media;
    }

    public void attachViews(VLCVideoLayout surfaceFrame, Object displayManager, boolean subtitles, boolean textureView) {
        videoLayout = surfaceFrame;
    }

    public int setVolume(int volume) {
        this.volume = volume;
        return 0;
    }

    public int getVolume() {
        return volume;
    }

    public void play() {
        if (media == null || released) return;
        playing = true;
        post(Event.Buffering);
        post(Event.Playing);
    }

    public void pause() {
        if (!playing) return;
        playing = false;
        post(Event.Paused);
    }

    public void stop() {
        if (media == null || released) return;
        playing = false;
        post(Event.Stopped);
    }

    public void release() {
        released = true;
        playing = false;
        listener = null;
        videoLayout = null;
    }

    // Events reach the listener on the main thread, as with libVLC.
    private void post(int type) {
        handler.post(() -> {
            EventListener target = listener;
            if (target != null) target.onEvent(new Event(type));
        });
    }
}
