// Stand-in for libVLC (org.videolan.android:libvlc-all natives cannot load on the JVM): the library instance with its options (called members only).
package org.videolan.libvlc;

import android.content.Context;
import java.util.ArrayList;
import java.util.List;

public class LibVLC {
    private final List<String> options;

    public LibVLC(Context context, List<String> options) {
        this.options = new ArrayList<>(options);
    }

    public void release() {
    }
}
