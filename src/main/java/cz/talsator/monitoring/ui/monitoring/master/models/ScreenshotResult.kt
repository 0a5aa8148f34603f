/*
 * Screenshot states: idle, loading, failure, or success carrying the Uri of the result.
 */
package cz.talsator.monitoring.ui.monitoring.master.models

import android.net.Uri

sealed interface ScreenshotResult {
    data object Idle : ScreenshotResult

    data object Loading : ScreenshotResult

    @JvmInline
    value class Success(val uri: Uri) : ScreenshotResult

    data object Failure : ScreenshotResult
}
