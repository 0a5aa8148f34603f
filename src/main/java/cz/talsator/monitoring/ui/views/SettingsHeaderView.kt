/*
 * Inflates the avatar row layout into this ConstraintLayout at construction and attaches it as a
 * child; no binding is kept and the view has no other behavior.
 */
package cz.talsator.monitoring.ui.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import app.ui.binding.AvatarRowBinding

class SettingsHeaderView @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

  init {
    AvatarRowBinding.inflate(LayoutInflater.from(context), this, true)
  }

}
