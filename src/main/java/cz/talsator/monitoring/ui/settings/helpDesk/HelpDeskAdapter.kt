/*
 * Runs a scripted help conversation in a RecyclerView. Every entry is a ChatbotItem in one mutable
 * list that the adapter and its inner view holders share. Construction seeds an opening message
 * block and one button per HelpTopic entry. Tapping a topic appends the user's pick, that topic's
 * answers and a yes/no prompt. Answering the prompt logs an analytics event, stores the thumb icon
 * on the prompt item, and appends a closing message plus a fresh set of topic buttons. Each change
 * redraws the whole list, and getItemViewType and onCreateViewHolder must keep the same numeric
 * code for each item kind.
 */
package cz.talsator.monitoring.ui.settings.helpDesk

import app.analytics2.AnalyticsHelper
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.recyclerview.widget.RecyclerView
import app.ui.HelpTopic
import cz.talsator.monitoring.R
import cz.talsator.monitoring.ui.settings.helpDesk.HelpDeskAdapter.ChatbotItem.ChatbotConfirmation
import cz.talsator.monitoring.ui.settings.helpDesk.HelpDeskAdapter.ChatbotItem.ChatbotMessageList
import cz.talsator.monitoring.ui.settings.helpDesk.HelpDeskAdapter.ChatbotItem.FacebookButton
import cz.talsator.monitoring.ui.settings.helpDesk.HelpDeskAdapter.ChatbotItem.IssueButton
import cz.talsator.monitoring.ui.settings.helpDesk.HelpDeskAdapter.ChatbotItem.UserMessage
import app.ui.binding.GroupButtonsBinding
import app.ui.binding.GuidelineButtonBinding
import app.ui.binding.GuidelineSubmitBinding
import app.ui.binding.IconLabelBinding
import app.ui.binding.ImageContainerBinding
import app.ui.binding.SingleTextBinding
import app.extensions.setDrawables
import app.extensions.startActivitySafely
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import timber.log.Timber

/**
 * Silences the lint warning raised by the full-list notifyDataSetChanged calls made after every
 * change below.
 */
@SuppressLint("NotifyDataSetChanged")
class HelpDeskAdapter(
    private val context: Context,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), KoinComponent {
    /**
     * Resolved lazily through Koin; only the confirmation buttons use it, to log feedback events.
     */
    private val chatbotService: AnalyticsHelper by inject()

    /**
     * Conversation history in display order; the shown code only appends to it, so earlier
     * positions keep their items as the list grows.
     */
    private val items: MutableList<ChatbotItem> = ArrayList()
    private val inflater = LayoutInflater.from(context)

    init {
        val firstMessage: List<Int> =
            if (context.getString(R.string.helpdesk_chatbot_message_3).isNotEmpty()) {
                listOf(
                    R.string.helpdesk_chatbot_message_1,
                    R.string.helpdesk_chatbot_message_2,
                    R.string.helpdesk_chatbot_message_3,
                )
            } else {
                listOf(
                    R.string.helpdesk_chatbot_message_1,
                    R.string.helpdesk_chatbot_message_2,
                )
            }
        // The message block takes position 0, followed by one IssueButton per HelpTopic entry in
        // enum order.
        items.add(ChatbotMessageList(firstMessage))
        addIssueButtons()
        notifyDataSetChanged()
    }

    private fun addIssueButtons() {
        // Called at start and again after each answered prompt, so the full set of topics
        // reappears below every closing message.
        items.addAll(HelpTopic.entries.map { IssueButton(it) })
    }

    override fun getItemCount(): Int = items.size

    /**
     * Each code here is turned back into a holder by onCreateViewHolder. The when is exhaustive
     * over the sealed interface, so a new item kind fails to compile until it gets a code.
     */
    override fun getItemViewType(position: Int): Int {
        val item = items[position]
        return when (item) {
            is ChatbotMessageList -> 0
            is UserMessage -> 1
            is IssueButton -> 2
            is ChatbotConfirmation -> 3
            is FacebookButton -> 4
        }
    }

    /**
     * The casts hold only while getItemViewType and onCreateViewHolder agree, so each holder
     * receives its matching item kind; a mismatch would throw ClassCastException.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        when (holder) {
            is MessageListViewHolder -> holder.bind((item as ChatbotMessageList).messagesRes)
            is UserMessageViewHolder -> holder.bind(item as UserMessage)
            is IssueButtonViewHolder -> holder.bind((item as IssueButton).chatbotIssuesType)
            is ConfirmationViewHolder -> {
                Timber.d("position: $position")
                holder.bind(item as ChatbotConfirmation)
            }
            is FacebookViewHolder -> holder.bind()
        }
    }

    /**
     * Any viewType outside 0..4 throws, which can only happen if a new code is added to
     * getItemViewType without a branch here.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            0 -> MessageListViewHolder(ImageContainerBinding.inflate(inflater, parent, false))
            1 -> UserMessageViewHolder(IconLabelBinding.inflate(inflater, parent, false))
            2 -> IssueButtonViewHolder(GuidelineSubmitBinding.inflate(inflater, parent, false))
            3 -> ConfirmationViewHolder(GroupButtonsBinding.inflate(inflater, parent, false))
            4 ->
                FacebookViewHolder(
                    GuidelineButtonBinding.inflate(
                        inflater,
                        parent,
                        false,
                    ),
                )
            else -> throw Exception("Unsupported type of item.")
        }
    }

    /**
     * Being sealed lets the adapter's when expressions cover every kind without an else branch.
     */
    sealed interface ChatbotItem {
        @JvmInline
        value class ChatbotMessageList(
            @StringRes val messagesRes: List<Int>,
        ) : ChatbotItem

        data class UserMessage(
            @StringRes val textRes: Int,
            @DrawableRes val iconRes: Int,
        ) : ChatbotItem

        @JvmInline
        value class IssueButton(
            val chatbotIssuesType: HelpTopic,
        ) : ChatbotItem

        data object FacebookButton : ChatbotItem

        /**
         * The only mutable item: the confirmation holder writes confirmed and iconRes back so a
         * later rebind shows the answered state; iconRes stays 0 until an answer is picked.
         */
        data class ChatbotConfirmation(
            var confirmed: Boolean,
            var iconRes: Int = 0,
        ) : ChatbotItem
    }

    inner class MessageListViewHolder(private val binding: ImageContainerBinding) :
        RecyclerView.ViewHolder(binding.root) {
        fun bind(
            chatbotMessageList: List<Int>,
        ) {
            with(binding) {
                // Clear the existing views before adding new ones
                contentLayout.removeAllViews()

                chatbotMessageList.forEach { messageRes ->
                    val textView = SingleTextBinding.inflate(inflater)
                    textView.label.text = context.getString(messageRes)
                    contentLayout.addView(textView.root)
                }
            }
        }
    }

    inner class UserMessageViewHolder(private val binding: IconLabelBinding) :
        RecyclerView.ViewHolder(binding.root) {
        fun bind(userMessage: UserMessage) {
            with(binding) {
                labelTextView.text = context.getString(userMessage.textRes)
                labelIconImageView.setImageResource(userMessage.iconRes)
            }
        }
    }

    inner class IssueButtonViewHolder(private val binding: GuidelineSubmitBinding) :
        RecyclerView.ViewHolder(binding.root) {
        fun bind(issueButton: HelpTopic) {
            with(binding.submitButton) {
                text = context.getString(issueButton.nameRes)
                setOnClickListener {
                    // With the opening block at 0 and N topic buttons at 1..N, a first tap puts
                    // the user message, answers and prompt at N+1, N+2 and N+3. Earlier topic
                    // buttons stay tappable and append further rounds.
                    items.add(UserMessage(issueButton.nameRes, issueButton.iconRes))
                    items.add(ChatbotMessageList(issueButton.answersRes))
                    items.add(ChatbotConfirmation(false))
                    notifyDataSetChanged()
                }
            }
        }
    }

    inner class FacebookViewHolder(private val binding: GuidelineButtonBinding) :
        RecyclerView.ViewHolder(binding.root) {
        fun bind() {
            with(binding.actionButton) {
                setOnClickListener {
                    // The link is read at click time and opened as a view intent.
                    val url = this@HelpDeskAdapter.context.getString(R.string.helpdesk_fb_contact_link)

                    this@HelpDeskAdapter.context.startActivitySafely(
                        Intent(Intent.ACTION_VIEW, Uri.parse(url)),
                    )
                }
            }
        }
    }

    inner class ConfirmationViewHolder(private val binding: GroupButtonsBinding) :
        RecyclerView.ViewHolder(binding.root) {
        fun bind(
            chatbotConfirmation: ChatbotConfirmation,
        ) {
            with(binding) {
                labelText.text = context.getString(R.string.helpdesk_chatbot_message_knowledge)

                // Both branches set visibility because a recycled holder may carry the state of
                // another prompt.
                val isConfirmed = chatbotConfirmation.confirmed
                if (isConfirmed) {
                    group.visibility = View.GONE
                } else {
                    group.visibility = View.VISIBLE
                }

                // Restores the stored thumb icon on rebind; after an answer, iconRes holds the
                // drawable chosen below.
                labelText.setDrawables(right = chatbotConfirmation.iconRes)

                // Shared by both answer buttons: it appends the closing message and new topic
                // buttons, hides the buttons, and marks the item confirmed so later binds keep
                // them hidden.
                fun onConfirmation() {
                    items.add(ChatbotMessageList(listOf(R.string.helpdesk_chatbot_message_3)))
                    addIssueButtons()
                    group.visibility = View.GONE
                    chatbotConfirmation.confirmed = true
                    notifyDataSetChanged()
                }

                // The secondary button records a "yes" answer.
                secondaryButton.setOnClickListener {
                    onConfirmation()
                    // The icon is set on the view at once and also saved in the item, because
                    // notifyDataSetChanged rebinds from the item's fields.
                    labelText.setDrawables(right = R.drawable.ic_thumb_up)
                    chatbotService.logEvent("feedback_message_help_yes")
                    chatbotConfirmation.iconRes = R.drawable.ic_thumb_up
                }

                // The primary button records a "no" answer, mirroring the secondary one apart from
                // icon and event name.
                primaryButton.setOnClickListener {
                    onConfirmation()
                    labelText.setDrawables(right = R.drawable.ic_thumb_down)
                    chatbotConfirmation.iconRes = R.drawable.ic_thumb_down
                    chatbotService.logEvent("feedback_message_help_no")
                }
            }
        }
    }
}
