/*
 * Runs a chat screen with the AI assistant. A typed question is added to the list at once and
 * passed to the view model, whose state changes come back through LiveData to add replies, show
 * errors or toggle loading. The adapter holds the messages, while the view model holds only the
 * state of the latest request. Analytics events mark the chat start, each question and each error.
 */
package cz.talsator.monitoring.ui.aiAssistant

import android.os.Bundle
import cz.talsator.monitoring.R
import cz.talsator.monitoring.ui.BaseActivity
import cz.talsator.monitoring.ui.aiAssistant.AiAssistantActivityVM.AiAssistantState
import app.ui.binding.InputListBinding
import app.extensions.textString
import app.extensions.observeLiveData
import app.extensions.showToast
import org.koin.androidx.viewmodel.ext.android.viewModel
import timber.log.Timber

class AiAssistantActivity : BaseActivity<InputListBinding>() {

    private val viewModel: AiAssistantActivityVM by viewModel()
    private val adapter: AiAssistantAdapter by lazy { AiAssistantAdapter(this) }

    /**
     * True until the first non-empty question is sent; it is a plain field, so a new activity
     * instance starts again at true.
     */
    private var firstQuestion = true

    // OVERRIDE METHODS

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        InputListBinding.inflate(layoutInflater).apply {
            setupToolbarWithOverlayRes(this, R.string.ai_assistant_title)
            this@AiAssistantActivity.observeLiveData(viewModel.state) { observeAssistantResultState(it) }
            withBinding { setupViews() }
        }

        logEvent("ai_chat_start")
    }

    // PRIVATE METHODS

    private fun observeAssistantResultState(state: AiAssistantState) {
        // The loading indicator is on only while the state is Loading, and any result state turns
        // it off.
        setLoading(state == AiAssistantState.Loading)

        when (state) {
            is AiAssistantState.Success -> {
                adapter.addAssistantMessage(state.response)
                scrollToBottom()
            }
            is AiAssistantState.HttpError -> {
                Timber.tag("AiAssistantActivity\$observeAssistantResultState").d("Http error, code: ${state.code}")
                logEvent("ai_chat_error")
                showToast(
                    when (state.code) {
                        401 -> R.string.error_unauthorized_code
                        500 -> R.string.error_server_code
                        503 -> R.string.error_maintenance
                        429 -> R.string.error_limit
                        else -> R.string.error_http_code
                    }
                )
            }
            is AiAssistantState.Error -> {
                Timber.tag("AiAssistantActivity\$observeAssistantResultState").e(state.exception)
                logEvent("ai_chat_error")
                showToast(R.string.error_http)
            }
            AiAssistantState.Loading -> Unit
        }
    }

    private fun InputListBinding.setupViews() {
        listRecyclerView.adapter = adapter

        addImageButton.setOnClickListener {
            val question = inputEditText.textString

            // Empty input does nothing: no message is added, no request is sent, and the
            // first-question flag stays set.
            if (question.isNotEmpty()) {
                adapter.addUserMessage(question)
                inputEditText.text?.clear()

                scrollToBottom()

                logEvent("ai_chat_question")
                viewModel.requestCompletion(question, firstQuestion)
                // The flag is cleared only after the request call, so the first question is sent
                // with true and every later one with false.
                firstQuestion = false
            }
        }
    }

    private fun scrollToBottom() {
        getBinding().listRecyclerView.scrollToPosition(adapter.getLastPosition())
    }
}
