/*
 * These helpers observe LiveData, bound to the owner's lifecycle, with a plain lambda. One variant
 * is non-null and the other passes nullable values.
 */
package app.extensions

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer

fun <T : Any> LifecycleOwner.observeLiveData(data: LiveData<T>, observer: (T) -> Unit) {
    // This throws NullPointerException if the LiveData ever delivers null.
    data.observe(this, Observer { observer(it!!) })
}

fun <T> LifecycleOwner.observeLiveDataValues(data: LiveData<T>, observer: (T?) -> Unit) {
    data.observe(this, Observer { observer(it) })
}
