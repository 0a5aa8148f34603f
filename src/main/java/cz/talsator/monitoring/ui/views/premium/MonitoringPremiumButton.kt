/*
 * Wraps an image button in PremiumView's premium gating and adds checkable behaviour. The
 * constructor reads styled attributes by index: image, enabled flag, checkability, optional size
 * and an optional corner layout. It then routes overlay clicks to the premium dialog listener and
 * inner button clicks to the stored click listener. Because setOnClickListener is overridden,
 * outside listeners see clicks on the inner button only. refreshState runs last so that the
 * buttonEnabled value read from the attributes takes effect.
 */
package cz.talsator.monitoring.ui.views.premium

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import app.extensions.dpToPx
import cz.talsator.monitoring.databinding.ViewMonitoringPremiumButtonBinding
import cz.talsator.monitoring.R
import cz.talsator.monitoring.ui.views.MonitoringPremiumImageButton

class MonitoringPremiumButton @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : PremiumView(context, attrs, defStyleAttr) {

    private val binding = ViewMonitoringPremiumButtonBinding.inflate(layoutInflater, this, true)

    init {
        context.obtainStyledAttributes(attrs, R.styleable.MonitoringPremiumButton).apply {
            // Index 3 holds the image resource; when it is missing, 0 is passed to
            // setImageResource.
            val imgSrcRes = getResourceId(3, 0)
            binding.button.setImageResource(imgSrcRes)

            buttonEnabled = getBoolean(0, true)

            setCheckable(getBoolean(1, false))

            val width = getDimensionPixelSize(4, -1)
            val height = getDimensionPixelSize(2, -1)
            // When only one dimension is given, the other stays -1, which Android reads as
            // MATCH_PARENT. For example, a width of 48 px alone gives 48 px by MATCH_PARENT. The
            // new params replace the inflated ones.
            if (width != -1 || height != -1) {
                binding.button.layoutParams = ConstraintLayout.LayoutParams(width, height)
                binding.button.requestLayout()
            }

            // When the index 5 flag is set, the button is inset from the top and end by 9.dpToPx()
            // and pinned to the parent top, since 0 is the parent id.
            if (getBoolean(5, false)) {
                (binding.button.layoutParams as ConstraintLayout.LayoutParams).apply {
                    marginEnd = 9.dpToPx().toInt()
                    topMargin = 9.dpToPx().toInt()
                    topToTop = 0
                }
                binding.button.requestLayout()

                // Anchor the premium image to the button
                (binding.premiumImage.layoutParams as ConstraintLayout.LayoutParams).apply {
                    // Start-to-end plus end-to-end centres the image on the button's end edge.
                    // Top-to-top plus bottom-to-top centres it on the button's top edge, so the
                    // image sits over the top-end corner.
                    startToEnd = binding.button.id
                    endToEnd = binding.button.id
                    topToTop = binding.button.id
                    bottomToTop = binding.button.id
                }
                binding.premiumImage.requestLayout()
            }

            // The TypedArray must be recycled after the last read above.
            recycle()
        }

        binding.disabledClickContainer.setOnClickListener { dispatchPremiumDialog(it) }
        binding.button.setOnClickListener { dispatchClick(it) }

        refreshState()
    }

    override val button: View
        get() = binding.button

    override val disabledClickContainer: View
        get() = binding.disabledClickContainer

    override val imgPremium: View
        get() = binding.premiumImage

    private var clickListener: OnClickListener? = null

    private fun dispatchPremiumDialog(v: View) {
        showPremiumDialog?.invoke(premiumDialogEvent, premiumDialogType)
    }

    /**
     * Passes the inner button as the clicked view, not this container.
     */
    private fun dispatchClick(v: View) {
        clickListener?.onClick(v)
    }

    fun isChecked(): Boolean = binding.button.isChecked

    fun toggle() {
        binding.button.toggle()
    }

    fun setCheckable(checkable: Boolean) {
        binding.button.setCheckable(checkable)
    }

    fun setChecked(checked: Boolean) {
        binding.button.setChecked(checked)
    }

    fun setInitialChecked(checked: Boolean) {
        // Enables the button directly without changing buttonEnabled, so the next refreshState,
        // for example from setHasPremium, recomputes the enabled state.
        binding.button.isEnabled = true
        binding.button.setChecked(checked)
    }

    fun setOnCheckedChangeListener(listener: (MonitoringPremiumImageButton, Boolean) -> Unit) {
        binding.button.setOnCheckedChangeListener(listener)
    }

    /**
     * Applies the selected state to the inner button only; super is not called, so this
     * container's own selected state is left unchanged.
     */
    override fun setSelected(selected: Boolean) {
        binding.button.isSelected = selected
    }

    override fun setOnClickListener(l: OnClickListener?) {
        clickListener = l
    }
}
