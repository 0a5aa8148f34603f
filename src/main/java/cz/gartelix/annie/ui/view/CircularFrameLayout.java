package cz.gartelix.annie.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;

import cz.gartelix.lois.R;

/**
 * This is a drop-in replacement for a {@link android.widget.FrameLayout} showing its child in a
 * circular region with an optional border. In semicircle mode the border is drawn
 * only as the lower half of the circle.
 * <p/>
 * Styled attributes, by index:<ul>
 *     <li><b>0</b> border color</li>
 *     <li><b>1</b> border width</li>
 *     <li><b>2</b> semicircle mode</li>
 * </ul>
 */
public class CircularFrameLayout extends FrameLayout {

    private static final String TAG                 = CircularFrameLayout.class.getSimpleName();
    
    public final AvatarPaints border;
    private final boolean semicircle;

    public CircularFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Indices 0, 1 and 2 are the border color, border width and semicircle flag listed in the
        // class comment.
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs,
                R.styleable.CircularFrameLayout, 0, 0);

        try {
            // Defaults are an opaque white border of width 0, which draws no border.
            int borderColor = a.getColor(0, 0xFFFFFFFF);
            int borderWidth = a.getDimensionPixelOffset(1, 0);
            border  = new BorderStyle(borderColor, borderWidth);

            semicircle = a.getBoolean(2, false);

        } finally {
            // Inside finally, so the TypedArray is recycled even if reading an attribute throws.
            a.recycle();
        }
    }

    /** updates border width dynamically without need for XML */
    public void setBorderWidth(float borderWidth) {
        border.setWidth(borderWidth);
        invalidate();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        setDrawingCacheEnabled(true);
        View child = getChildAt(0);
        // Children other than a SurfaceView get a software layer, so the DST_IN pass in drawMasked
        // works on this view's own layer.
        if (!(child instanceof SurfaceView)) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        drawMasked(canvas);

        final float boxedWidth  = border.getWidth();

        // draw the border on top
        if (boxedWidth > 0) {
            int width = canvas.getWidth() / 2;
            int height = canvas.getHeight() / 2;
            // Example: a 200x200 view with a 10px border gives radius 95. A stroke 10px wide,
            // centred on that radius, spans 90 to 100 and ends at the edge.
            float radius = Math.min(width, height) - boxedWidth / 2f;

            if (!semicircle) {
                canvas.drawCircle(width, height, radius, border.getPaint());
            } else {
                RectF oval = new RectF(width - radius, height - radius,
                        width + radius, height + radius);
                // The sweep runs 180 degrees clockwise from 3 o'clock, which covers the lower
                // half.
                canvas.drawArc(oval, 0, 180, false, border.getPaint());
            }
        }
    }

    @Override
    public void setSelected(boolean selected) {
        // The border is updated before super.setSelected, which redraws the view if the state
        // changed.
        border.setSelected(getResources(), AvatarPaints.getStyle(this), selected);
        super.setSelected(selected);
    }

    /**
     * The child is drawn first and then cut to a circle. A full-size ARGB_8888 bitmap is allocated
     * on every draw and recycled right after.
     */
    private void drawMasked(Canvas canvas) {
        super.dispatchDraw(canvas);

        int width = canvas.getWidth() / 2;
        int height = canvas.getHeight() / 2;
        float boxedWidth  = border.getWidth();

        // inner mask canvas
        Bitmap mask = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas mCanvas = new Canvas(mask);
        Paint maskPaint = new Paint();
        maskPaint.setColor(0xFF000000);
        maskPaint.setStyle(Paint.Style.FILL);
        maskPaint.setAntiAlias(semicircle);
        // Uses the same radius as the border's centre line, so the inner half of the border
        // overlaps the child.
        mCanvas.drawCircle(width, height,
                Math.min(width, height) - boxedWidth / 2f, maskPaint);

        // apply the mask, all pixels outside the drawn circle turn transparent
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        canvas.drawBitmap(mask, 0, 0, maskPaint);
        mask.recycle();
    }

}
