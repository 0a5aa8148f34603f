/*
 * One selectable option in a radio-style group, identified by a reason string and shown as a
 * badge, a shield icon and a label. bind must run first: it stores the reason and images, sets the
 * label and click listener, sizes the badge and draws the initial images. Tapping the badge
 * selects the option and reports its reason. The owner then calls setReason on every option so
 * only the matching one stays selected. A selected option shows its selected image with a green
 * shield; otherwise it shows the default image with a red shield.
 */
package cz.talsator.monitoring.ui.views

import android.content.Context
import android.graphics.BitmapFactory
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import cz.talsator.monitoring.R
import app.ui.binding.IconBadgeRowBinding

class SelectableImageRadioButton @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

  /**
   * Set only by bind; setReason before bind throws.
   */
  lateinit var reason: String
    private set
  @DrawableRes
  private var imageDefaultRes: Int = R.drawable.gradient_circle
  @DrawableRes
  private var imageSelectedRes: Int = R.drawable.gradient_circle
  private var selected: Boolean = false
  private val binding = IconBadgeRowBinding.inflate(LayoutInflater.from(context), this, true)

  private fun updateImage() {
    binding.badge.setImageDrawable(
      ContextCompat.getDrawable(
        context,
        if (selected) imageSelectedRes else imageDefaultRes
      )
    )
    binding.icon.setImageDrawable(
      ContextCompat.getDrawable(
        context,
        if (selected) R.drawable.ic_shield_green else R.drawable.ic_shield_red
      )
    )
  }

  private fun onItemClicked(
    button: SelectableImageRadioButton,
    onSelected: (String) -> Unit,
    reason: String,
    it: View
  ) {
    // Tapping an already selected option does nothing; deselection happens only through setReason.
    if (!button.selected) {
      button.selected = true
      button.updateImage()
      onSelected.invoke(reason)
    }
  }

  // Sets the badge's dimension ratio to that of the default image.
  private fun applyImageSizeConstraints() {
    // The badge's shape follows the default image; for example, a 200x100 bitmap gives the ratio
    // "200:100".
    val bitmap = BitmapFactory.decodeResource(context.resources, imageDefaultRes)
    val constraintSet = ConstraintSet().apply {
      clone(binding.root)
      setDimensionRatio(
        binding.badge.id,
        "${bitmap.width}:${bitmap.height}"
      )
      applyTo(binding.root)
    }
  }

  fun setReason(reason: String) {
    val before = selected
    // Selected only when this option's reason equals the given one; images are redrawn only when
    // that state flips.
    selected = this.reason == reason
    if (before != selected) {
      updateImage()
    }
  }

  fun bind(
    reason: String,
    @DrawableRes imageDefaultRes: Int,
    @DrawableRes imageSelectedRes: Int,
    @StringRes textRes: Int,
    onSelected: (String) -> Unit
  ) {
    this.reason = reason
    this.imageDefaultRes = imageDefaultRes
    this.imageSelectedRes = imageSelectedRes
    binding.label.text = context.getString(textRes)
    binding.badge.setOnClickListener { onItemClicked(this, onSelected, reason, it) }
    // Constraints are applied before updateImage, so the first drawn image already has the right
    // ratio.
    applyImageSizeConstraints()
    updateImage()
  }
}
