/*
 * Main-thread hooks for an image load's start, failure and success; each hook defaults to doing
 * nothing.
 */
package app.image.target

import android.graphics.drawable.Drawable
import androidx.annotation.MainThread

interface TargetCallback {

	@MainThread
	fun onStart(placeholder: Drawable?) {}

	@MainThread
	fun onError(error: Drawable?) {}

	@MainThread
	fun onSuccess(result: Drawable) {}

}
