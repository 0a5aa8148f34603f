/*
 * Renders a fixed list of history categories as RecyclerView rows and highlights one. A row click
 * only reports its category through the callback. The highlight moves only when the caller passes
 * a category to selectCategory, which rebinds every row so each compares itself with the new
 * selection.
 */
package cz.talsator.monitoring.ui.monitoring.history

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import cz.talsator.monitoring.databinding.ItemHistoryCategoryBinding

class MonitoringHistoryCategoriesAdapter(
    private val categories: List<MonitoringHistoryCategory>,
    private val onCategorySelected: (MonitoringHistoryCategory) -> Unit
) : RecyclerView.Adapter<MonitoringHistoryCategoriesAdapter.CategoriesViewHolder>() {

    /**
     * The list must not be empty, because first() throws on an empty list. The first category
     * starts out selected.
     */
    private var selectedCategory = categories.first()

    inner class CategoriesViewHolder(private val binding: ItemHistoryCategoryBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(category: MonitoringHistoryCategory) {
            binding.nameText.setText(category.nameRes)
            val isSelected = category == selectedCategory
            binding.root.isSelected = isSelected
            // Marking both the root and the text as selected lets their state-list drawables and
            // colors follow the selection.
            binding.nameText.isSelected = isSelected
            binding.root.setOnClickListener {
                onCategorySelected(category)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CategoriesViewHolder {
        val binding =
            ItemHistoryCategoryBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return CategoriesViewHolder(binding)
    }

    override fun getItemCount(): Int = categories.size

    @SuppressLint("NotifyDataSetChanged")
    fun selectCategory(category: MonitoringHistoryCategory) {
        selectedCategory = category
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: CategoriesViewHolder, position: Int) {
        holder.bind(categories[position])
    }
}
