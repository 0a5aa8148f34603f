package cz.gartelix.annie.ui.view;

import android.content.Context;
import android.support.v7.widget.AppCompatImageButton;
import android.util.AttributeSet;

/**
 * This is a simple Image button extension, which forces the
 * button to be a square shape.
 */
public class CircularImageButton extends AppCompatImageButton {

    public CircularImageButton(Context context) {
        super(context);
    }

    public CircularImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircularImageButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // the width spec is used for both dimensions to keep the button square
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
