/*
 * Draws a Material slider whose track is split at a separate `volume` value instead of at the
 * thumb's value. Reflection reaches private members declared on Slider's superclass: a method for
 * the track's vertical position, a method that maps a value to a fraction of the range, and the
 * two track paints. onDraw draws the inactive and active segments itself. It then makes both
 * superclass track paints transparent so the superclass pass adds the thumb and label without
 * covering those segments, and restores the colors afterwards. A floating label formatted by
 * VolumeSliderLabelFormatter is installed at construction.
 */
package cz.talsator.clones.ui.parent

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import androidx.core.view.ViewCompat
import com.google.android.material.slider.LabelFormatter
import com.google.android.material.slider.Slider
import cz.gartelix.lois.R

class VolumeSlider @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = R.attr.sliderStyle,
) : Slider(context, attrs, defStyleAttr) {

    var volume = valueFrom
        set(value) {
            // Out-of-range input is clamped rather than rejected; with a range of 0 to 100,
            // assigning 150 stores 100. The invalidate call redraws the split at once.
            field = value.coerceIn(valueFrom, valueTo)
            invalidate()
        }

    /**
     * The lookup goes to Slider's superclass because getDeclaredMethod only finds members declared
     * on that exact class; isAccessible allows calling it although it is not public.
     */
    private val calculateTopMethod = Slider::class.java.superclass.getDeclaredMethod("calculateTop")
        .apply {
            isAccessible = true
        }

    private val normalizeValueMethod =
        Slider::class.java.superclass.getDeclaredMethod("normalizeValue", Float::class.java).apply {
            isAccessible = true
        }

    /**
     * Returns the live Paint object the superclass draws with, so changing its color here also
     * changes what super.onDraw paints.
     */
    private fun getActiveTrackPaint(): Paint {
        return Slider::class.java.superclass.getDeclaredField("activeTrackPaint").apply {
            isAccessible = true
        }.get(this) as Paint
    }

    private fun getInactiveTrackPaint(): Paint {
        return Slider::class.java.superclass.getDeclaredField("inactiveTrackPaint").apply {
            isAccessible = true
        }.get(this) as Paint
    }

    private fun drawActiveTrack(canvas: Canvas, scaledWidth: Int, top: Int) {
        val normalizedVolume = normalizeValueMethod.invoke(this, volume) as Float
        // Converts the volume to an x coordinate; with trackSidePadding 20, scaledWidth 200 and a
        // normalized value of 0.25, the split is at 20 + 0.25 * 200 = 70.
        val volumePosition = trackSidePadding + normalizedVolume * scaledWidth
        // In LTR the active part runs from the left end of the track to the split; in RTL it is
        // mirrored and runs from the split to the right end.
        if (ViewCompat.getLayoutDirection(this@VolumeSlider) == ViewCompat.LAYOUT_DIRECTION_LTR) {
            canvas.drawLine(
                trackSidePadding.toFloat(),
                top.toFloat(),
                volumePosition,
                top.toFloat(),
                getActiveTrackPaint(),
            )
        } else {
            canvas.drawLine(
                volumePosition,
                top.toFloat(),
                (scaledWidth + trackSidePadding).toFloat(),
                top.toFloat(),
                getActiveTrackPaint(),
            )
        }
    }

    private fun drawInactiveTrack(canvas: Canvas, scaledWidth: Int, top: Int) {
        val normalizedVolume = normalizeValueMethod.invoke(this, volume) as Float
        val volumePosition = trackSidePadding + normalizedVolume * scaledWidth
        // The x coordinate where the track ends on the right, which is trackSidePadding plus the
        // track width.
        val rightPos = trackSidePadding + scaledWidth
        // At the maximum the split reaches the end of the track, so no inactive line is drawn.
        if (volume < valueTo) {
            // The inactive part lies on the opposite side of the split from the active part, so
            // the two directions swap ends here.
            if (ViewCompat.getLayoutDirection(this@VolumeSlider) == ViewCompat.LAYOUT_DIRECTION_LTR) {
                canvas.drawLine(
                    volumePosition,
                    top.toFloat(),
                    rightPos.toFloat(),
                    top.toFloat(),
                    getInactiveTrackPaint(),
                )
            } else {
                canvas.drawLine(
                    trackSidePadding.toFloat(),
                    top.toFloat(),
                    volumePosition,
                    top.toFloat(),
                    getInactiveTrackPaint(),
                )
            }
        }
    }

    private var savedActiveColor = getActiveTrackPaint().color

    private var savedInactiveColor = getInactiveTrackPaint().color

    override fun onDraw(canvas: Canvas) {

        // Draw inactive

        val top = calculateTopMethod.invoke(this) as Int
        // The inactive segment is drawn first, then the active one, and both are drawn before the
        // superclass pass so that the thumb ends up on top.
        drawInactiveTrack(canvas, trackWidth, top)

        // Draw active

        if (volume > valueFrom)
            // At the minimum the split sits at the track start, so the active segment is skipped.
            drawActiveTrack(canvas, trackWidth, top)

        // Disable active and inactive paints and draw superclass

        savedActiveColor = getActiveTrackPaint().color
        savedInactiveColor = getInactiveTrackPaint().color
        // Color 0 is fully transparent in ARGB, so super.onDraw still runs its track drawing but
        // leaves no visible track.
        getActiveTrackPaint().color = 0
        getInactiveTrackPaint().color = 0
        super.onDraw(canvas)
        // Restoring the colors is needed because the next frame's custom segments read these same
        // paints.
        getActiveTrackPaint().color = savedActiveColor
        getInactiveTrackPaint().color = savedInactiveColor

    }

    init {
        // The label floats above the thumb, and its text comes from the noise sensitivity
        // formatter rather than the raw number.
        labelBehavior = LabelFormatter.LABEL_FLOATING
        setLabelFormatter(VolumeSliderLabelFormatter(context))
    }

}
