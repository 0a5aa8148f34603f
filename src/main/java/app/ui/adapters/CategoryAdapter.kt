/*
 * A RecyclerView adapter that shows a fixed list of categories, one row each, and highlights the
 * selected one. Each row's view holder shows the category name. When that category equals
 * selectedCategory, it marks both the row and its label as selected, and it sends clicks to
 * onCategorySelected. A click does not change the selection by itself, so the caller must call
 * setSelectedCategory, which redraws every row.
 */
package app.ui.adapters

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import cz.talsator.monitoring.databinding.ItemPlaylistCategoryBinding
import cz.talsator.monitoring.network.models.Category

class CategoryAdapter(
    private val categories: List<Category>,
    private val onCategorySelected: Function1<Category, Unit>
) : RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder>() {
    /**
     * The selection starts at the first category. categories.first() throws NoSuchElementException
     * on an empty list, so the adapter needs at least one category.
     */
    private var selectedCategory: Category = categories.first()

    override fun getItemCount() = categories.size

    override fun onBindViewHolder(holder: CategoryViewHolder, position: Int) {
        holder.bind(categories[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CategoryViewHolder {
        val binding = ItemPlaylistCategoryBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )
        return CategoryViewHolder(binding)
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setSelectedCategory(category: Category) {
        this.selectedCategory = category
        notifyDataSetChanged()
    }

    inner class CategoryViewHolder(private val binding: ItemPlaylistCategoryBinding) : RecyclerView.ViewHolder(binding.layout) {
        private fun handleCategoryClick(category: Category, view: View) {
            onCategorySelected(category)
        }

        fun bind(category: Category) {
            binding.name.text = category.category
            val isSelected = category == selectedCategory
            binding.layout.isSelected = isSelected
            binding.name.isSelected = isSelected
            binding.layout.setOnClickListener { view ->
                handleCategoryClick(category, view)
            }
        }
    }
}
