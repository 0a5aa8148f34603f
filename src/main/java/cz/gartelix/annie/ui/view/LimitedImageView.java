package cz.gartelix.annie.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * @see #maxHeight
 */
public class LimitedImageView extends AppCompatImageView {

    private static final String TAG = LimitedImageView.class.getSimpleName();
    private int maxHeight;

    public LimitedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        if (attrs != null) {
            // Reuses the platform maxHeight attribute. If it is absent, maxHeight stays 0 and no
            // limit applies.
            final TypedArray a = context.obtainStyledAttributes(attrs, new int[] { android.R.attr.maxHeight });
            if (a != null) {
                maxHeight = a.getDimensionPixelSize(0, 0);
                a.recycle();
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (maxHeight > 0) {
            // If height is limited, do a manual measurement to ensure it being taken into account
            int specMode = MeasureSpec.getMode(heightMeasureSpec);
            int specSize = MeasureSpec.getSize(heightMeasureSpec);
            int height = specMode == MeasureSpec.UNSPECIFIED ? maxHeight : Math.min(specSize, maxHeight);
            // The height is limited to min(spec, max), or to max when unspecified. Example: an AT_MOST
            // 800 spec with maxHeight 300 measures at most 300, less if the image is shorter.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height,
                    specMode == MeasureSpec.EXACTLY ? MeasureSpec.EXACTLY : MeasureSpec.AT_MOST);
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

}
