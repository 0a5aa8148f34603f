/*
 * A layout that inflates an image button with a text label, takes the label from its styleable
 * attributes and forwards taps on the inner button to a plain lambda.
 */
package cz.talsator.monitoring.ui.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import app.ui.binding.ImageButtonTextBinding
import cz.talsator.monitoring.R
import timber.log.Timber

class GoogleSignView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val binding = ImageButtonTextBinding.inflate(
        LayoutInflater.from(context),
        this,
        true
    )

    private fun invokeAction(action: () -> Unit, view: View) {
        action.invoke()
    }

    fun setOnClickListener(action: () -> Unit) {
        // Attaches to the inner image button, not to this layout; the clicked view is passed
        // along, but invokeAction ignores it.
        binding.imageButton.setOnClickListener { view: View -> invokeAction(action, view) }
    }

    init {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.GoogleSignView)
        // Any exception while reading the label is logged and swallowed, so recycle still runs
        // afterwards.
        try {
            binding.labelText.text = typedArray.getString(0)
        } catch (exception: Exception) {
            Timber.tag("GoogleSignView\$init")
                .e("Failed setup attrs at: $exception")
        }
        typedArray.recycle()
    }
}
