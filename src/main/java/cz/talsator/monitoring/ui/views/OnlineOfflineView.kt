/*
 * An icon-and-text row that shows whether a device is online, driven by the view's enabled state.
 * Enabling it enables the icon and, when text is shown, sets the online string; disabling it sets
 * the disconnected string. The showText attribute is read once to decide whether the text is
 * shown, and this happens before the initial enabled state is applied.
 */
package cz.talsator.monitoring.ui.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.use

import cz.talsator.monitoring.R

import timber.log.Timber

import app.ui.binding.IconTextRowBinding

class OnlineOfflineView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0,
) : ConstraintLayout(context, attrs, defStyle) {

    private val binding: IconTextRowBinding =
        IconTextRowBinding.inflate(LayoutInflater.from(context), this, true)

    private var textVisible = false

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)

        binding.icon.isEnabled = enabled

        // While the text is hidden it is left untouched, so a hidden label keeps whatever text it
        // had.
        if (textVisible) {
            val res = if (enabled) R.string.monitoring_connectivity_online else R.string.monitoring_device_disconnect
            binding.text.text =
                context.getString(res)
        }
    }

    init {
        context.obtainStyledAttributes(attrs, R.styleable.OnlineOfflineView).use { typedArray ->
            try {
                textVisible = typedArray.getBoolean(R.styleable.OnlineOfflineView_showText, true)
                binding.text.visibility = if (textVisible) VISIBLE else GONE

                // This is applied after textVisible is read, so the first setEnabled call already
                // writes the label text; both attributes default to true.
                isEnabled = typedArray.getBoolean(R.styleable.OnlineOfflineView_android_enabled, true)
            } catch (exception: Exception) {
                Timber.e("Failed setup attrs at: $exception")
            }
        }
    }
}
