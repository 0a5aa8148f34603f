/*
 * A settings row that inflates its panel layout and takes its starting title, icon, a visibility
 * flag and background from styled attributes. Afterwards, code can toggle a lock marker and swap
 * the background, icon and title by resource id.
 */
package cz.talsator.monitoring.ui.views

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.appcompat.content.res.AppCompatResources
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import cz.talsator.monitoring.R
import app.ui.binding.ImageButtonPanelBinding
import timber.log.Timber

class SettingsOptionView @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

  private val binding = ImageButtonPanelBinding.inflate(LayoutInflater.from(context), this, true)

  init {
    // Attributes are read by index within the SettingsOptionView styleable. Any exception is
    // logged, and the view stays only partly set up.
    val arr: TypedArray =
      context.obtainStyledAttributes(attrs, R.styleable.SettingsOptionView)
    try {
      binding.textViewTwo.setText(arr.getString(3))
      binding.textViewOne.setImageDrawable(arr.getDrawable(1))
      // Hidden unless the attribute is present and true.
      binding.textView.isVisible = arr.getBoolean(2, false)
      binding.textViewOnes.background = arr.getDrawable(0)
    } catch (ex: Exception) {
      Timber.tag("SettingsOptionView\$init")
        .e("Cannot create view due to: $ex")
    }
    // Recycled after the try, so it runs whether or not reading failed.
    arr.recycle()
  }

  fun setLocked(showLock: Boolean) {
    // The lock is shown purely by toggling this child's visibility.
    binding.materialSpaceView.isVisible = showLock
  }

  fun setBackgroundRes(@DrawableRes backgroundRes: Int) {
    binding.textViewOnes.background = AppCompatResources.getDrawable(context, backgroundRes)
  }

  fun setIconRes(@DrawableRes drawableRes: Int) {
    binding.textViewOne.setImageDrawable(ContextCompat.getDrawable(context, drawableRes))
  }

  fun setTitleRes(@StringRes stringRes: Int) {
    binding.textViewTwo.text = context.getString(stringRes)
  }

}
