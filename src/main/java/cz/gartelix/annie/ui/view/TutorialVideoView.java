/*
 * Measures a surface so it keeps the aspect ratio of videoWidth by videoHeight within the space
 * the parent offers.
 */
package cz.gartelix.annie.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

public class TutorialVideoView extends SurfaceView {

    private int videoWidth;
    private int videoHeight;

    public TutorialVideoView(Context context) {
        super(context);
    }

    public TutorialVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TutorialVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The video size serves as the preferred size, which getDefaultSize uses only when the
        // spec is unspecified.
        int width = getDefaultSize(videoWidth,widthMeasureSpec);
        int height = getDefaultSize(videoHeight,heightMeasureSpec);

        // With a zero video dimension the default sizes are used as they are.
        if (videoWidth > 0 && videoHeight > 0) {
            // Compares the ratios by cross-multiplying; e.g. 1920x1080 in 1000x1000 gives
            // 1,920,000 > 1,080,000, so height becomes 1080*1000/1920 = 562, truncated by integer
            // division.
            if (videoWidth * height  > videoHeight * width ) {
                // too tall for the video's aspect ratio
                height = videoHeight * width / videoWidth;
            } else if (videoWidth * height  < videoHeight * width ) {
                // too wide for the video's aspect ratio
                width = videoWidth * height / videoHeight;
            }
        }
        setMeasuredDimension(width, height);
    }
}
