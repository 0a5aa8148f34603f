package cz.talsator.monitoring.core.models

import androidx.lifecycle.MutableLiveData
import cz.talsator.monitoring.network.models.Category

open class LocalState {
    val hasPremium = MutableLiveData<Boolean>()
    val playlistCategories = MutableLiveData<List<Category>>()
}
