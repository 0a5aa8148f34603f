/*
 * A RecyclerView adapter that lists category strings, marks the one equal to selectedCategory as
 * selected and reports taps through onCategorySelected. The caller supplies rows with
 * setCategories and the highlight with setSelectedCategory, and each call redraws every row. A tap
 * does not move the highlight by itself: it only runs the callback, so the caller must call
 * setSelectedCategory afterwards.
 */
package cz.talsator.monitoring.ui.main.fragments.explore

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import cz.talsator.monitoring.databinding.ItemExploreAppCategoryBinding

class ExploreAppCategoriesAdapter(
    private val onCategorySelected: (String) -> Unit
) : RecyclerView.Adapter<ExploreAppCategoriesAdapter.ViewHolder>() {

    /**
     * Stays null until setSelectedCategory is first called, so no row is highlighted until then.
     */
    private var selectedCategory: String? = null
    private var categories: List<String> = emptyList()

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(categories[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            ItemExploreAppCategoryBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
        )
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setCategories(categories: List<String>) {
        this.categories = categories
        notifyDataSetChanged()
    }

    fun setSelectedCategory(category: String) {
        this.selectedCategory = category
        // A full redraw is needed because both the old and the new selected rows change state.
        notifyDataSetChanged()
    }

    override fun getItemCount() = categories.size

    /**
     * Declared inner so that bind can read the adapter's selectedCategory.
     */
    inner class ViewHolder(
        private val viewBinding: ItemExploreAppCategoryBinding
    ) : RecyclerView.ViewHolder(viewBinding.root) {

        fun bind(category: String) {
            viewBinding.text.text = category
            // Assigned on every bind, including false, so a recycled row drops a highlight it had
            // for another category.
            viewBinding.text.isSelected = category == selectedCategory
            viewBinding.root.setOnClickListener {
                onCategorySelected(category)
            }
        }
    }
}
