/*
 * Shows a row with an avatar background, a status icon and a name read from XML attributes, and
 * opens a URL when tapped. The row gets its URL through setupButtonWithUrl, which also makes it
 * visible. Clicks then launch an ACTION_VIEW intent through startActivitySafely.
 */
package cz.talsator.monitoring.ui.views

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.annotation.StringRes
import androidx.constraintlayout.widget.ConstraintLayout
import cz.talsator.monitoring.R
import app.ui.binding.ShapeImageRowBinding
import app.extensions.setSafeClickListener
import app.extensions.startActivitySafely
import timber.log.Timber

class SocialButtonView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val binding = ShapeImageRowBinding.inflate(LayoutInflater.from(context), this, true)

    init {
        // Values are read by raw index into R.styleable.SocialButtonView, so they follow the order
        // of that styleable's attributes.
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.SocialButtonView)
        try {
            binding.run {
                nameText.text = typedArray.getString(2)
                statusIcon.setImageDrawable(
                    typedArray.getDrawable(1)
                )
                avatarImage.run {
                    background = typedArray.getDrawable(0)
                    // Rounds all four avatar corners by the social_button_avatar_radius dimension.
                    shapeAppearanceModel = shapeAppearanceModel
                        .toBuilder()
                        .setAllCornerSizes(resources.getDimension(R.dimen.social_button_avatar_radius))
                        .build()
                }
            }
        } catch (ex: Exception) {
            // A failure keeps whatever was set before it. The typed array is recycled after the
            // try block either way.
            Timber.tag("SocialButtonView\$init").e(ex)
        }
        typedArray.recycle()
    }

    fun setupButtonWithUrl(@StringRes url: Int) {
        setupButtonWithUrl(context.getString(url))
    }

    fun setupButtonWithUrl(url: String) {
        // An empty URL leaves visibility and click handling unchanged.
        if (url.isNotEmpty()) {
            visibility = View.VISIBLE
            binding.ripple.setSafeClickListener { openUrl(url, it) }
        }
    }

    private fun openUrl(url: String, view: View) {
        context.startActivitySafely(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }
}
