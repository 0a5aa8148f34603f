/*
 * Lets the user pick an intensity with a seek bar or with min and max icons, reporting it through
 * the single callback set by setOnIntensitySetListener. The bar reports only when a drag ends,
 * while the icons report 1 or 100 directly without moving the bar.
 */
package cz.talsator.monitoring.ui.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.SeekBar
import app.ui.binding.IconSeekBarBinding
import timber.log.Timber

class BrightnessSlider @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val binding: IconSeekBarBinding = IconSeekBarBinding.inflate(LayoutInflater.from(context), this, true)
    /**
     * Null until a listener is set, so until then every input is dropped. A later call replaces
     * the earlier listener.
     */
    private var intensityListener: ((Int) -> Unit)? = null

    init {
        setupListeners()
    }

    private fun setupListeners() {
        binding.apply {
            iconRight.setOnClickListener { onMaxClicked() }
            iconLeft.setOnClickListener { onMinClicked() }

            seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                // Only logs, so programmatic and mid-drag changes never reach the listener.
                override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                    Timber.d("onProgressChanged:$progress")
                }

                override fun onStartTrackingTouch(seekBar: SeekBar) {
                    Timber.d("onStartTrackingTouch")
                }

                override fun onStopTrackingTouch(seekBar: SeekBar) {
                    Timber.d("onStopTrackingTouch")
                    // The reported intensity never drops below 1
                    intensityListener?.invoke(seekBar.progress.coerceAtLeast(1))
                }
            })
        }
    }

    fun setOnIntensitySetListener(listener: (Int) -> Unit) {
        intensityListener = listener
    }

    private fun onMinClicked() {
        intensityListener?.invoke(MIN_LEVEL)
    }

    private fun onMaxClicked() {
        intensityListener?.invoke(MAX_LEVEL)
    }

    /**
     * Moves the bar without notifying the listener, because intensity is reported only from
     * onStopTrackingTouch.
     */
    fun setProgress(progress: Int) {
        binding.seekBar.progress = progress
    }

    companion object {
        private const val MAX_LEVEL = 100
        private const val MIN_LEVEL = 1
    }
}
