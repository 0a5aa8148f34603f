/*
 * Declares a LinearLayout subclass with no members of its own.
 */
package cz.talsator.monitoring.ui.views

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

class TitleWithDividerView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs)
