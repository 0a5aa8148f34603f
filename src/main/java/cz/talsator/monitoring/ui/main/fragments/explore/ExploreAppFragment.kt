package cz.talsator.monitoring.ui.main.fragments.explore

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cz.talsator.monitoring.databinding.FragmentExploreBinding
import cz.talsator.monitoring.ui.BaseFragment
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * The Explore tab of the main screen: category chips above the list of explore items; a tapped item opens its URL.
 */
class ExploreAppFragment : BaseFragment<FragmentExploreBinding>() {

    private val viewModel: ExploreAppVM by viewModel()

    private val categoriesAdapter = ExploreAppCategoriesAdapter { viewModel.selectCategory(it) }
    private val itemsAdapter = ExploreAppItemsAdapter { startActivity(Intent(Intent.ACTION_VIEW, it.url)) }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflateBinding(FragmentExploreBinding.inflate(inflater, container, false))

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        withBinding {
            rvCategories.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
            rvCategories.adapter = categoriesAdapter
            rvItems.layoutManager = LinearLayoutManager(requireContext())
            rvItems.adapter = itemsAdapter
            swipeToRefresh.setOnRefreshListener { viewModel.load() }
        }
        viewModel.categories.observe(viewLifecycleOwner) { categoriesAdapter.setCategories(it) }
        viewModel.selectedCategory.observe(viewLifecycleOwner) { categoriesAdapter.setSelectedCategory(it) }
        viewModel.items.observe(viewLifecycleOwner) { itemsAdapter.setItems(it) }
        viewModel.loading.observe(viewLifecycleOwner) { withBinding { swipeToRefresh.isRefreshing = it } }
    }
}
