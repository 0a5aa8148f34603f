/*
 * View model base that turns thrown failures into BaseError values and exposes them through a
 * read-only LiveData for the UI to observe.
 */
package cz.talsator.monitoring.ui

import androidx.lifecycle.LiveData
import cz.talsator.monitoring.core.liveData.SingleLiveEvent
import cz.talsator.monitoring.network.exceptions.NoInternetException

open class BaseErrorHandlingVM : BaseVM() {
    private val errorEvent = SingleLiveEvent<BaseError>()
    val errors: LiveData<BaseError> = errorEvent

    /**
     * Only NoInternetException maps to NetworkError, and any other throwable becomes GeneralError;
     * postValue lets this be called off the main thread.
     */
    protected fun postError(throwable: Throwable) {
        // Classify the failure into a basic error category
        errorEvent.postValue(
            when (throwable) {
                is NoInternetException -> BaseError.NetworkError
                else -> BaseError.GeneralError
            }
        )
    }
}
