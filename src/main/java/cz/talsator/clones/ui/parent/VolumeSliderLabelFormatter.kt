/*
 * Turns a slider value into one of three noise sensitivity labels: below -60 gives low, -60 up to
 * below -30 gives medium, and -30 or above gives high.
 */
package cz.talsator.clones.ui.parent

import android.content.Context
import com.google.android.material.slider.LabelFormatter
import cz.gartelix.lois.R

internal class VolumeSliderLabelFormatter(private val context: Context) : LabelFormatter {

    override fun getFormattedValue(value: Float): String = context.getString(
        when {
            value < -60 -> R.string.noise_sensitivity_level_low
            value < -30 -> R.string.noise_sensitivity_level_medium
            else -> R.string.noise_sensitivity_level_high
        }
    )

}
