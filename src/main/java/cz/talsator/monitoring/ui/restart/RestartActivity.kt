/*
 * Shows the screen that CustomActivityOnCrash opens after the app crashes. It reads the crash
 * config from the launching intent. With no config it logs an error event and finishes. Otherwise
 * a retry button either restarts or closes the app, as the config allows. Every path logs its
 * event name together with the crash stack trace, cut to at most ten lines, both to Timber as an
 * AppCrashRestartException and through logEvent.
 */
package cz.talsator.monitoring.ui.restart

import android.os.Bundle
import cat.ereza.customactivityoncrash.CustomActivityOnCrash
import cat.ereza.customactivityoncrash.config.CaocConfig
import cz.talsator.monitoring.R
import cz.talsator.monitoring.device.exceptions.AppCrashRestartException
import cz.talsator.monitoring.ui.BaseActivity
import app.ui.binding.LottieEmptyStateBinding
import app.extensions.lockPortraitOrientation
import timber.log.Timber

class RestartActivity : BaseActivity<LottieEmptyStateBinding>() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        lockPortraitOrientation()
        val binding = LottieEmptyStateBinding.inflate(layoutInflater)
        setBinding(binding)
        val config = CustomActivityOnCrash.getConfigFromIntent(intent)
        if (config != null) {
            Timber.d("onCreate(): config has data")
            // withBinding runs configureViews with the inflated binding as receiver, so the views
            // below are that binding's fields.
            withBinding { configureViews(config) }
        } else {
            Timber.d("onCreate(): config is null")
            logRestartEvent(EVENT_APP_CRASH_ERROR)
            finish()
        }
        Timber.d("onCreate(): end of restart activity")
    }

    private fun LottieEmptyStateBinding.configureViews(config: CaocConfig) {
        messageText.text = getString(R.string.app_crashed)
        retryButton.text = getString(R.string.common_try_again)
        // Restarting needs both the restart-button flag and a known restart activity class; if
        // either is missing, the same button closes the app instead.
        if (config.isShowRestartButton && config.restartActivityClass != null) {
            Timber.d("onCreate(): crash restart")
            logRestartEvent(EVENT_APP_CRASH_RESTART)
            retryButton.setOnClickListener {
                CustomActivityOnCrash.restartApplication(
                    this@RestartActivity, config
                )
            }
        } else {
            Timber.d("onCreate(): crash close")
            logRestartEvent(EVENT_APP_CRASH_CLOSE)
            retryButton.setOnClickListener {
                CustomActivityOnCrash.closeApplication(
                    this@RestartActivity, config
                )
            }
        }
    }

    private fun logRestartEvent(eventName: String) {
        val stackTrace = CustomActivityOnCrash.getStackTraceFromIntent(intent)
        val message = when {
            stackTrace == null -> "Stack trace is null."
            stackTrace.isEmpty() -> "Stack trace is empty."
            else -> {
                // Collects the index of every newline character; these are the candidate cut
                // points passed to truncateStackTrace.
                val indices = """\n""".toRegex().findAll(stackTrace).map { it.range.last }.toList()
                // A trace with no newline is a single line and is logged whole.
                if (indices.isNotEmpty()) truncateStackTrace(stackTrace, indices) else stackTrace
            }
        }

        Timber.tag("RestartActivity\$logRestartAppEvent").e(AppCrashRestartException(message))
        logEvent(eventName, message)
    }

    // Cuts the stack trace after at most maxLines lines.
    private fun truncateStackTrace(stackTrace: String, lineEndIndices: List<Int>): String {
        val maxLines = 10
        // Example: 15 newlines gives the 10th newline's index, so exactly 10 lines remain. With 3
        // newlines it cuts at the last newline, so any text after the final newline is dropped.
        val shownLines =
            if (lineEndIndices.size > maxLines) lineEndIndices[maxLines - 1] else lineEndIndices[lineEndIndices.size - 1]

        // endIndex is exclusive, so the newline at the cut point is not included.
        return stackTrace.substring(startIndex = 0, endIndex = shownLines)
    }

    private companion object {
        private const val EVENT_APP_CRASH_CLOSE = "app_crash_close"
        private const val EVENT_APP_CRASH_RESTART = "app_crash_restart"
        private const val EVENT_APP_CRASH_ERROR = "app_crash_error"
    }
}
