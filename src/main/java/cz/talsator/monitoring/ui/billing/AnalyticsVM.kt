/*
 * Tracks the sending of a survey answer through a LiveData state machine. Each of the two send
 * methods posts Loading, runs its use case inside launch, and then posts one outcome. The outcome
 * keeps the reason so the observer can tell which answer it belongs to. Both methods write the
 * same mutableState, so overlapping calls interleave their states on the one stream.
 */
package cz.talsator.monitoring.ui.billing

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.domain.SendSurveyUseCase
import app.domain.SendUserSurveyUseCase
import cz.talsator.monitoring.network.exceptions.NoInternetException
import cz.talsator.monitoring.network.models.Survey
import cz.talsator.monitoring.ui.BaseVM

class AnalyticsVM(
    private val sendUserSurvey: SendUserSurveyUseCase,
    private val sendSurvey: SendSurveyUseCase
) : BaseVM() {


    /**
     * This holds no value until the first send call, so observers of state receive nothing before
     * then.
     */
    private val mutableState = MutableLiveData<SurveyState>()
    /**
     * This is the same object upcast to LiveData, so callers observe it but cannot set values
     * through this type.
     */
    val state = mutableState as LiveData<SurveyState>

    fun sendSurvey(survey: Survey, reason: String) {
        launch {
            mutableState.value = SurveyState.Loading
            // Only survey.name and the reason are passed to the use case.
            val result = sendSurvey.execute(
                input = SendSurveyUseCase.Input(
                    survey = survey.name,
                    reason = reason
                )
            )

            // Success and the error branch below are checked independently; the state last written
            // is the one observers keep.
            if (result.isSuccess) {
                mutableState.value = SurveyState.Success(reason)
            }

            // A NoInternetException gets its own state so the UI can handle it apart from other
            // failures; any other throwable is wrapped in Error.
            result.exceptionOrNull()?.let { error ->
                mutableState.value = when (error) {
                    is NoInternetException -> SurveyState.NoInternetError(reason)
                    else -> SurveyState.Error(reason, error)
                }
            }
        }
    }

    /**
     * This follows the same Loading, Success or error steps as sendSurvey, but calls the
     * user-survey use case instead.
     */
    fun sendUserSurvey(survey: Survey, reason: String) {
        launch {
            mutableState.value = SurveyState.Loading
            val result = sendUserSurvey.execute(
                input = SendUserSurveyUseCase.Input(
                    survey = survey.name,
                    reason = reason
                )
            )

            if (result.isSuccess) {
                mutableState.value = SurveyState.Success(reason)
            }

            result.exceptionOrNull()?.let { error ->
                mutableState.value = when (error) {
                    is NoInternetException -> SurveyState.NoInternetError(reason)
                    else -> SurveyState.Error(reason, error)
                }
            }
        }
    }

    /**
     * Each outcome except Loading carries the reason it was sent with; Error also keeps the
     * throwable.
     */
    sealed interface SurveyState {
        @JvmInline
        value class Success(val reason: String) : SurveyState

        @JvmInline
        value class NoInternetError(val reason: String) : SurveyState

        data class Error(
            val reason: String,
            val throwable: Throwable
        ) : SurveyState

        data object Loading : SurveyState
    }
}
