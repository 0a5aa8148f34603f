/*
 * Row with a seek bar and two tappable labels that report a whole-number duration to one listener.
 * Taps on the labels send fixed values, while the seek bar reports only when a drag ends.
 * setProgress moves the bar without reporting anything.
 */
package cz.talsator.monitoring.ui.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.SeekBar
import app.ui.binding.SeekBarRowBinding
import timber.log.Timber

class PlaybackSlider @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val binding: SeekBarRowBinding =
        SeekBarRowBinding.inflate(
            /* inflater = */ LayoutInflater.from(context), /* parent = */this,
            /* attachToParent = */ true
        )

    private var durationListener: ((Int) -> Unit)? = null

    init {
        setupListeners()
    }

    private fun setupListeners() {

        // The two labels send fixed values, 1 and 24, and ignore the seek bar's current position.
        binding.tvMax.setOnClickListener {
            durationListener?.invoke(1)
        }

        binding.tvMin.setOnClickListener {
            durationListener?.invoke(24)
        }

        binding.seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            // Progress changes, including those made by setProgress, are only logged here.
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                Timber.d("onProgressChanged:$progress")
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
                Timber.d("onStartTrackingTouch")
            }

            // Only the end of a drag is reported. A bar released at 0 is raised to 1, and a bar
            // released at 12 sends 12.
            override fun onStopTrackingTouch(seekBar: SeekBar) {
                Timber.d("onStopTrackingTouch")
                val progress = seekBar.progress.coerceAtLeast(1)
                durationListener?.invoke(progress)
            }
        })
    }

    fun setOnDurationSetListener(listener: (Int) -> Unit) {
        this.durationListener = listener
    }

    fun setProgress(progress: Int) {
        binding.seekBar.progress = progress
    }

    companion object

}
