/*
 * Colors its direct children in alternating stripes once inflation ends: index 0, 2 and so on get
 * the odd-row color attribute, and index 1, 3 and so on get the even-row one.
 */
package cz.talsator.clones.ui.settings

import android.content.Context
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.children
import cz.gartelix.lois.R
import cz.talsator.clones.utils.getColorAttr
import timber.log.Timber

class ZebraConstraintLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0,
) : ConstraintLayout(context, attrs, defStyleAttr, defStyleRes) {

    override fun onFinishInflate() {
        // Logs the number of children at debug level.
        Timber.d(childCount.toString())
        val baseColor = context.getColorAttr(R.attr.billingOddRowColor)
        val accentColor = context.getColorAttr(R.attr.billingEvenRowColor)
        // Only direct children are colored, and each background is replaced outright; for example
        // a third child has index 2 and gets the base color.
        children.forEachIndexed { index, view ->
            view.setBackgroundColor(if (index % 2 == 0) baseColor else accentColor)
        }
        // Invoke the superclass method (super) after we do our work
        super.onFinishInflate()
    }

}
