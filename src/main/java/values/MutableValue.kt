package values

import androidx.lifecycle.MutableLiveData

open class MutableValue<T>(value: T) : MutableLiveData<T>(value) {
    @Suppress("UNCHECKED_CAST")
    override fun getValue(): T = super.getValue() as T
}
