/*
 * Shows a labelled button for starting timelapse recording, with attributes from the
 * OnvifButtonView styleable giving its text, image and enabled state. Taps on the image go to the
 * lambda from setOnClickListener. While recording, setRecordingOn swaps the label for a time
 * readout and indicator and marks the root activated. The readout is filled by repeated
 * setRecordingTime calls.
 */
package cz.talsator.monitoring.ui.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import cz.talsator.monitoring.R
import cz.talsator.monitoring.databinding.ViewOnvifTimelapseButtonBinding
import app.extensions.setEnabledWithAlpha
import timber.log.Timber

class OnvifTimelapseButtonView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private var clickAction: (() -> Unit)? = null

    private val binding = ViewOnvifTimelapseButtonBinding.inflate(
        /* inflater = */ LayoutInflater.from(context),
        /* parent = */ this,
        /* attachToParent = */ true
    )

    /**
     * Mirrors the last value given to setEnabled.
     */
    private var enabled: Boolean = true

    init {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.OnvifButtonView)
        try {
            binding.label.text = typedArray.getString(4)
            binding.image.setImageDrawable(typedArray.getDrawable(2))
            isEnabled = typedArray.getBoolean(1, true)
        } catch (e: Exception) {
            Timber.e("Failed setup attrs at: $e")
        }
        typedArray.recycle()

        binding.image.setOnClickListener(::onClick)
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        this.enabled = enabled
        binding.root.setEnabledWithAlpha(enabled)
        binding.image.isEnabled = enabled
    }

    fun setOnClickListener(action: () -> Unit) {
        this.clickAction = action
    }

    /**
     * For example, true shows the time and the indicator and hides the text, and false reverses
     * that. The activated root lets its styling reflect recording.
     */
    fun setRecordingOn(recording: Boolean) {
        binding.recordingTime.isVisible = recording
        binding.recordingIndicator.isVisible = recording

        binding.label.isVisible = !recording

        binding.root.isActivated = recording
    }

    /**
     * Shows the number unformatted, so 75 appears as "75" with no unit or minute split.
     */
    fun setRecordingTime(time: Int) {
        binding.recordingTime.text = time.toString()
    }

    private fun onClick(view: View) {
        clickAction?.invoke()
    }
}
