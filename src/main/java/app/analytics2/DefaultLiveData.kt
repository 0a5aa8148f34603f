/*
 * A MutableLiveData whose getValue never returns null: when no value is set, or null was set, it
 * returns the defaultValue given at construction.
 */
package app.analytics2

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

class DefaultLiveData<T>(private val defaultValue: T) : MutableLiveData<T>() {
    override fun setValue(value: T?) = super.setValue(value)
    override fun observe(owner: LifecycleOwner, observer: Observer<in T?>) = super.observe(owner, observer)
    override fun getValue(): T = super.getValue() ?: defaultValue
}
