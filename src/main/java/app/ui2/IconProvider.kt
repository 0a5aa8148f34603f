/*
 * Extends TargetCallback with a getIcon method that returns a Drawable.
 */
package app.ui2

import android.graphics.drawable.Drawable
import app.image.target.TargetCallback

interface IconProvider : TargetCallback {
    fun getIcon(): Drawable
}
