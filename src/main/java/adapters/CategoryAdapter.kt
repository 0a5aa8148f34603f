/*
 * Shows category strings in a RecyclerView, marks one as selected and passes a tapped category to
 * the callback given at construction. The list and the selection are kept as adapter state, and
 * each setter replaces its value and then redraws every row. Each row's bind reads the current
 * selection to set its selected state.
 */
package adapters

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.TextBinding

internal class CategoryAdapter(
    private val onCategorySelected: Function1<String, Unit>,
) : RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder>() {

    private var categories: List<String> = emptyList()
    private var selectedCategory: String? = null

    override fun getItemCount(): Int = categories.count()

    override fun onBindViewHolder(holder: CategoryViewHolder, position: Int) {
        holder.bind(categories[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CategoryViewHolder {
        return CategoryViewHolder(
            binding = TextBinding.inflate(LayoutInflater.from(parent.context), parent, false),
        )
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setCategories(categories: List<String>) {
        this.categories = categories
        notifyDataSetChanged()
    }

    /**
     * Storing a selection does not call onCategorySelected; that callback fires only from a row
     * tap.
     */
    fun setSelectedCategory(category: String) {
        selectedCategory = category
        notifyDataSetChanged()
    }

    inner class CategoryViewHolder(
        private val binding: TextBinding,
    ) : RecyclerView.ViewHolder(binding.root) {

        fun bind(category: String) {
            binding.textView.text = category
            // A row is selected only when its text equals the stored category exactly, and while
            // no selection has been set no row is.
            binding.textView.isSelected = category == selectedCategory
            binding.root.setOnClickListener { onCategorySelected(category) }
        }
    }
}
