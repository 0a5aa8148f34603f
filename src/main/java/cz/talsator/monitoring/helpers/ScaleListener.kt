/*
 * Keeps a view's uniform zoom between 1× and 10× and shows it as a multiplier label. The zoom
 * changes either through pinch events from a ScaleGestureDetector or through direct calls to the
 * step and reset methods. Every path writes the same value to scaleX and scaleY, then refreshes
 * the label. The view's own scale is therefore the only state, and either axis can be read back as
 * the current zoom.
 */
package cz.talsator.monitoring.helpers

import android.annotation.SuppressLint
import android.view.ScaleGestureDetector
import android.view.View
import com.google.android.material.textview.MaterialTextView
import timber.log.Timber
import kotlin.math.roundToInt

class ScaleListener(
    private val zoomView: View,
    private val zoomTextView: MaterialTextView
) : ScaleGestureDetector.SimpleOnScaleGestureListener() {

    @SuppressLint("SetTextI18n")
    private fun updateZoomLabel(scale: Float) {
        // The label rounds to two decimals: 1.23456 → 123.456 → 123 → 1.23, giving "1.23×", while
        // 2 shows as "2.0×".
        zoomTextView.text = ((scale * 100).roundToInt() / 100f).toString() + "\u00D7"
    }

    fun zoomIn() {
        Timber.d("Zoom in: scaleX = ${zoomView.scaleX}, scaleY = ${zoomView.scaleY}")

        // Step by a fixed increment while clamping the value within a reasonable range.
        val newScale = (zoomView.scaleY + 0.2f).coerceIn(1.0f, 10.0f)

        zoomView.scaleX = newScale
        zoomView.scaleY = newScale

        updateZoomLabel(newScale)
    }

    fun zoomOut() {
        Timber.d("Zoom out: scaleX = ${zoomView.scaleX}, scaleY = ${zoomView.scaleY}")

        // Step by a fixed decrement while clamping the value within a reasonable range.
        val newScale = (zoomView.scaleY - 0.2f).coerceIn(1.0f, 10.0f)

        zoomView.scaleX = newScale
        zoomView.scaleY = newScale

        updateZoomLabel(newScale)
    }

    fun resetZoom() {
        Timber.d("Zoom out to min")

        // Reset the scale back to 1 (original size).
        zoomView.scaleX = 1F
        zoomView.scaleY = 1F

        updateZoomLabel(1F)
    }

    override fun onScale(scaleGestureDetector: ScaleGestureDetector): Boolean {
        // The factor is relative to the previous event, so events compound: at 2.0 with factor 1.1
        // the scale becomes 2.2, and at 9.5 with factor 1.2 the 11.4 is clamped to 10.
        val scale = (zoomView.scaleX * scaleGestureDetector.scaleFactor).coerceIn(1.0f, 10.0f)
        Timber.d("onScale: scale = $scale")

        zoomView.scaleX = scale
        zoomView.scaleY = scale

        updateZoomLabel(scale)
        // Returning true marks the event handled, so the detector measures the next factor from
        // this point instead of accumulating.
        return true
    }
}
