// Stand-in for libVLC (org.videolan.android:libvlc-all natives cannot load on the JVM): the layout a player attaches its video to, here an empty FrameLayout (called members only).
package org.videolan.libvlc.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class VLCVideoLayout extends FrameLayout {
    public VLCVideoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
