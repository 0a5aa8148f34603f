/*
 * Adds access to the target's view to the load callbacks.
 */
package app.image.target

import android.view.View

interface ViewTarget<T : View> : TargetCallback {
	fun getView(): T
}
