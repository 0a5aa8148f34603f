/*
 * Coil target that writes loaded drawables straight into an ImageView; equality and hash follow
 * the wrapped view, so targets on one view match.
 */
package app.image.target

import android.graphics.drawable.Drawable
import android.widget.ImageView
import coil.target.GenericViewTarget

open class ImageViewTarget(override val view: ImageView) : GenericViewTarget<ImageView>() {

	override var drawable: Drawable?
		get() = view.drawable
		set(value) = view.setImageDrawable(value)

	// Equality is based solely on the wrapped view.
	override fun hashCode() = view.hashCode()

	override fun equals(other: Any?) =
		this === other || (other is ImageViewTarget && view == other.view)
}
