/*
 * Inflates the shared linear root layout into this LinearLayout at construction and attaches it;
 * the view keeps no binding and adds no behavior.
 */
package cz.talsator.monitoring.ui.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import app.ui.binding.LinearRootBinding

class SettingsHorizontalDividerView @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

  init {
    LinearRootBinding.inflate(LayoutInflater.from(context), this, true)
  }

}
