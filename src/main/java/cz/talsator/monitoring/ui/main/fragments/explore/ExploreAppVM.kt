package cz.talsator.monitoring.ui.main.fragments.explore

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.domain.GetExploreAppItemsUseCase
import cz.talsator.monitoring.device.models.ExploreAppItem
import cz.talsator.monitoring.ui.BaseVM

/**
 * Loads the explore items once on creation and again on refresh. The categories are those of the loaded items in
 * their order; choosing one shows only its items, before any choice all items are shown.
 */
class ExploreAppVM(
    private val getExploreAppItemsUseCase: GetExploreAppItemsUseCase,
    application: Application
) : BaseVM() {

    private var allItems: List<ExploreAppItem> = emptyList()

    private val _items = MutableLiveData<List<ExploreAppItem>>()
    val items: LiveData<List<ExploreAppItem>> = _items

    private val _categories = MutableLiveData<List<String>>()
    val categories: LiveData<List<String>> = _categories

    private val _selectedCategory = MutableLiveData<String>()
    val selectedCategory: LiveData<String> = _selectedCategory

    private val _loading = MutableLiveData(false)
    val loading: LiveData<Boolean> = _loading

    init {
        load()
    }

    fun load() {
        launch {
            _loading.value = true
            // A failed load keeps the items shown before.
            getExploreAppItemsUseCase.execute().onSuccess {
                allItems = it
                _categories.value = it.map { item -> item.category }.distinct()
                showItems()
            }
            _loading.value = false
        }
    }

    fun selectCategory(category: String) {
        _selectedCategory.value = category
        showItems()
    }

    private fun showItems() {
        val category = _selectedCategory.value
        _items.value = if (category == null) allItems else allItems.filter { it.category == category }
    }
}
