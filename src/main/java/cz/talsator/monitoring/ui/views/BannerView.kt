/*
 * Shows an icon and a label read once from XML attributes when the view is built; nothing here
 * changes them later.
 */
package cz.talsator.monitoring.ui.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import cz.talsator.monitoring.R
import app.ui.binding.ListItemIconBinding

class BannerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val binding = ListItemIconBinding.inflate(LayoutInflater.from(context), this, true)

    init {
        // Index 0 holds the drawable and index 1 the text. An absent attribute yields null, which
        // clears that view.
        with(context.obtainStyledAttributes(attrs, R.styleable.BannerView)) {
            binding.labelView.text = getString(1)
            binding.badgeView.setImageDrawable(getDrawable(0))
            recycle()
        }
    }
}
