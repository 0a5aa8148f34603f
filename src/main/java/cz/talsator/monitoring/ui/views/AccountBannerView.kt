/*
 * Declares a ConstraintLayout that only passes its context and attributes upward.
 */
package cz.talsator.monitoring.ui.views

import android.content.Context
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout

class AccountBannerView(context: Context, attrs: AttributeSet?) :
    ConstraintLayout(context, attrs)
