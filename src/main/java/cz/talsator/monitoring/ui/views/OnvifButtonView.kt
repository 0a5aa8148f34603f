/*
 * A clickable icon-and-text tile whose label, icon and starting enabled state come from XML
 * attributes. Clicks on the inner content view are forwarded to one no-argument action set through
 * this class's lambda overload of setOnClickListener, not through the View's own OnClickListener.
 * The enabled state controls whether the content view can be clicked or focused and sets its
 * alpha. That state is saved and restored across configuration changes.
 */
package cz.talsator.monitoring.ui.views

import app.extensions.setEnabledWithAlpha

import android.content.Context
import android.os.Parcelable
import android.util.AttributeSet
import android.view.LayoutInflater

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.use

import cz.talsator.monitoring.R

import kotlinx.parcelize.Parcelize

import timber.log.Timber

import app.ui.binding.ImageTextItemBinding

class OnvifButtonView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0,
) : ConstraintLayout(context, attrs, defStyle) {

    @Parcelize
    data class SavedState(
        val enabled: Boolean,
        val superState: Parcelable?,
    ) : Parcelable

    private val binding = ImageTextItemBinding.inflate(LayoutInflater.from(context), this, true)
    /**
     * Stays null until an action is set, so clicks before that do nothing.
     */
    private var onClickAction: (() -> Unit)? = null

    override fun onSaveInstanceState(): SavedState {
        val savedState = SavedState(isEnabled, super.onSaveInstanceState())
        return savedState
    }

    override fun onRestoreInstanceState(state: Parcelable) {
        (state as SavedState).also {
            isEnabled = it.enabled
            super.onRestoreInstanceState(it.superState)
        }
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        // The enabled state is copied to the content view because that view, not this layout,
        // holds the click listener; disabling it makes it non-clickable so the action cannot fire.
        binding.content.apply {
            isClickable = enabled
            isFocusable = enabled
            setEnabledWithAlpha(enabled)
        }
    }

    fun setOnClickListener(action: () -> Unit) {
        onClickAction = action
    }

    init {
        context.obtainStyledAttributes(attrs, R.styleable.OnvifButtonView).use { typedArray ->
            try {
                binding.text.text = typedArray.getString(R.styleable.OnvifButtonView_text)
                binding.icon.setImageDrawable(typedArray.getDrawable(R.styleable.OnvifButtonView_android_icon))
                isEnabled = typedArray.getBoolean(R.styleable.OnvifButtonView_android_enabled, true)
            } catch (exception: Exception) {
                Timber.e("Failed setup attrs at: $exception")
            }
        }

        // The click reads onClickAction when it happens, so an action set after construction still
        // takes effect.
        binding.content.setOnClickListener { onClickAction?.invoke() }
    }
}
