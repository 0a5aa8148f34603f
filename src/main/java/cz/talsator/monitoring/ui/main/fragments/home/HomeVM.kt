/*
 * Holds home screen state in state flows and live data that views read through getter methods,
 * while the other methods change that state directly or run use cases inside the base class's
 * launch. The paired device name, the Instagram items and the AI assistant bubble flag are loaded
 * from use cases into flows that start at empty or false defaults, so observers see those defaults
 * until a load finishes. Instagram selection and tip dialog visibility are kept only in memory.
 */
package cz.talsator.monitoring.ui.main.fragments.home

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.domain.GetPairedDeviceNameUseCase
import app.domain.GetShowAiAssistantBubbleUseCase
import app.domain.GetShownInstagramItemsUseCase
import app.domain.IncQuestionnaireCancelledCountUseCase
import app.domain.DataRepositoryHolder
import app.domain.SetHasShownAiAssistantUseCase
import app.domain.UpdateShowedInstagramItemsUseCase
import app.domain.UpdateQuestionnaireDoneUseCase
import cz.talsator.monitoring.core.models.ShownInstagramItems
import cz.talsator.monitoring.ui.BaseVM
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import timber.log.Timber

internal class HomeVM(
    private val getPairedDeviceName: GetPairedDeviceNameUseCase,
    private val updateQuestionnaireDone: UpdateQuestionnaireDoneUseCase,
    private val incQuestionnaireCancelledCount: IncQuestionnaireCancelledCountUseCase,
    private val getShowTipDialogUseCase: DataRepositoryHolder,
    private val loadShowedInstagramItems: GetShownInstagramItemsUseCase,
    private val updateShowedInstagramItems: UpdateShowedInstagramItemsUseCase,
    private val getShowAiAssistantBubbleUseCase: GetShowAiAssistantBubbleUseCase,
    private val setHasShownAiAssistantUseCase: SetHasShownAiAssistantUseCase
) : BaseVM() {

    private val _pairedDeviceName = MutableStateFlow("")
    private val pairedDeviceName = _pairedDeviceName.asStateFlow()

    private val _navigationEvent = MutableLiveData<Unit>()
    private val navigationEvent = _navigationEvent

    private val _dismissEvent = MutableLiveData<Unit>()
    private val dismissEvent = _dismissEvent

    private val _pairingState = MutableLiveData<PairingState>(PairingState.IDLE)
    private val pairingState = _pairingState

    private val _shownInstagramItems = MutableStateFlow(ShownInstagramItems())
    private val shownInstagramItems = _shownInstagramItems.asStateFlow()

    private val _showAiAssistantBubble = MutableStateFlow(false)
    private val showAiAssistantBubble = _showAiAssistantBubble.asStateFlow()

    private val _tipDialogVisible = MutableStateFlow(false)
    private val tipDialogVisible = _tipDialogVisible.asStateFlow()

    private val _selectedInstagramIds = MutableStateFlow<Set<String>>(emptySet())
    private val selectedInstagramIds = _selectedInstagramIds.asStateFlow()

    /**
     * Starts the bubble lookup at construction, so the flag can be set before a view asks for it.
     */
    init {
        initState()
        checkShouldShowAiAssistantBubble()
    }

    private fun checkShouldShowAiAssistantBubble() {
        launch {
            val shouldShow = getShowAiAssistantBubbleUseCase.execute()
            _showAiAssistantBubble.value = shouldShow
        }
    }

    private fun initState() {

    }

    fun setPairingState(target: PairingState) {
        _pairingState.value = target
    }

    fun checkInstagramItems() {
        launch {
            _shownInstagramItems.value = loadShowedInstagramItems.execute()
        }
    }

    fun checkPairedDeviceName() {
        launch {
            Timber.tag("paired-with").d("Check paired device name")
            val result = getPairedDeviceName.execute()
            // On failure the previous name stays, which is the empty string if no lookup has
            // succeeded yet; getOrThrow cannot throw here because success was checked first.
            if (result.isSuccess) {
                val deviceName = result.getOrThrow()
                Timber.tag("paired-with").d("Got paired device name: $deviceName")
                _pairedDeviceName.value = deviceName
            }
        }

    }

    fun getPairingState(): LiveData<PairingState> {
        return pairingState
    }

    fun getSelectedInstagramIdsFlow(): StateFlow<Set<String>> {
        return selectedInstagramIds
    }


    fun getShownInstagramItemsFlow(): StateFlow<ShownInstagramItems> {
        return shownInstagramItems
    }

    fun getPairedDeviceNameFlow(): StateFlow<String> {
        return pairedDeviceName
    }

    fun getAiAssistantBubbleFlow(): StateFlow<Boolean> {
        return showAiAssistantBubble
    }

    fun getNavigationEvent(): LiveData<Unit> {
        return navigationEvent
    }

    fun getDismissEvent(): LiveData<Unit> {
        return dismissEvent
    }

    fun getTipDialogVisibleFlow(): StateFlow<Boolean> = tipDialogVisible

    fun incQuestionnaireCancelledCount() {
        launch {
            incQuestionnaireCancelledCount.execute()
        }
    }

    /**
     * Keeps only selected ids still present in the list, e.g. selected {a, b} and existing [b, c]
     * leave {b}; a set equal to the old one does not make the state flow emit again.
     */
    fun removeNonExistingIds(existingIds: List<String>) {
        val selectedIds = _selectedInstagramIds.value.toMutableSet()
        selectedIds.removeIf { !existingIds.contains(it) }
        _selectedInstagramIds.value = selectedIds
    }

    fun resetPairingState() {
        _pairingState.value = PairingState.IDLE
    }

    fun setAiAssistantShown() {
        launch {
            // The bubble is hidden before the use case runs, so the UI updates without waiting for
            // the shown flag to be saved.
            _showAiAssistantBubble.value = false
            setHasShownAiAssistantUseCase.execute()
        }
    }

    fun toggleTipDialog() {
        _tipDialogVisible.value = !_tipDialogVisible.value
    }

    /**
     * Adds the id if absent and removes it if present, e.g. {a} becomes {} for a and {a, b} for b,
     * always storing a new set.
     */
    fun toggleInstagramId(id: String) {
        val ids = _selectedInstagramIds.value
        _selectedInstagramIds.value = if (ids.contains(id)) {
            ids - id
        } else {
            ids + id
        }
    }

    fun updateQuestionnaireDone() {
        launch {
            updateQuestionnaireDone.execute()
        }
    }

    /**
     * Only the use case receives the items; the shown items flow keeps its old value until
     * checkInstagramItems reloads it.
     */
    fun updateShowedInstagramItemsOnClick(shownInstagramItems: ShownInstagramItems) {
        launch {
            updateShowedInstagramItems.execute(shownInstagramItems)
        }
    }

    /**
     * IDLE is both the initial live data value and the value resetPairingState restores.
     */
    enum class PairingState {
        IDLE,
        PRODUCE_CODE,
        PAIR_CAMERA,
    }
}
