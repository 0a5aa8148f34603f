/*
 * View model that runs the log-fetching use case in a coroutine and publishes the resulting text
 * to observers through LiveData.
 */
package app.logview

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.domain.FetchAppLogUseCase
import cz.talsator.monitoring.ui.BaseVM

class LogVM(
    private val showAppLog: FetchAppLogUseCase,
) : BaseVM() {

    /**
     * Mutable backing field, exposed only read-only as log.
     */
    private val mutableLog = MutableLiveData<String>()

    val log: LiveData<String> = mutableLog

    fun showAppLog(appLayerLog: String) {
        launch {
            mutableLog.value = showAppLog.execute(appLayerLog)
        }
    }
}
