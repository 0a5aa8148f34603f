package livedata

import androidx.lifecycle.MutableLiveData

class InitializedLiveData<T>(value: T) : MutableLiveData<T>(value)
