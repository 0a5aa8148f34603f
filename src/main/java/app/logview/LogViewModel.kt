package app.logview

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.domain.FetchAppLogUseCase
import cz.talsator.monitoring.ui.BaseVM

/**
 * Loads the app log text for LogActivity.
 */
class LogViewModel(
    private val getAppLogUseCase: FetchAppLogUseCase
) : BaseVM() {

    private val mutableLog = MutableLiveData<String>()
    val log: LiveData<String> = mutableLog

    fun showAppLog(pwd: String) {
        launch {
            mutableLog.value = getAppLogUseCase.execute(pwd)
        }
    }
}
