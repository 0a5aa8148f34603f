/*
 * Backs the assistant chat list with two kinds of row, user messages and assistant messages, each
 * with its own layout and holder. Messages are only ever appended through the two add methods,
 * which insert at the end and notify the list of that single position. The list starts with three
 * assistant intro messages taken from string resources.
 */
package cz.talsator.monitoring.ui.aiAssistant

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import cz.talsator.monitoring.R
import app.ui.binding.ConstraintTextBinding
import app.ui.binding.SimpleTextBinding

class AiAssistantAdapter(context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    // PRIVATE VARIABLES

    private val items: MutableList<AiAssistantItem>
    private val inflater: LayoutInflater = LayoutInflater.from(context)

    // OVERRIDE FUNCTIONS

    override fun getItemCount(): Int = items.size

    /**
     * The item's class picks the view type, and onCreateViewHolder turns that type into the
     * matching holder, so every position gets the holder for its kind of item.
     */
    override fun getItemViewType(position: Int): Int {
        return when (items[position]) {
            is AiAssistantItem.UserItem -> USER_ITEM
            is AiAssistantItem.AssistantItem -> ASSISTANT_ITEM
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
         return when (viewType) {
             USER_ITEM -> UserViewHolder(SimpleTextBinding.inflate(inflater, parent, false))
             ASSISTANT_ITEM -> AssistantViewHolder(ConstraintTextBinding.inflate(inflater, parent, false))
             else -> throw Exception("Unsupported type of item.")
         }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]

        // The casts hold because RecyclerView reuses a holder only for positions with the same
        // view type, and that type comes from the item's class.
        when (holder) {
            is UserViewHolder -> {
                holder.bind((item as AiAssistantItem.UserItem).text)
            }
            is AssistantViewHolder -> {
                holder.bind((item as AiAssistantItem.AssistantItem).text)
            }
        }
    }

    // PUBLIC METHODS

    fun addAssistantMessage(message: String) {
        // The current size is the index the new item gets; with only the three intro items
        // present, the first message lands at position 3.
        val lastPosition = items.size

        items.add(AiAssistantItem.AssistantItem(message))
        notifyItemInserted(lastPosition)
    }

    fun addUserMessage(message: String) {
        val lastPosition = items.size

        items.add(AiAssistantItem.UserItem(message))
        notifyItemInserted(lastPosition)
    }

    fun getLastPosition(): Int {
        // Never negative here, because init adds three items and nothing removes any, so the
        // smallest result is 2.
        return itemCount - 1
    }

    // INNER CLASSES

    sealed interface AiAssistantItem {

        @JvmInline
        value class UserItem(val text: String) : AiAssistantItem

        @JvmInline
        value class AssistantItem(val text: String) : AiAssistantItem
    }

    inner class UserViewHolder(private val views: SimpleTextBinding) : RecyclerView.ViewHolder(views.root) {

        // PUBLIC METHODS

        fun bind(item: String) {
            views.textView.text = item
        }
    }

    inner class AssistantViewHolder(private val views: ConstraintTextBinding) : RecyclerView.ViewHolder(views.root) {

        // PUBLIC METHODS

        fun bind(item: String) {
            views.textView.text = item
        }
    }

    // COMPANION OBJECT

    private companion object {

        // CONSTANTS

        const val USER_ITEM = 0
        const val ASSISTANT_ITEM = 1
    }

    // INITIALIZATION BLOCK

    init {
        // Runs after inflater is set, since declarations above it are initialized first; it
        // assigns items, which has no initializer of its own.
        items = mutableListOf<AiAssistantItem>(
            AiAssistantItem.AssistantItem(context.getString(R.string.ai_assistant_intro_first)),
            AiAssistantItem.AssistantItem(context.getString(R.string.ai_assistant_intro_second)),
            AiAssistantItem.AssistantItem(context.getString(R.string.ai_assistant_intro_third))
        )
    }
}
