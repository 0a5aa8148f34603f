/*
 * Drives a subjects-and-cameras screen through two LiveData streams: state carries list, save,
 * delete and photo results, and selectMonitorState carries the choices made when monitoring
 * starts. Subjects are loaded at construction and reloaded after every successful create, edit,
 * delete or camera delete. The loaded lists are cached in subjects and cameras, and the monitoring
 * entry points read them from there. A subject photo is picked first and held in photoUri, then
 * uploaded only after the subject itself is saved. A device-discovery callback is registered once
 * the initial load has been launched and is removed in onCleared.
 */
package cz.talsator.monitoring.ui.subjects

import android.net.Uri
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import cz.talsator.monitoring.R
import cz.talsator.monitoring.core.liveData.SingleLiveEvent
import cz.talsator.monitoring.core.models.GenericMonitoringSubject
import cz.talsator.monitoring.core.models.SubjectWithState
import cz.talsator.monitoring.core.repositories.deviceDiscovery.DeviceDiscoveryCallback
import cz.talsator.monitoring.device.models.AvatarType
import cz.talsator.monitoring.device.models.DiscoveryDevice
import cz.talsator.monitoring.device.models.GenericCamera
import cz.talsator.monitoring.device.models.Subject
import cz.talsator.monitoring.network.exceptions.NoInternetException
import cz.talsator.monitoring.network.models.SubjectMediaFile
import cz.talsator.monitoring.ui.BaseVM
import app.domain.AddDiscoveryCallbackUseCase
import app.domain.ClearGroupCacheUseCase
import app.domain.CreateNewSubjectPhotoUseCase
import app.domain.CreateSubjectUseCase
import app.domain.DeleteCameraUseCase
import app.domain.DeleteSubjectPhotoUseCase
import app.domain.DeleteSubjectUseCase
import app.domain.KickSlaveUseCase
import app.domain.EditSubjectUseCase
import app.domain.GetAllCamerasUseCase
import app.domain.GetDiscoveryDeviceUseCase
import app.domain.GetFreeDevicesUseCase
import app.domain.GetSubjectsWithStateUseCase
import app.domain.PairDeviceUseCase
import app.domain.RemoveDiscoveryCallbackUseCase
import app.domain.SaveNewSubjectPhotoUseCase
import app.domain.RefreshDeviceDiscoveryUseCase
import app.domain.StartDeviceDiscoveryUseCase
import app.domain.UpdateSubjectPhotoUseCase
import kotlinx.coroutines.CoroutineStart
import app.mapper2.toGenericCameraSubject
import app.mapper2.toGenericSubject
import app.mapper2.toSubject
import timber.log.Timber
import app.ui.DeviceRole
import app.ui.MediaSource

class SubjectsVM(
    private val getSubjectsWithState: GetSubjectsWithStateUseCase,
    private val createSubject: CreateSubjectUseCase,
    private val editSubject: EditSubjectUseCase,
    private val createNewSubjectPhoto: CreateNewSubjectPhotoUseCase,
    private val saveNewSubjectPhoto: SaveNewSubjectPhotoUseCase,
    private val updateSubjectPhoto: UpdateSubjectPhotoUseCase,
    private val deleteSubject: DeleteSubjectUseCase,
    private val deleteSubjectPhoto: DeleteSubjectPhotoUseCase,
    private val isSubjectInUse: GetDiscoveryDeviceUseCase,
    private val refreshDeviceDiscovery: RefreshDeviceDiscoveryUseCase,
    private val kickSlave: KickSlaveUseCase,
    private val callToMonitor: PairDeviceUseCase,
    private val subscribeDeviceDiscovery: AddDiscoveryCallbackUseCase,
    private val unsubscribeDeviceDiscovery: RemoveDiscoveryCallbackUseCase,
    private val sendAcceptCallToMonitor: StartDeviceDiscoveryUseCase,
    private val getFreeDevices: GetFreeDevicesUseCase,
    private val clearGroup: ClearGroupCacheUseCase,
    private val getCameras: GetAllCamerasUseCase,
    private val deleteCamera: DeleteCameraUseCase,
) : BaseVM() {
    private val _state = MutableLiveData<SubjectsState>(SubjectsState.Idle)
    val state: LiveData<SubjectsState> = _state

    private val _selectMonitorState = SingleLiveEvent<SelectMonitorSubjectState>()
    val selectMonitorState: LiveData<SelectMonitorSubjectState> = _selectMonitorState

    /**
     * Set on the camera path and public, so the view can also set it. Each new child sheet clears
     * it, so only that sheet's save sends it; a delete does not clear it.
     */
    var photoUri: Uri? = null

    /**
     * Public and mutable; the only addition made here is in updateMasterSelectedSubjects, which
     * adds every subject passed to it whether or not it is active.
     */
    val selectedSubjects = mutableSetOf<SubjectWithState>()
    val selectedCameras = mutableSetOf<GenericCamera>()

    /**
     * Last successful subject list. startMonitoringAsParent and startMonitoringAsSlave look ids up
     * here, so they see whatever the latest reload stored.
     */
    private var subjects: List<SubjectWithState> = emptyList()
    /**
     * Replaced only by a loadSubjects call with onlySubjects = false, such as the one after a
     * camera delete. Calls with the default keep the previous list, which starts empty, so the
     * camera section can show stale or no cameras.
     */
    private var cameras: List<GenericCamera> = emptyList()

    /**
     * Receives discovery updates. Active ids are posted with postValue, which unlike the value
     * setter used elsewhere may be called from any thread.
     */
    private val deviceDiscoveryCallback = object : DeviceDiscoveryCallback {
        override fun onSubjectsUpdated(
            subjectIds: Set<String>,
            playbackSubjectIds: Set<String>,
        ) {
            Timber.d("Active subjects: $subjectIds")
            _state.postValue(SubjectsState.ActiveSubjectsFound(subjectIds))
        }

        // The added id is not used; any added subject only triggers the discovery use case held as
        // sendAcceptCallToMonitor.
        override fun onSubjectAdded(subjectId: String) {
            launch {
                sendAcceptCallToMonitor.execute()
            }
        }
    }

    init {
        launch {
            Timber.d("Init SubjectsVM")
            // loadSubjects launches its own coroutine and returns at once, so the subscription
            // below does not wait for the list to arrive.
            loadSubjects()
            subscribeDeviceDiscovery.execute(deviceDiscoveryCallback)
        }
    }

    /**
     * The camera path of the picker. The created Uri is both emitted and kept in photoUri, so a
     * later save can upload it.
     */
    private fun createNewPhoto() {
        launch {
            _state.value = SubjectsState.Loading
            val result = createNewSubjectPhoto.execute()
            result
                .onSuccess {
                    _state.value = SubjectsState.PhotoFileCreated(it)
                    photoUri = it
                }
                .onFailure {
                    _state.value = SubjectsState.Error(it)
                }
        }
    }

    /**
     * Result.onSuccess is inline, so this return leaves the whole function with the list. On any
     * failure the error is dropped and an empty list comes back, with no state change.
     */
    private suspend fun getCameras(forceOnline: Boolean): List<GenericCamera> {
        val result = getCameras.execute(forceOnline)
        result.onSuccess {
            Timber.d("Got camera list: $it")
            return it
        }
        return emptyList()
    }

    private suspend fun getFreeDevices(): List<DiscoveryDevice> = getFreeDevices.execute()

    /**
     * Runs only after the subject was created. SubjectSaved is emitted only if the upload also
     * succeeds; on failure the subject stays created but SaveSubjectError is shown.
     */
    private suspend fun saveNewSubjectPhoto(subject: Subject, photoUri: Uri) {
        val result = saveNewSubjectPhoto.execute(SubjectMediaFile(subject.id, photoUri))
        result
            .onSuccess {
                refreshDeviceDiscovery.execute()
                _state.value = SubjectsState.SubjectSaved(subject)
                loadSubjects(showLoading = false, forceOnline = true)
            }
            .onFailure {
                _state.value = SubjectsState.SaveSubjectError(it)
            }
    }

    /**
     * Same flow as saveNewSubjectPhoto but replaces an existing photo. Discovery is refreshed
     * before the saved state and the silent, forced-online reload.
     */
    private suspend fun updateSubjectPhoto(subject: Subject, photoUri: Uri) {
        val result = updateSubjectPhoto.execute(SubjectMediaFile(subject.id, photoUri))
        result
            .onSuccess {
                refreshDeviceDiscovery.execute()
                _state.value = SubjectsState.SubjectSaved(subject)
                loadSubjects(showLoading = false, forceOnline = true)
            }
            .onFailure {
                _state.value = SubjectsState.SaveSubjectError(it)
            }
    }

    /**
     * Parent-side selection always reports the MASTER role.
     */
    private fun postSubjectsToState(subjects: List<GenericMonitoringSubject>) {
        launch {
            _selectMonitorState.value = SelectMonitorSubjectState.DevicesWithSubjectsFound(
                subjects,
                DeviceRole.MASTER,
            )
        }
    }

    private fun startSlaveMonitoring(subject: Subject) {
        launch {
            // A successful lookup means another device already holds this subject. Any failure,
            // whatever its cause, is treated as not in use and starts SLAVE monitoring.
            val result = isSubjectInUse.execute(subject.id)
            result.onSuccess { discoveryDevice ->
                Timber.d("Subject already in use")
                // Carries the holding device's id so the view can pass it back to
                // kickSlaveAndStartSlaveMonitoring.
                _selectMonitorState.value = SelectMonitorSubjectState.SubjectAlreadyInUse(
                    discoveryDevice.deviceName,
                    subject,
                    discoveryDevice.deviceId,
                )
            }
            if (result.isFailure) {
                Timber.d("Subject not in use - starting monitoring")
                _selectMonitorState.value = SelectMonitorSubjectState.DeviceWithSubjectFound(
                    subject,
                    DeviceRole.SLAVE,
                )
            }
        }
    }

    /**
     * Fire and forget; the pairing result is not inspected and nothing is emitted.
     */
    fun callToMonitor(subject: Subject, peerDevice: DiscoveryDevice) {
        launch {
            callToMonitor.execute(
                PairDeviceUseCase.PairDeviceInput(
                    subjectId = subject.id,
                    peerDeviceId = peerDevice.deviceId,
                )
            )
        }
    }

    fun callToMonitorAndStartMasterMonitoring(subject: Subject, peerDevice: DiscoveryDevice) {
        launch {
            _selectMonitorState.value = SelectMonitorSubjectState.Loading
            callToMonitor.execute(
                PairDeviceUseCase.PairDeviceInput(
                    subjectId = subject.id,
                    peerDeviceId = peerDevice.deviceId,
                )
            )
            // Follows once execute returns, without checking the pairing result.
            _selectMonitorState.value = SelectMonitorSubjectState.DeviceWithSubjectFound(
                subject,
                DeviceRole.MASTER,
            )
        }
    }

    fun deleteCamera(camera: GenericCamera) {
        launch {
            val result = deleteCamera.execute(camera.id)
            result.onSuccess {
                // onlySubjects = false makes the reload fetch cameras again, so the deleted camera
                // leaves the list.
                loadSubjects(showLoading = false, forceOnline = true, onlySubjects = false)
            }.onFailure {
                // NoInternetError(false) here, whereas a failed list load sends true. Only a load
                // failure sets forceLoadingSubjects.
                when (it) {
                    is NoInternetException -> _state.value = SubjectsState.NoInternetError(false)
                    else -> _state.value = SubjectsState.DeleteSubjectError(it)
                }
            }
        }
    }

    fun deletePhoto() {
        launch {
            photoUri?.let {
                deleteSubjectPhoto.execute(it)
            }
        }
    }

    fun deleteSubject(subject: Subject) {
        launch {
            _state.value = SubjectsState.DeletingSubject
            val result = deleteSubject.execute(subject.id)
            result
                .onSuccess { loadSubjects(showLoading = false, forceOnline = true) }
                .onFailure {
                    when (it) {
                        is NoInternetException -> _state.value = SubjectsState.NoInternetError(false)
                        else -> _state.value = SubjectsState.DeleteSubjectError(it)
                    }
                }
        }
    }

    /**
     * Mirrors saveSubject, but without a photo the saved state reports the subject passed in
     * rather than the one returned by the use case.
     */
    fun editSubject(subject: Subject) {
        launch {
            _state.value = SubjectsState.SavingSubject
            val result = editSubject.execute(subject)
            result
                .onSuccess {
                    // photoUri is a mutable property, so it cannot be smart-cast after the null
                    // check; hence the !!.
                    if (subject.avatarType == AvatarType.CUSTOMIZABLE && photoUri != null) {
                        updateSubjectPhoto(it, photoUri!!)
                    } else {
                        _state.value = SubjectsState.SubjectSaved(subject)
                        loadSubjects(showLoading = false, forceOnline = true)
                    }
                }
                .onFailure {
                    when (it) {
                        is NoInternetException -> _state.value = SubjectsState.NoInternetError(false)
                        else -> _state.value = SubjectsState.SaveSubjectError(it)
                    }
                }
        }
    }

    override fun onCleared() {
        // ATOMIC start means the coroutine cannot be cancelled before it begins running, so the
        // unsubscribe still starts during teardown. super.onCleared runs only after the
        // unsubscribe returns.
        launch(start = CoroutineStart.ATOMIC) {
            unsubscribeDeviceDiscovery.execute(deviceDiscoveryCallback)
            super.onCleared()
        }
    }

    /**
     * With showLoading = false the view gets no LoadingSubjects step, so a SubjectSaved just
     * emitted is followed directly by the new list. forceOnline is passed to both the subject and
     * camera fetches.
     */
    fun loadSubjects(
        showLoading: Boolean = true,
        forceOnline: Boolean = false,
        onlySubjects: Boolean = true,
    ) {
        launch {
            if (showLoading) {
                _state.value = SubjectsState.LoadingSubjects
            }
            getSubjectsWithState.execute(forceOnline)
                .onSuccess { subjectsWithState ->
                    subjects = subjectsWithState
                    if (!onlySubjects) {
                        // Cameras are fetched only after the subjects succeed. A camera failure
                        // yields an empty list, not an error state.
                        cameras = getCameras(forceOnline)
                    }
                    // Example: two subjects and one camera give five items: SubjectsTitle, two
                    // SubjectItems, CamerasTitle, CameraItem. With no cameras, the CamerasTitle
                    // header is still present.
                    _state.value = SubjectsState.SubjectsFound(
                        listOf<SubjectAdapterItem>(SubjectAdapterItem.SubjectsTitle()) +
                            subjects.map { SubjectAdapterItem.SubjectItem(it) } +
                            SubjectAdapterItem.CamerasTitle() +
                            cameras.map { SubjectAdapterItem.CameraItem(it) }
                    )
                }
                .onFailure {
                    when (it) {
                        is NoInternetException -> _state.value = SubjectsState.NoInternetError(true)
                        else -> _state.value = SubjectsState.GetSubjectsError(it)
                    }
                }
        }
    }

    /**
     * Answer to SubjectAlreadyInUse. The kick result is not checked before SLAVE monitoring is
     * reported.
     */
    fun kickSlaveAndStartSlaveMonitoring(deviceId: String, subject: Subject) {
        launch {
            _selectMonitorState.value = SelectMonitorSubjectState.Loading
            kickSlave.execute(deviceId)
            _selectMonitorState.value = SelectMonitorSubjectState.DeviceWithSubjectFound(
                subject,
                DeviceRole.SLAVE,
            )
        }
    }

    /**
     * The camera option creates a file asynchronously; the gallery option only asks the view to
     * open the gallery, whose pick comes back through onGalleryPhotoSelected.
     */
    fun onImagePickerOptionSelected(imagePickerOption: MediaSource) {
        when (imagePickerOption) {
            MediaSource.CAMERA -> createNewPhoto()
            MediaSource.GALLERY -> _state.value = SubjectsState.OpenPhotoGallery
        }
    }

    /**
     * Only stores the Uri with no state change; the upload happens when the subject is saved or
     * edited.
     */
    fun onGalleryPhotoSelected(uri: Uri) {
        photoUri = uri
    }

    /**
     * LiveData replays its last value to new observers, so resetting to Idle stops a handled state
     * from being acted on again.
     */
    fun resetState() {
        _state.value = SubjectsState.Idle
    }

    fun saveSubject(subject: Subject) {
        launch {
            _state.value = SubjectsState.SavingSubject
            val result = createSubject.execute(subject)
            result
                .onSuccess {
                    // The photo is uploaded only for customizable avatars that have a picked Uri;
                    // otherwise the subject counts as saved right away.
                    if (subject.avatarType == AvatarType.CUSTOMIZABLE && photoUri != null) {
                        saveNewSubjectPhoto(it, photoUri!!)
                    } else {
                        _state.value = SubjectsState.SubjectSaved(it)
                        loadSubjects(showLoading = false, forceOnline = true)
                    }
                }
                .onFailure {
                    when (it) {
                        is NoInternetException -> _state.value = SubjectsState.NoInternetError(false)
                        else -> _state.value = SubjectsState.SaveSubjectError(it)
                    }
                }
        }
    }

    /**
     * Ids are matched against both cached lists. Example: ids "c1","a", where a is a subject and
     * c1 a camera, give the subject first and then the camera, because subjects always come before
     * cameras whatever the id order. Unknown ids are dropped, and an empty match still posts an
     * empty list.
     */
    fun startMonitoringAsParent(subjectIds: List<String>) {
        launch {
            _selectMonitorState.value = SelectMonitorSubjectState.Loading
            val selectedSubjects = subjects
                .filter { subjectIds.contains(it.id) }
                .map(SubjectWithState::toSubject)
                .map(Subject::toGenericSubject)
            val selectedCameras = cameras
                .filter { subjectIds.contains(it.id) }
                .map(GenericCamera::toGenericCameraSubject)
            postSubjectsToState(selectedSubjects + selectedCameras)
        }
    }

    fun startMonitoringAsSlave(subjectId: String) {
        launch {
            _selectMonitorState.value = SelectMonitorSubjectState.Loading
            // Looked up in the cached list; nothing is reloaded. If the id is missing, only a
            // warning is logged after Loading.
            val subject =
                subjects.firstOrNull { it.id == subjectId }?.let(SubjectWithState::toSubject)
            if (subject != null) {
                startSlaveMonitoring(subject)
            } else {
                Timber.w("Unable to start slave monitoring for subjectId `$subjectId`")
            }
        }
    }

    /**
     * Inactive subjects get a call-to-monitor offer, but only when free devices exist. The devices
     * are fetched twice: once for the emptiness check and again for the list placed in the event.
     */
    fun updateMasterSelectedSubjects(subject: SubjectWithState) {
        selectedSubjects.add(subject)
        // Active subjects are only recorded in the set.
        if (!subject.active) {
            launch {
                if (getFreeDevices().isEmpty()) return@launch
                val mappedSubject = subject.toSubject()
                _selectMonitorState.value = SelectMonitorSubjectState.CallToMonitorSubjects(
                    mappedSubject,
                    getFreeDevices(),
                    onlyCallToMonitor = true,
                )
            }
        }
    }

    /**
     * Single stream for the list screen. Each new value replaces the previous one, so the view
     * sees only the latest.
     */
    sealed interface SubjectsState {
        /**
         * Groups the four states that carry a Throwable. NoInternetError is not one of them and
         * carries only its reload flag.
         */
        sealed interface ErrorState : SubjectsState { val exception: Throwable }

        data object Loading : SubjectsState

        /**
         * The single-value states are inline value classes, so equality is that of the wrapped
         * value.
         */
        @JvmInline
        value class PhotoFileCreated(val uri: Uri) : SubjectsState
        data object LoadingSubjects : SubjectsState
        data object DeletingSubject : SubjectsState
        data object SavingSubject : SubjectsState
        data object Idle : SubjectsState
        data object NoGroupError : SubjectsState
        data object OpenPhotoGallery : SubjectsState

        @JvmInline
        value class SubjectSaved(val subject: Subject) : SubjectsState

        @JvmInline
        value class ActiveSubjectsFound(val activeSubjectIds: Set<String>) : SubjectsState

        @JvmInline
        value class SubjectsFound(val items: List<SubjectAdapterItem>) : SubjectsState

        @JvmInline
        value class Error(override val exception: Throwable) : ErrorState

        @JvmInline
        value class GetSubjectsError(override val exception: Throwable) : ErrorState

        @JvmInline
        value class SaveSubjectError(override val exception: Throwable) : ErrorState

        @JvmInline
        value class DeleteSubjectError(override val exception: Throwable) : ErrorState

        @JvmInline
        value class NoInternetError(val forceLoadingSubjects: Boolean) : SubjectsState
    }

    /**
     * Events for the monitoring selection flow, sent through the SingleLiveEvent in
     * _selectMonitorState.
     */
    sealed interface SelectMonitorSubjectState {
        data class DevicesWithSubjectsFound(
            val subjects: List<GenericMonitoringSubject>,
            val mode: DeviceRole,
        ) : SelectMonitorSubjectState

        data class DeviceWithSubjectFound(
            val subject: Subject,
            val mode: DeviceRole,
        ) : SelectMonitorSubjectState

        data class SubjectAlreadyInUse(
            val deviceName: String,
            val subject: Subject,
            val deviceId: String,
        ) : SelectMonitorSubjectState

        /**
         * onlyCallToMonitor is always true when emitted here, from updateMasterSelectedSubjects.
         */
        data class CallToMonitorSubjects(
            val subject: Subject,
            val devices: List<DiscoveryDevice>,
            val onlyCallToMonitor: Boolean,
        ) : SelectMonitorSubjectState

        data object Loading : SelectMonitorSubjectState
    }

    /**
     * Rows for the combined subjects-and-cameras list, built in order by loadSubjects.
     */
    sealed interface SubjectAdapterItem {
        /**
         * sectionName holds a string resource id, not text.
         */
        open class SectionTitle(val sectionName: Int) : SubjectAdapterItem

        @JvmInline
        value class SubjectItem(val subject: SubjectWithState) : SubjectAdapterItem

        @JvmInline
        value class CameraItem(val camera: GenericCamera) : SubjectAdapterItem

        /**
         * A plain class, not a data class, so every loadSubjects call creates a header that is
         * unequal to the previous one.
         */
        class SubjectsTitle : SectionTitle(sectionName = R.string.list_header_subjects)

        class CamerasTitle : SectionTitle(sectionName = R.string.list_header_cameras)
    }
}
