/*
 * Holds the assistant's request state for the screen. Each completion request publishes Loading,
 * then runs the use case and replaces that state with one of three results: the reply text on
 * success, the status code for a Retrofit HTTP failure, or the raw exception for any other
 * failure.
 */
package cz.talsator.monitoring.ui.aiAssistant

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import cz.talsator.monitoring.ui.BaseVM
import app.domain.AiAssistantCompletionUseCase
import retrofit2.HttpException

class AiAssistantActivityVM(private val aiAssistant: AiAssistantCompletionUseCase) : BaseVM() {

    // PRIVATE VARIABLES

    private val mutableState: MutableLiveData<AiAssistantState> = MutableLiveData()

    // PUBLIC VARIABLES

    val state: LiveData<AiAssistantState> = mutableState

    // PUBLIC METHODS

    fun requestCompletion(request: String, isFirstQuestion: Boolean) {
        launch {
            // Set before the call so observers can show progress while the use case runs.
            mutableState.value = AiAssistantState.Loading

            aiAssistant.execute(AiAssistantCompletionUseCase.Input(request, isFirstQuestion))
                .onSuccess { mutableState.value = AiAssistantState.Success(it) }
                .onFailure { exception ->
                    mutableState.value = if (exception is HttpException) {
                        // Only the status code is kept, so the screen can choose its message by
                        // code.
                        AiAssistantState.HttpError(exception.code())
                    } else {
                        AiAssistantState.Error(exception)
                    }
                }
        }
    }

    // INNER CLASSES

    sealed interface AiAssistantState {

        data object Loading : AiAssistantState

        @JvmInline
        value class Error(val exception: Throwable) : AiAssistantState

        @JvmInline
        value class HttpError(val code: Int) : AiAssistantState

        @JvmInline
        value class Success(val response: String) : AiAssistantState
    }
}
