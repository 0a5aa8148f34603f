/*
 * Loading overlay showing a percentage that counts up on a Timer. startLoading shows the view and
 * schedules one-percent steps every 300 ms. stopLoading hides the view, drops the timer and resets
 * the count to 0.
 */
package cz.talsator.monitoring.ui.views

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import app.ui.binding.LoadingIndicatorBinding
import java.util.Timer
import java.util.TimerTask
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

class ProgressBarWithAnimation @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val binding: LoadingIndicatorBinding =
        LoadingIndicatorBinding.inflate(/* inflater = */ LayoutInflater.from(context), /* parent = */
            this,
            /* attachToParent = */ true
        )

    private var progress: Int = 0

    /**
     * Each instance owns its timer, so isLoading reflects only this instance.
     */
    private var loadingTimer: Timer? = null

    @SuppressLint("SetTextI18n")
    private fun incrementProgress() {

        // Caps the value at 99: 98 becomes 99 and 99 stays. From 0, the cap is reached after 99
        // ticks, about 30 seconds.
        if (progress <= 98) {
            progress += 1
        }

        binding.subtitle.text = "$progress %"
    }

    fun isLoading(): Boolean {
        return loadingTimer != null
    }

    fun startLoading() {
        binding.root.apply {
            visibility = View.VISIBLE
        }
        // Cancels any earlier timer so that two timers never step the same count. progress is not
        // reset here, so counting resumes from its current value.
        loadingTimer?.cancel()
        loadingTimer = Timer().apply {
            scheduleAtFixedRate(
                object : TimerTask() {
                    override fun run() {
                        // The task runs on the timer's thread, so the text update is launched on
                        // the main dispatcher.
                        MainScope().launch {
                            incrementProgress()
                        }
                    }
                }, 0, 300
            )
        }
    }

    fun stopLoading() {
        progress = 99
        incrementProgress()
        binding.root.apply {
            visibility = View.GONE
        }
        loadingTimer?.cancel()
        loadingTimer = null
        progress = 0
    }

}
