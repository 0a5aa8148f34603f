/*
 * Static list row that fills its title, subtitle and icon from XML attributes once, at
 * construction, and keeps no binding or state afterwards.
 */
package cz.talsator.monitoring.ui.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import cz.talsator.monitoring.R
import app.ui.binding.ListItemSummaryBinding
import timber.log.Timber

class PairOptionView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    init {
        val binding = ListItemSummaryBinding.inflate(
            /* inflater = */ LayoutInflater.from(context), /* parent = */
            this,
            /* attachToParent = */ true
        )

        // The attribute indices follow the order of R.styleable.PairOptionView. A failed read is
        // logged, and recycle still runs because the catch does not rethrow.
        context.obtainStyledAttributes(attrs, R.styleable.PairOptionView).run {
            try {
                binding.subtitleView.text = getString(2)
                binding.titleView.text = getString(1)
                binding.iconView.setImageDrawable(getDrawable(0))
            } catch (e: Exception) {
                Timber.tag("PairOptionView\$init").e(e)
            }
            recycle()
        }
    }
}
