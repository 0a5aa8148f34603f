/*
 * Displays a text string handed over in the launching intent inside a scrolling message layout
 * locked to portrait. The string goes to LogVM.showAppLog, and whatever LogVM publishes through
 * its log LiveData is written into the layout's message view.
 */
package cz.talsator.monitoring.ui.log

import android.os.Bundle
import cz.talsator.monitoring.ui.BaseActivity
import app.ui.binding.ScrollMessageBinding
import app.extensions.lockPortraitOrientation
import app.extensions.observeLiveData
import app.logview.LogVM
import org.koin.androidx.viewmodel.ext.android.viewModel

class LogActivity : BaseActivity<ScrollMessageBinding>() {

    private val viewModel by viewModel<LogVM>()

    companion object {
        const val KEY_TEXT = "text"
        // Packs the text under KEY_TEXT, the extra that onCreate reads back.
        fun createArguments(text: String): Bundle {
            return Bundle().apply {
                putString(KEY_TEXT, text)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        lockPortraitOrientation()

        val binding = ScrollMessageBinding.inflate(layoutInflater)
        setBinding(binding)

        observeLiveData(viewModel.log) { text ->
            val messageText = getBinding().textMessage
            messageText.text = text
        }

        val log = intent.getStringExtra(KEY_TEXT)
        // A missing extra shows the literal word error instead.
        viewModel.showAppLog(log ?: "error")
    }
}
