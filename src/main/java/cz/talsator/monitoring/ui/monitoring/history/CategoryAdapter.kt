/*
 * Shows a fixed list of history categories as tappable rows and highlights the selected one. A tap
 * only reports the category through onCategorySelected and leaves the highlight unchanged. The
 * caller must call setSelectedCategory to move the highlight, which rebinds every row.
 */
package cz.talsator.monitoring.ui.monitoring.history

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.TextOnlyBinding

class CategoryAdapter(
    private val categories: List<HistoryCategory>,
    private val onCategorySelected: (HistoryCategory) -> Unit,
) : RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder>() {
    /**
     * first() throws on an empty list, so the adapter needs at least one category, and the first
     * one starts selected.
     */
    private var selectedCategory: HistoryCategory = categories.first()

    override fun getItemCount(): Int = categories.size

    override fun onBindViewHolder(holder: CategoryViewHolder, position: Int) {
        val category = categories[position]
        holder.bind(category)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CategoryViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val binding = TextOnlyBinding.inflate(inflater, parent, false)

        return CategoryViewHolder(binding)
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setSelectedCategory(category: HistoryCategory) {
        selectedCategory = category
        // Both the old and new selected rows must redraw, and their positions are not tracked, so
        // every row is rebound.
        notifyDataSetChanged()
    }

    inner class CategoryViewHolder(
        private val binding: TextOnlyBinding
    ) : RecyclerView.ViewHolder(binding.content) {
        fun bind(category: HistoryCategory) {
            binding.text.setText(category.nameRes)

            // For example, after setSelectedCategory(PREVIOUS), only the PREVIOUS row gets the
            // selected state on its container and text.
            val isSelected = category == selectedCategory
            binding.content.isSelected = isSelected
            binding.text.isSelected = isSelected

            binding.content.setOnClickListener { onCategorySelected(category) }
        }
    }
}
