/*
 * Shows a volume threshold seek bar in an inflated row and relabels the row as the value changes.
 * Each progress value is sorted into one of three Volume bands. updateVolumeUi copies that band's
 * description into the title and its label and colour into a subtitle badge, which it shifts to
 * the thumb's left edge. Callers receive changes only after calling setThresholdListeners.
 * setThreshold drives the primary progress and setNoiseLevel the secondary progress, both clamped
 * to 0..100.
 */
package cz.talsator.monitoring.ui.views

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.SeekBar
import androidx.annotation.StringRes
import androidx.constraintlayout.widget.ConstraintLayout
import app.ui.binding.SliderRowBinding
import cz.talsator.monitoring.R
import timber.log.Timber

class VolumeSlider @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) :
    LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Inflated with attachToParent true, so the row becomes this layout's child during
     * construction, before any other member uses the binding.
     */
    private val binding: SliderRowBinding =
        SliderRowBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * Any integer is accepted, since only the band choice depends on it. The trailing let discards
     * the result of with, so this returns Unit.
     */
    private fun updateVolumeUi(progress: Int) = with(binding) {
        val config = Volume.fromProgress(progress)

        titleText.text =
            context.getString(config.descriptionRes)
        subtitleText.apply {
            // Move the label so it follows the seek bar thumb
            val params = layoutParams as ConstraintLayout.LayoutParams
            // The thumb bounds are read at the moment this runs, so the badge's start margin
            // follows the thumb's current left edge.
            params.setMargins(
                seekBar.thumb.bounds.left, 0, 0, 0
            )
            setText(config.labelRes)
            layoutParams = params

            backgroundTintList = ColorStateList(
                arrayOf(
                    intArrayOf(android.R.attr.state_enabled)
                ),
                intArrayOf(
                    resources.getColor(
                        config.backgroundColorRes, null
                    )
                )
            )
            visibility = View.VISIBLE
        }
    }.let { }

    fun setThresholdListeners(
        onThresholdChanged: (Int) -> Unit, onThresholdSet: (Int) -> Unit
    ) {
        binding.seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            // fromUser is ignored, so this runs for programmatic changes as well as drags.
            // setThreshold therefore also reaches onThresholdChanged when a listener is set and
            // the value differs.
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                updateVolumeUi(progress)
                onThresholdChanged.invoke(seekBar.progress)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}

            // onThresholdSet fires once, when a drag ends, while onThresholdChanged fires on every
            // step.
            override fun onStopTrackingTouch(seekBar: SeekBar) {
                Timber.d("Volume changed to: ${seekBar.progress}")
                onThresholdSet.invoke(seekBar.progress)
            }
        })
    }

    fun setThreshold(threshold: Int) = with(binding) {
        seekBar.progress = threshold.coerceIn(0, 100)
        // Receives the unclamped value. For 150 the bar shows 100 and the band is HIGH_VOLUME; for
        // -5 the bar shows 0 and the band is LOW_VOLUME.
        updateVolumeUi(threshold)
    }

    fun setNoiseLevel(noise: Int) = with(binding) {
        // Secondary progress shows the noise level behind the thumb without changing the threshold
        // value.
        seekBar.secondaryProgress = noise.coerceIn(0, 100)
    }

    private enum class Volume(
        @StringRes val labelRes: Int, val backgroundColorRes: Int, val descriptionRes: Int
    ) {
        LOW_VOLUME(
            R.string.volume_slider_low_volume_label_text,
            R.color.low_volume,
            R.string.threshold_description_low_volume_label_text
        ),
        MEDIUM_VOLUME(
            R.string.volume_slider_medium_volume_label_text,
            R.color.medium_volume,
            R.string.threshold_description_medium_volume_label_text
        ),
        HIGH_VOLUME(
            R.string.volume_slider_high_volume_label_text,
            R.color.high_volume,
            R.string.threshold_description_high_volume_label_text
        );

        companion object {
            /**
             * The middle band includes both 30 and 60. So 29 is LOW_VOLUME, 30 and 60 are
             * MEDIUM_VOLUME, and 61 is HIGH_VOLUME. Values below 0 fall to LOW and values above
             * 100 to HIGH.
             */
            fun fromProgress(progress: Int) = when {
                progress < 30 -> LOW_VOLUME
                progress in 30..60 -> MEDIUM_VOLUME
                else -> HIGH_VOLUME
            }
        }
    }
}
