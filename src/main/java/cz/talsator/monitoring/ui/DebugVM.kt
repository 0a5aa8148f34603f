/*
 * Turns debug-screen actions into calls on domain use cases and reports each outcome to the UI
 * through LiveData. Most actions start a coroutine via launch, run one use case and post a
 * DebugState from its success or failure callback. Because every action shares one state stream,
 * observers see the latest outcome of whichever action finished last. URL switching reports on its
 * own urlChanged stream instead, and the actions need no particular call order.
 */
package cz.talsator.monitoring.ui

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.domain.ClearAppLogUseCase
import app.domain.ConsumePurchaseUseCase
import app.domain.ExportAppLogUseCase
import app.domain.GetCurrentDeviceCapabilitiesUseCase
import app.domain.GetDeviceIdUseCase
import app.domain.GetGroupIdUseCase
import app.domain.ResetQuestionnaireAlertRecurrenceUseCase
import app.domain.SaveBabyTrackerDebugEndTimeUseCase
import app.domain.SetTestUrlUseCase
import timber.log.Timber
import java.io.File

class DebugVM internal constructor(
    private val consumePurchase: ConsumePurchaseUseCase,
    private val resetQuestionnaireAlertRecurrence: ResetQuestionnaireAlertRecurrenceUseCase,
    private val getGroupId: GetGroupIdUseCase,
    private val getDeviceId: GetDeviceIdUseCase,
    private val getCurrentDeviceCapabilities: GetCurrentDeviceCapabilitiesUseCase,
    private val exportAppLog: ExportAppLogUseCase,
    private val clearAppLog: ClearAppLogUseCase,
    private val saveBabyTrackerDebugEndTimeUseCase: SaveBabyTrackerDebugEndTimeUseCase,
    private val setTestUrl: SetTestUrlUseCase,
) : BaseVM() {

    /**
     * Written with postValue because updates come from coroutines; if two posts land before the
     * main thread delivers them, observers get only the latest one.
     */
    private val mutableState = MutableLiveData<DebugState>()
    val state: LiveData<DebugState> = mutableState

    /**
     * Kept apart from state, so a URL switch and the debug results never overwrite each other.
     */
    private val mutableUrlChanged = MutableLiveData<Boolean>()
    val urlChanged: LiveData<Boolean> = mutableUrlChanged

    fun consumePurchase() {
        launch {
            // The use case runs the purchase flow within this coroutine's scope
            consumePurchase.execute(this).onSuccess {
                mutableState.postValue(DebugState.ConsumeInAppSuccess)
            }.onFailure {
                // The dollar sign is escaped so the tag is the literal text
                // DebugVM$consumePurchase and not a string template.
                Timber.tag("DebugVM\$consumePurchase").e(it)
                // A failed purchase consumption gets its own state rather than the generic Error.
                mutableState.postValue(DebugState.ConsumeInAppFailure)
            }
        }
    }

    fun exportAppLog(appLayerLog: String) {
        launch {
            exportAppLog.execute(appLayerLog).onSuccess {
                mutableState.postValue(DebugState.AppLogExported(it))
            }.onFailure {
                Timber.tag("DebugVM\$exportAppLog").e(it)
                mutableState.postValue(DebugState.Error)
            }
        }
    }

    fun getDeviceCapabilities() {
        launch {
            getCurrentDeviceCapabilities.execute()
                .onSuccess {
                    // Capabilities are flattened with toString, so the UI shows whatever text that
                    // object's toString produces.
                    mutableState.postValue(DebugState.CapabilitiesFound(it.toString()))
                }
                .onFailure {
                    // Unlike the purchase and export paths, failures here are not logged, only
                    // reported as Error.
                    mutableState.postValue(DebugState.Error)
                }
        }
    }

    fun getDeviceId() {
        launch {
            getDeviceId.execute().onSuccess {
                mutableState.postValue(DebugState.DeviceIdFound(it))
            }.onFailure {
                mutableState.postValue(DebugState.Error)
            }
        }
    }

    fun getGroupId() {
        launch {
            getGroupId.execute().onSuccess {
                mutableState.postValue(DebugState.GroupIdFound(it))
            }.onFailure {
                mutableState.postValue(DebugState.Error)
            }
        }
    }

    fun resetMonitorSession() {
        // Posts at once, without starting a coroutine or calling any use case.
        mutableState.postValue(DebugState.MonitorSessionReset)
    }

    fun resetQuestionnaireAlertRecurrence() {
        launch {
            resetQuestionnaireAlertRecurrence.execute()
            // Posted after execute returns; any value it returns is not inspected, so this state
            // only means the call completed without throwing.
            mutableState.postValue(DebugState.QuestionnaireReset)
        }
    }

    fun setBabyTrackerDebugEndTime(timeInMillis: Long) {
        launch {
            // Nothing is posted, so observers get no confirmation that the end time was saved.
            saveBabyTrackerDebugEndTimeUseCase.execute(timeInMillis)
        }
    }

    fun setUrl(isTestUrl: Boolean) {
        launch {
            // The requested flag is posted only when the use case returns true: setUrl(true) with
            // a true result posts true, while a false result posts nothing.
            if (setTestUrl.execute(isTestUrl)) {
                mutableUrlChanged.postValue(isTestUrl)
            }
        }
    }

    fun clearAppLog() {
        launch {
            clearAppLog.execute()
                .onSuccess {
                    mutableState.postValue(DebugState.AppLogCleared)
                }
                .onFailure {
                    mutableState.postValue(DebugState.Error)
                }
        }
    }

    /**
     * Each member is one outcome the debug screen can render; the wrapper types carry the value to
     * display.
     */
    sealed interface DebugState {
        data object ConsumeInAppSuccess : DebugState
        data object ConsumeInAppFailure : DebugState
        /**
         * Each value class holds a single payload and is boxed whenever it is used as a
         * DebugState, as in the LiveData.
         */
        @JvmInline
        value class AppLogExported(val file: File) : DebugState
        @JvmInline
        value class AppLogShowed(val text: String) : DebugState
        @JvmInline
        value class CapabilitiesFound(val capabilities: String) : DebugState
        @JvmInline
        value class DeviceIdFound(val deviceId: String) : DebugState
        @JvmInline
        value class GroupIdFound(val groupId: String) : DebugState
        data object FakeUserLocation : DebugState
        data object RealUserLocation : DebugState
        data object MonitorSessionReset : DebugState
        data object QuestionnaireReset : DebugState
        data object Error : DebugState
        data object AppLogCleared : DebugState
    }
}
