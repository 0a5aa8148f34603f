/*
 * Backs the master monitoring screen: it keeps the list of monitored subjects, the selected
 * subject and the bound MasterService, and turns UI actions into use case calls or service
 * commands. Most actions reach per-subject state through serviceLiveData, so they do nothing until
 * a service has been set there. Subjects come from loadSubjects, which then triggers
 * loadInitialMonitorSettings; each change to the list is saved back with the MASTER role. Video
 * recording is started and stopped through the local subject state, and finished files come back
 * through onRecordingFinished. Results reach the UI through LiveData and single-shot events.
 */
package app.master

import android.media.AudioManager
import android.net.Uri
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.domain.GetActualSubjectUseCase
import app.domain.GetFreeOrConnectingDevicesUseCase
import app.domain.GetInitialMonitorSettingsUseCase
import app.domain.GetPlaylistUseCase
import app.domain.GetStartRatingUseCase
import app.domain.GetSubjectAuthUseCase
import app.domain.IncMonitorSessionCountUseCase
import app.domain.IsUserAccountPremiumUseCase
import app.domain.ProcessLocalVideoRecordingUseCase
import app.domain.SaveActualSubjectUseCase
import app.domain.SaveScreenShotUseCase
import app.domain.StartRecordingVideoUseCase
import app.domain.SubjectLookupUseCase
import app.domain.VideoTrackUseCase
import app.device.DeviceRepository
import app.extensions.getOrCreateLocalMasterState
import app.extensions.getOrCreateSlaveState
import values.MutableValue
import app.monitoring.MonitoringMode
import app.util2.orFalse
import cz.talsator.monitoring.core.liveData.SingleLiveEvent
import cz.talsator.monitoring.core.models.GenericMonitoringSubject
import cz.talsator.monitoring.core.models.LocalMasterSubjectState
import cz.talsator.monitoring.core.models.SlaveState
import cz.talsator.monitoring.core.repositories.deviceDiscovery.DeviceDiscoveryManager
import cz.talsator.monitoring.core.repositories.videoRepository.VideoRecordingCallback
import cz.talsator.monitoring.device.models.AvatarType
import cz.talsator.monitoring.device.models.DiscoveryDevice
import cz.talsator.monitoring.device.models.Subject
import cz.talsator.monitoring.device.models.SubjectRole
import cz.talsator.monitoring.messenger.models.StatusMessageData
import cz.talsator.monitoring.network.exceptions.NoInternetException
import cz.talsator.monitoring.network.models.SubjectAuth
import cz.talsator.monitoring.ui.BaseVM
import cz.talsator.monitoring.ui.monitoring.master.MasterService
import cz.talsator.monitoring.ui.monitoring.master.models.MonitorStates
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import timber.log.Timber

class MasterActivityVM internal constructor(
    private val audioManager: AudioManager,
    private val getInitialMonitorSettings: GetInitialMonitorSettingsUseCase,
    private val saveActualSubject: SaveActualSubjectUseCase,
    private val getActualSubject: GetActualSubjectUseCase,
    private val createSubjectImageAuth: GetSubjectAuthUseCase,
    private val getCustomAvatarUrl: SubjectLookupUseCase,
    private val getPlaylistUseCase: GetPlaylistUseCase,
    private val startRecordingVideoUseCase: StartRecordingVideoUseCase,
    private val stopRecordingVideoUseCase: VideoTrackUseCase,
    private val processLocalVideoRecordingUseCase: ProcessLocalVideoRecordingUseCase,
    private val getFreeOrConnectingDevices: GetFreeOrConnectingDevicesUseCase,
    private val getStartRatingUseCase: GetStartRatingUseCase,
    private val incMonitorSessionCountUseCase: IncMonitorSessionCountUseCase,
    private val saveScreenShotUseCase: SaveScreenShotUseCase,
    private val hasUserAccountPremiumUseCase: IsUserAccountPremiumUseCase,
    private val deviceRepository: DeviceRepository,
    private val deviceDiscoveryRepository: DeviceDiscoveryManager
) : BaseVM(), VideoRecordingCallback {
    /**
     * Holds the bound service; every call that goes through serviceLiveData.value?. is skipped
     * while this is empty.
     */
    private val serviceLiveData = MutableLiveData<MasterService>()
    private var currentDeviceId: String? = null
    /**
     * Subject picked by the user; getActiveSubject falls back to the only subject in the list when
     * this is null.
     */
    private var currentSubject: GenericMonitoringSubject? = null
    /**
     * Current list of monitored subjects; it is replaced by loadSubjects, appended to by
     * setGenericSubjects and filtered by removeSubject, and each of these changes is persisted.
     */
    private val subjectsLiveData = MutableValue<List<GenericMonitoringSubject>>(emptyList())
    private var initialLoad = false
    private var cameraSwitched: Boolean = false
    private var retryCount = 0
    private var reviewPending = false

    /**
     * Carries the result of loadInitialMonitorSettings: initial settings, NoInternet or Error.
     */
    private val monitorStatesEvent = MutableLiveData<MonitorStates>()
    private val monitorStatesLiveData: LiveData<MonitorStates> = monitorStatesEvent
    private val subjectEvent = SingleLiveEvent<Subject>()
    private val subjectEventLiveData: LiveData<Subject> = subjectEvent
    /**
     * Fired once the start rating use case asks for a rating and its delay has passed.
     */
    private val unitEvent: SingleLiveEvent<Unit> = SingleLiveEvent()
    private val unitEventLiveData: LiveData<Unit> = unitEvent
    private val videoUriEvent = SingleLiveEvent<Uri>()
    private val videoUriLiveData: LiveData<Uri> = videoUriEvent
    private val refreshEvent = MutableLiveData<Unit>()
    private val reloadEvent = MutableLiveData<Unit>()

    /**
     * The rating check is launched before the device id load; the two run in separate coroutines.
     */
    init {
        checkAppReviewAndCountSession()
        loadCurrentDeviceId()
    }

    fun getServiceLiveData() = serviceLiveData

    fun getCurrentDeviceId() = currentDeviceId
    fun isCameraSwitched() = cameraSwitched
    fun isInitialLoad() = initialLoad
    fun getMonitorStates() = monitorStatesLiveData
    fun getRetryCount() = retryCount
    fun getSubjectEventLiveData() = subjectEventLiveData
    fun getUnitEventLiveData(): LiveData<Unit> = unitEventLiveData
    /**
     * Called back when a recording that startRecordingVideo started has ended; it hands the file
     * and subject id on for processing.
     */
    override fun onRecordingFinished(filePath: String, subjectId: String) {
        // processing of the finished recording must not be cancelled together with the VM scope
        launch(
            context = NonCancellable,
            start = CoroutineStart.ATOMIC
        ) {
            // ATOMIC start means this block still runs even if cancellation comes before it
            // begins.
            processLocalVideoRecordingUseCase.execute(
                ProcessLocalVideoRecordingUseCase.Input(
                    filePath = filePath,
                    subjectId = subjectId
                )
            )
        }
    }

    fun isReviewPending() = reviewPending
    fun setInitialLoad(initialLoad: Boolean) {
        this.initialLoad = initialLoad
    }

    fun setCameraSwitched(value: Boolean) {
        this.cameraSwitched = value
    }

    fun setRetryCount(count: Int) {
        this.retryCount = count
    }

    fun setReviewPending(reviewPending: Boolean) {
        this.reviewPending = reviewPending
    }

    fun setCurrentSubject(genericSubject: GenericMonitoringSubject?) {
        currentSubject = genericSubject
    }

    fun setSpeakerphoneOn(on: Boolean) {
        audioManager.isSpeakerphoneOn = on
    }

    fun setCurrentDeviceId(deviceId: String?) {
        currentDeviceId = deviceId
    }

    fun loadCurrentDeviceId() {
        launch {
            setCurrentDeviceId(deviceRepository.getDeviceId().getOrNull())
        }
    }

    /**
     * Appends the new subjects without checking ids, so a subject whose id is already in the list
     * is added a second time. Only GenericSubject entries are passed to the service and have
     * avatars loaded; every entry, whatever its kind, goes into the list and is saved.
     */
    fun setGenericSubjects(genericSubjects: List<GenericMonitoringSubject>) {
        subjectsLiveData.value = subjectsLiveData.value + genericSubjects
        // only generic subjects carry a full Subject
        val actualSubjects = genericSubjects.mapNotNull {
            (it as? GenericMonitoringSubject.GenericSubject)?.subject
        }

        serviceLiveData.value?.addSubjects(actualSubjects)
        actualSubjects.forEach { subject ->
            loadSubjectAvatar(subject)
        }
        saveActualSubjects()
    }

    /**
     * Switches the subject's video off before the service drops it, then removes every list entry
     * with this id and saves the shortened list.
     */
    fun removeSubject(subjectId: String) {
        findLocalSubjectState(subjectId)?.videoOn?.value = false
        serviceLiveData.value?.removeSubject(subjectId)
        subjectsLiveData.postValue(subjectsLiveData.value.filter { it.id != subjectId })
        saveActualSubjects()
    }

    /**
     * Returns early when no playback status is set, so the service is told to stop playback only
     * when a status was actually cleared.
     */
    fun clearPlaybackStatus(subjectId: String) {
        val playbackVideoData = findSlaveState(subjectId)?.playbackStatus ?: return
        if (playbackVideoData.value == null) return
        playbackVideoData.value = null
        serviceLiveData.value?.playbackVideoOn(false, subjectId)
    }

    fun toggleGreenFilter(byUser: Boolean) {
        currentSubject?.let { subject ->
            val slaveState = findSlaveState(subject.id) ?: return
            slaveState.greenFilterOn.value =
                if (byUser) !slaveState.greenFilterOn.value!! else slaveState.greenFilterOn.value!!
        }
    }

    /**
     * A missing local state or a null recording flag counts as not recording, so the call then
     * tries to start a recording.
     */
    fun toggleRecordingVideo() {
        currentSubject?.let { subject ->
            val isRecording = findLocalSubjectState(subject.id)?.isRecordingVideo?.value
            if (isRecording.orFalse()) {
                stopRecordingVideo(subject.id)
            } else {
                startRecordingVideo(subject.id)
            }
        }
    }

    /**
     * Returns null when no service is bound; otherwise the lookup goes to the service's slave
     * state map through getOrCreateSlaveState.
     */
    fun findSlaveState(subjectId: String): SlaveState? {
        return serviceLiveData.value?.slaveStates?.getOrCreateSlaveState(subjectId)
    }

    private fun findLocalSubjectState(subjectId: String): LocalMasterSubjectState? {
        return serviceLiveData.value?.subjectStates?.getOrCreateLocalMasterState(subjectId)
    }

    /**
     * Searches the list that getDevicesForSubject returns for a null subject and gives the first
     * device with a matching id, or null when none matches.
     */
    fun findDiscoveryDevice(deviceId: String): DiscoveryDevice? {
        return deviceDiscoveryRepository.getDevicesForSubject(null).firstOrNull { it.deviceId == deviceId }
    }

    /**
     * Returns an empty list when there is no active subject, for example with two subjects in the
     * list and none selected.
     */
    suspend fun getFreeOrConnectingDevices(): List<DiscoveryDevice> {
        return getActiveSubject()?.id?.let {
            getFreeOrConnectingDevices.execute(it)
        } ?: emptyList()
    }

    /**
     * Failures are ignored: the list and events stay as they were and the settings are not loaded.
     */
    fun loadSubjects(activeSubjectId: String? = null) {
        launch {
            getActualSubject.execute(true).onSuccess { actualSubjects ->
                subjectsLiveData.value = actualSubjects
                // The subject event fires only when the requested id is found and belongs to a
                // GenericSubject; other subject kinds or unknown ids emit nothing.
                if (activeSubjectId != null) {
                    (actualSubjects.firstOrNull { it.id == activeSubjectId } as? GenericMonitoringSubject.GenericSubject)?.let { genericSubject ->
                        subjectEvent.value = genericSubject.subject
                    }
                }
                // Runs after the list is replaced because loadInitialMonitorSettings reads the
                // subjects from subjectsLiveData.
                loadInitialMonitorSettings()
            }
        }
    }

    fun setVideoOn(videoOn: Boolean) {
        // Does nothing when getActiveSubject() is null, that is, when nothing is selected and there
        // is not exactly one subject (the grid MasterActivity.onCreate opens).
        findLocalSubjectState(getActiveSubject()?.id ?: return)?.videoOn?.value = videoOn
    }

    /**
     * Clears the remote track of each slave state the service holds; the map entries themselves
     * stay.
     */
    fun clearRemoteVideoTracks() {
        serviceLiveData.value?.slaveStates?.forEach {
            it.value.remoteVideoTrack.value = null
        }
    }

    /**
     * The download id and percentage live on the shared master state, so they are reset whatever
     * subject is passed; only the cancel call is per subject.
     */
    fun clearDownloadState(subjectId: String) {
        serviceLiveData.value?.let {
            it.masterState.downloadSegmentId = null
            it.masterState.downloadPercentage.value = null
            it.cancelDownloadSegment(subjectId = subjectId)
        }
    }

    /**
     * An empty playlist is not written, so the categories already shown are kept.
     */
    fun loadPlaylist() {
        launch {
            getPlaylistUseCase.execute().onSuccess { playlist ->
                if (playlist.isNotEmpty()) {
                    serviceLiveData.value?.masterState?.playlistCategories?.value = playlist
                }
            }
        }
    }

    /**
     * singleOrNull gives the sole subject only when the list has exactly one entry; with zero or
     * two or more subjects and none selected this returns null.
     */
    fun getActiveSubject() = currentSubject ?: subjectsLiveData.value.singleOrNull()

    /**
     * Does nothing unless the subject's playback data is VideoPlaybackData.
     */
    fun updatePlaybackPercentage(subjectId: String, uuid: String, percentage: Double) {
        val slaveState = findSlaveState(subjectId) ?: return
        val playbackData = slaveState.videoPlaybackData.value

        if (playbackData !is StatusMessageData.VideoPlaybackData) {
            return
        }
        // a segment may only be played when no other active device controls the playback
        if (playbackData.deviceId == null || playbackData.isActive == false || playbackData.deviceId == currentDeviceId) {
            serviceLiveData.value?.playSegment(
                subjectId = subjectId,
                uuid = uuid,
                playbackPercentage = percentage
            )
        }
    }

    /**
     * Only GenericSubject entries are sent; the launching coroutine is handed over as the scope
     * for the settings work.
     */
    fun loadInitialMonitorSettings() {
        launch {
            getInitialMonitorSettings.execute(
                GetInitialMonitorSettingsUseCase.Input(
                    subjects = subjectsLiveData.value.mapNotNull { (it as? GenericMonitoringSubject.GenericSubject)?.subject },
                    scope = this
                )
            )
                .onSuccess { initialSettings ->
                    saveActualSubject.execute(
                        SaveActualSubjectUseCase.SaveActualSubjectInput(
                            subjectsLiveData.value, SubjectRole.MASTER
                        )
                    )
                    Timber.d("Master VM: Create monitoring subject")
                    // The subject list is saved before the settings are emitted, and avatars are
                    // loaded afterwards for the subjects that the settings return.
                    monitorStatesEvent.value =
                        MonitorStates.InitialSettings(settings = initialSettings)

                    initialSettings.subjects.forEach { subject ->
                        loadSubjectAvatar(subject)
                    }
                }.onFailure { exception ->
                    Timber.tag("MasterActivityVM\$getInitialMonitorSettings")
                        .e("Failed to create monitoring subject due to: $exception")
                    // A NoInternetException maps to NoInternet; any other failure is wrapped in
                    // Error with the exception.
                    monitorStatesEvent.value = when (exception is NoInternetException) {
                        true -> MonitorStates.NoInternet // missing internet connection
                        else -> MonitorStates.Error(exception)
                    }
                }
        }
    }

    /**
     * Stops the track of each subject state that still holds one; states without a recording track
     * are skipped. Unlike stopRecordingVideo, this does not reset the recording flag or the
     * chronometer.
     */
    override fun onCleared() {
        // stopping the recordings must not be cancelled together with the VM scope
        launch(
            context = NonCancellable,
            start = CoroutineStart.ATOMIC
        ) {
            // stop any running video recordings
            serviceLiveData.value?.subjectStates?.values?.forEach {
                it.recordingVideoTrack?.let { videoTrack -> stopRecordingVideoUseCase.execute(videoTrack) }
            }
        }
        super.onCleared()
    }

    /**
     * Both helpers run their use case on Dispatchers.Default and return to the caller's context
     * with the result.
     */
    private suspend fun createSubjectAuth(): SubjectAuth =
        withContext(context = Dispatchers.Default) {
            createSubjectImageAuth.execute()
        }

    private suspend fun getAvatarCustomUrl(subjectId: String): String? =
        withContext(context = Dispatchers.Default) {
            getCustomAvatarUrl.lookupSubjectKey(subjectId)
        }

    /**
     * Only CUSTOMIZABLE avatars are loaded; the URL lookup finishes before the auth is created,
     * and both are written to the local subject state.
     */
    private fun loadSubjectAvatar(subject: Subject) {
        if (subject.avatarType != AvatarType.CUSTOMIZABLE) return

        launch {
            val state = findLocalSubjectState(subjectId = subject.id) ?: return@launch

            state.customAvatarUrl.value = getAvatarCustomUrl(subjectId = subject.id)
            state.customAvatarSubjectAuth = createSubjectAuth()
        }
    }

    fun startStreamForSubject(subjectId: String, uuid: String) {
        serviceLiveData.value?.deleteSegment(subjectId = subjectId, uuid = uuid)
    }

    fun stopStreamForSubject(subjectId: String, uuid: String) {
        serviceLiveData.value?.downloadSegment(subjectId = subjectId, uuid = uuid)
    }

    /**
     * Both steps run in one coroutine, so the session count is raised only after any rating delay;
     * it is raised whether the rating lookup succeeds or fails.
     */
    private fun checkAppReviewAndCountSession() {
        launch {
            getStartRatingUseCase.execute(MonitoringMode.MONITORING).onSuccess {
                if (it.shouldShowRating) {
                    delay(it.delayMillis)
                    unitEvent.value = Unit
                }
            }

            incMonitorSessionCountUseCase.execute()
        }
    }

    /**
     * Nothing happens when the slave state or its remote track is missing. The local state is
     * marked as recording and keeps the track before the use case starts, and this VM is passed as
     * the callback that receives the finished file.
     */
    private fun startRecordingVideo(subjectId: String) {
        launch {
            val remoteVideoTrack = (findSlaveState(subjectId)
                ?.remoteVideoTrack
                ?: return@launch)

            val videoTrack = remoteVideoTrack.value ?: return@launch
            findLocalSubjectState(subjectId)?.let {
                it.isRecordingVideo.value = true

                // start chronometer
                it.videoRecordingChronometer.start()

                // store video track for reference, so we can stop recording
                it.recordingVideoTrack = videoTrack
            }

            // start recording of video
            startRecordingVideoUseCase.execute(
                StartRecordingVideoUseCase.StartRecordingVideoInput(
                    subjectId = subjectId,
                    videoTrack = videoTrack,
                    videoRecordingCallback = this@MasterActivityVM
                )
            )
        }
    }

    /**
     * Returns when no track was stored by startRecordingVideo. The chronometer, the flag and the
     * stored track are all reset before the use case stops the track.
     */
    private fun stopRecordingVideo(subjectId: String) {
        launch {
            val state = findLocalSubjectState(subjectId) ?: return@launch
            val videoTrack = state.recordingVideoTrack ?: return@launch

            // stop chronometer
            state.videoRecordingChronometer.stop()

            // stop recording of video
            state.isRecordingVideo.value = false

            // unset the recorded video track reference
            state.recordingVideoTrack = null

            stopRecordingVideoUseCase.execute(videoTrack)
        }
    }

    fun updateSubjectVideo(subjectId: String, uuid: String) {
        serviceLiveData.value?.requestSegmentPreview(subjectId = subjectId, uuid = uuid)
    }

    fun takeScreenShot(subjectId: String) {
        serviceLiveData.value?.takeScreenshot(subjectId)
    }

    private fun saveActualSubjects() {
        launch {
            saveActualSubject.execute(
                SaveActualSubjectUseCase.SaveActualSubjectInput(
                    subjectsLiveData.value, SubjectRole.MASTER
                )
            )
        }
    }

    fun getSubjectsLiveData(): MutableValue<List<GenericMonitoringSubject>> = subjectsLiveData

    /**
     * Subjects are deactivated only when the stored flag was false and the new result is true; a
     * null stored value, meaning none was known yet, skips this step. The new value is always
     * stored after a successful lookup.
     */
    fun loadHasPremium(service: MasterService) {
        launch {
            hasUserAccountPremiumUseCase.execute(true)
                .onSuccess { isPremium ->
                    val currentIsPremium: Boolean? = service.masterState.hasPremium.value

                    if (isPremium && (currentIsPremium != null && !currentIsPremium)) {
                        subjectsLiveData.value.forEach { subject ->
                            service.setSubjectActive(active = false, subjectId = subject.id)
                        }
                    }

                    service.masterState.hasPremium.value = isPremium
                }
        }
    }

    /**
     * Uses only the explicitly selected subject, not getActiveSubject, so nothing is saved while
     * no subject is selected even if the list holds just one.
     */
    fun processScreenshot(data: ByteArray) {
        launch {
            val subject = getCurrentSubject() ?: return@launch
            val id = subject.id ?: return@launch
            val result = saveScreenShotUseCase.execute(
                SaveScreenShotUseCase.ScreenShotInput(
                    data = data,
                    subjectId = id
                )
            )
            result.onSuccess {
                Timber.d("processScreenshot success:" + it.toString())
                // The saved file's Uri is sent once to the UI; failures are only logged.
                videoUriEvent.value = it
            }
            result.onFailure {
                Timber.d("processScreenshot failure:$it")
            }
        }
    }

    fun getVideoUriLiveData(): LiveData<Uri> = videoUriLiveData
    fun getCurrentSubject(): GenericMonitoringSubject? = currentSubject

    fun triggerReload() {
        reloadEvent.value = Unit
    }

    fun triggerRefresh() {
        refreshEvent.value = Unit
    }
}
