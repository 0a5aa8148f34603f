// Stand-in for libVLC (org.videolan.android:libvlc-all natives cannot load on the JVM): a media location with its options (called members only).
package org.videolan.libvlc;

import android.net.Uri;
import java.util.ArrayList;
import java.util.List;

public class Media {
    private final Uri uri;
    private final List<String> options = new ArrayList<>();

    public Media(LibVLC libVLC, Uri uri) {
        this.uri = uri;
    }

    public Media(LibVLC libVLC, String path) {
        this(libVLC, Uri.parse(path));
    }

    public void setHWDecoderEnabled(boolean enabled, boolean force) {
    }

    public void addOption(String option) {
        options.add(option);
    }

    public void release() {
    }
}
