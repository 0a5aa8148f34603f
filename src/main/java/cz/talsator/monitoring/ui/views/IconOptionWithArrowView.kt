/*
 * A row view that inflates an icon, a title and a new indicator, then configures them once from
 * its styleable attributes: icon drawable and size, title text and start margin, indicator
 * visibility, and padding. Each dimension falls back to a resource dimension when its attribute is
 * absent.
 */
package cz.talsator.monitoring.ui.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import cz.talsator.monitoring.databinding.IconOptionWithArrowViewBinding
import cz.talsator.monitoring.R
import app.extensions.getDimenPixels
import app.extensions.setSizePx

class IconOptionWithArrowView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    init {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.IconOptionWithArrowView)
        val binding = IconOptionWithArrowViewBinding.inflate(
            LayoutInflater.from(context),
            this,
            true
        )
        binding.title.text = typedArray.getString(7)
        binding.icon.setImageDrawable(typedArray.getDrawable(1))
        // getDimension returns a float that toInt truncates, so 23.6 pixels becomes 23. The
        // default is icon_size, converted the same way.
        val size = typedArray.getDimension(2, context.getDimenPixels(R.dimen.icon_size).toFloat()).toInt()
        binding.icon.setSizePx(size)
        binding.newIndicator.visibility = if (typedArray.getBoolean(5, false)) {
            View.VISIBLE
        } else {
            View.GONE
        }
        // Index 8 sets both top and bottom padding, while start and end come from their own
        // indices; all three default to the margin dimension.
        val padding = typedArray.getDimension(8, context.getDimenPixels(R.dimen.margin).toFloat()).toInt()
        val paddingStart = typedArray.getDimension(3, context.getDimenPixels(R.dimen.margin).toFloat()).toInt()
        val paddingEnd = typedArray.getDimension(4, context.getDimenPixels(R.dimen.margin).toFloat()).toInt()
        binding.layout.setPadding(paddingStart, padding, paddingEnd, padding)
        val marginStart = typedArray.getDimension(6, context.getDimenPixels(R.dimen.margin).toFloat()).toInt()
        (binding.title.layoutParams as ConstraintLayout.LayoutParams).marginStart = marginStart
        typedArray.recycle()
    }
}
