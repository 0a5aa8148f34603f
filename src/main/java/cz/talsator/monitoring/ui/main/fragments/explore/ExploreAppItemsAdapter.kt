/*
 * A RecyclerView adapter that shows ExploreAppItem rows, each with a title, a subtitle, a category
 * and an image. The image is fetched from imageUrl through loadImage, which also receives a
 * drawable resource. A tap passes the whole bound item to onItemClicked. setItems replaces the
 * list and redraws every row, and the adapter keeps no selection state.
 */
package cz.talsator.monitoring.ui.main.fragments.explore

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import cz.gartelix.lois.R
import cz.talsator.monitoring.databinding.ItemExploreAppItemBinding
import cz.talsator.monitoring.device.models.ExploreAppItem
import app.extensions.loadImage

class ExploreAppItemsAdapter(
    private val onItemClicked: (ExploreAppItem) -> Unit
) : RecyclerView.Adapter<ExploreAppItemsAdapter.ViewHolder>() {

    /**
     * Empty until setItems runs, so getItemCount returns 0 and no rows appear.
     */
    private var items: List<ExploreAppItem> = listOf()

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(items[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            ItemExploreAppItemBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
        )
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setItems(items: List<ExploreAppItem>) {
        // The list is kept as given, not copied, so later changes reach the screen only through
        // another setItems call.
        this.items = items
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size

    inner class ViewHolder(
        private val viewBinding: ItemExploreAppItemBinding
    ) : RecyclerView.ViewHolder(viewBinding.root) {

        fun bind(item: ExploreAppItem) {
            viewBinding.titleText.text = item.title
            viewBinding.subtitleText.text = item.subtitle
            viewBinding.categoryText.text = item.category
            // The image is requested again on each bind, because recycled rows receive different
            // items.
            viewBinding.imageView.loadImage(item.imageUrl.toString(), R.drawable.bg_explore_image_content)
            // The listener is set again on each bind, so a recycled row reports the item it now
            // shows.
            viewBinding.root.setOnClickListener {
                onItemClicked(item)
            }
        }
    }
}
