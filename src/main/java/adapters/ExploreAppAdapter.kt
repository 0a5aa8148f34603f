/*
 * Shows explore items as image-and-text cards in a RecyclerView and passes the tapped item to the
 * click callback. setItems replaces the whole list and redraws every card. Binding fills three
 * text views and loads the card image from the item's URL.
 */
package adapters

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import cz.talsator.monitoring.device.models.ExploreAppItem
import app.ui.binding.ImageTextCardBinding
import app.extensions.loadImage

internal class ExploreAppAdapter(
    private val onItemClicked: Function1<ExploreAppItem, Unit>,
) : RecyclerView.Adapter<ExploreAppAdapter.ExploreAppViewHolder>() {

    private var items: List<ExploreAppItem> = emptyList()

    override fun getItemCount(): Int {
        return items.count()
    }

    override fun onBindViewHolder(holder: ExploreAppViewHolder, position: Int) {
        holder.bind(items[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ExploreAppViewHolder {
        return ExploreAppViewHolder(
            binding = ImageTextCardBinding.inflate(LayoutInflater.from(parent.context), parent, false),
        )
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setItems(items: List<ExploreAppItem>) {
        this.items = items
        notifyDataSetChanged()
    }

    inner class ExploreAppViewHolder(
        private val binding: ImageTextCardBinding,
    ) : RecyclerView.ViewHolder(binding.root) {

        fun bind(item: ExploreAppItem) {
            // Field placement follows the code: the item's title goes to footerText, its subtitle
            // to subtitleText and its category to titleText.
            binding.footerText.text = item.title
            binding.subtitleText.text = item.subtitle
            binding.titleText.text = item.category
            binding.ivImage.loadImage(item.imageUrl, fallbackImage = 2131231613)

            // The listener is set again on every bind, so a recycled card reports the item it
            // shows now and not the one it showed before.
            binding.root.setOnClickListener {
                onItemClicked(item)
            }
        }
    }
}
