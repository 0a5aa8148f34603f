/*
 * Drives the master monitoring screen by exposing subjects, screen states and one-shot events as
 * LiveData, and by forwarding user actions to the MasterService held in masterService. Most
 * actions look up per-subject state through that service: local states for recording, avatars and
 * muting, and slave states for remote video, playback and filters. Use cases load subjects,
 * initial settings, playlists and premium status, save screenshots, and start, stop and process
 * video recordings. Every action reached through the service, and every local or slave state
 * lookup, does nothing until masterService holds a value. loadSubjects stores the subject list
 * before it calls getInitialMonitorSettings, which reads that list.
 */
package cz.talsator.monitoring.ui.monitoring.master

import android.media.AudioManager
import android.net.Uri
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import cz.talsator.monitoring.core.domain.CreateSubjectAuthUseCase
import app.domain.GetActualSubjectUseCase
import cz.talsator.monitoring.core.domain.GetCustomAvatarUrlUseCase
import app.domain.GetFreeOrConnectingDevicesUseCase
import app.domain.GetInitialMonitorSettingsUseCase
import app.domain.GetPlaylistUseCase
import app.domain.GetStartRatingUseCase
import app.domain.IncMonitorSessionCountUseCase
import app.domain.IsUserAccountPremiumUseCase
import app.domain.ProcessLocalVideoRecordingUseCase
import app.domain.SaveActualSubjectUseCase
import app.domain.SaveScreenShotUseCase
import app.domain.StartRecordingVideoUseCase
import app.domain.VideoTrackUseCase
import app.util2.orFalse
import cz.talsator.monitoring.core.liveData.DefaultValueLiveData
import cz.talsator.monitoring.core.liveData.SingleLiveEvent
import cz.talsator.monitoring.core.models.GenericMonitoringSubject
import cz.talsator.monitoring.core.models.LocalMasterSubjectState
import cz.talsator.monitoring.core.models.SlaveState
import cz.talsator.monitoring.core.repositories.device.DeviceRepositoryApi
import cz.talsator.monitoring.core.repositories.deviceDiscovery.DeviceDiscoveryRepositoryApi
import cz.talsator.monitoring.core.repositories.user.models.AppRatingScenario
import cz.talsator.monitoring.core.repositories.videoRepository.SubjectVideoRecordingCallback
import cz.talsator.monitoring.device.models.AvatarType
import cz.talsator.monitoring.device.models.DiscoveryDevice
import cz.talsator.monitoring.device.models.Subject
import cz.talsator.monitoring.device.models.SubjectRole
import cz.talsator.monitoring.extensions.findLocalMasterSubjectState
import cz.talsator.monitoring.extensions.findSlaveState
import cz.talsator.monitoring.network.exceptions.NoInternetException
import cz.talsator.monitoring.ui.BaseVM
import cz.talsator.monitoring.ui.monitoring.master.models.MonitorStates
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import timber.log.Timber

/**
 * Also registers itself as the recording callback, so finished recordings come back through
 * onVideoRecorded.
 */
class MasterActivityVM(private val audioManager: AudioManager,
                       private val getInitialMonitorSettings: GetInitialMonitorSettingsUseCase,
                       private val saveActualSubject: SaveActualSubjectUseCase,
                       private val getActualSubject: GetActualSubjectUseCase,
                       private val createSubjectImageAuth: CreateSubjectAuthUseCase,
                       private val getCustomAvatarUrl: GetCustomAvatarUrlUseCase,
                       private val getPlaylistUseCase: GetPlaylistUseCase,
                       private val startRecordingVideoUseCase: StartRecordingVideoUseCase,
                       private val stopRecordingVideoUseCase: VideoTrackUseCase,
                       private val processLocalVideoRecordingUseCase: ProcessLocalVideoRecordingUseCase,
                       private val getFreeOrConnectingDevices: GetFreeOrConnectingDevicesUseCase,
                       private val getStartRatingUseCase: GetStartRatingUseCase,
                       private val incMonitorSessionCountUseCase: IncMonitorSessionCountUseCase,
                       private val saveScreenShotUseCase: SaveScreenShotUseCase,
                       private val hasUserAccountPremiumUseCase: IsUserAccountPremiumUseCase,
                       private val deviceRepository: DeviceRepositoryApi,
                       private val deviceDiscoveryRepository: DeviceDiscoveryRepositoryApi,
) : BaseVM(), SubjectVideoRecordingCallback {
    // Most actions read the service from here with a safe call, so they silently do nothing while
    // it is unset.
    val masterService = MutableLiveData<MasterService>()

    // Null until loadCurrentDeviceId finishes, or if the repository call fails;
    // setVideoPlaybackPercentage compares against it.
    var currentDeviceId: String? = null

    var firstLoad = true

    // Starts as an empty list in init, so reads of value can use it without a null check.
    var subjects: DefaultValueLiveData<List<GenericMonitoringSubject>>
        private set

    var playbackPaused = false
    var videoActive = false
    var subjectIndex = 0

    // Explicit selection; getCurrentSubject falls back to the single subject, but
    // processScreenshot and toggleGreenFilter require this field.
    var selectedSubject: GenericMonitoringSubject? = null

    private val _monitorStates = MutableLiveData<MonitorStates>()
    val monitorStates: LiveData<MonitorStates> = _monitorStates

    private val _refresh = MutableLiveData<Unit>()
    val refresh: LiveData<Unit> = _refresh

    private val _reload = MutableLiveData<Unit>()
    val reload: LiveData<Unit> = _reload

    private val subjectEventMutable = SingleLiveEvent<Subject>()
    val subjectEvent: LiveData<Subject> = subjectEventMutable

    // Fired when the monitoring rating scenario says a rating prompt should be shown.
    private val unitEventMutable = SingleLiveEvent<Unit>()
    val unitEvent: LiveData<Unit> = unitEventMutable
    private val screenshotEventMutable = SingleLiveEvent<Uri>()
    val screenshotEvent: LiveData<Uri> = screenshotEventMutable

    private val videoRecordedEventMutable = SingleLiveEvent<String>()
    val videoRecordedEvent: LiveData<String> = videoRecordedEventMutable

    init {
        subjects = DefaultValueLiveData(emptyList())
        checkStartAppReviewAndIncSessionCount()
        loadCurrentDeviceId()
    }

    // Persists the whole current subject list under the MASTER role, reading subjects.value when
    // the coroutine runs.
    private fun saveActualSubjects() {
        launchVm {
            saveActualSubject.execute(SaveActualSubjectUseCase.Input(
                subjects = subjects.value,
                role = SubjectRole.MASTER,
            ))
        }
    }

    private suspend fun createSubjectAuth() = withContext(Dispatchers.IO) {
        createSubjectImageAuth.createSubjectAuth()
    }

    // Needs both a slave state and a live remote video track; if either is missing, nothing
    // changes.
    private fun startRecordingVideo(subjectId: String){
        launchVm {
            val slaveState = getSlaveState(subjectId) ?: return@launchVm
            val videoTrack = slaveState.remoteVideoTrack?.value ?: return@launchVm
            // UI state is set before the use case runs, and the captured track is kept so
            // stopRecordingVideo and onCleared can later hand it to the stop use case.
            findLocalSubjectState(subjectId)?.apply {
                isRecordingVideo.value = true
                videoRecordingChronometer.start()
                recordingVideoTrack = videoTrack
            }
            startRecordingVideoUseCase.execute(StartRecordingVideoUseCase.Input(
                subjectId = subjectId,
                remoteVideoTrack = videoTrack,
                recordingCallback = this@MasterActivityVM,
            )).onFailure {
                // The recording flag, chronometer and stored track are rolled back here.
                findLocalSubjectState(subjectId)?.apply {
                    isRecordingVideo.value = false
                    videoRecordingChronometer.stop()
                    recordingVideoTrack = null
                }
            }
        }
    }

    private fun stopRecordingVideo(subjectId: String){
        launchVm {
            // A subject without a stored recording track returns early, so stopping while not
            // recording is a no-op.
            val localSubjectState = findLocalSubjectState(subjectId) ?: return@launchVm
            val recordingVideoTrack = localSubjectState.recordingVideoTrack ?: return@launchVm
            // The track is copied into a local first, because the state's reference is cleared
            // before the stop use case receives it.
            localSubjectState.apply {
                videoRecordingChronometer.stop()
                isRecordingVideo.value = false
                this.recordingVideoTrack = null
            }
            stopRecordingVideoUseCase.execute(recordingVideoTrack)
        }
    }

    private suspend fun getAvatarCustomUrlFor(subjectId: String): String? = withContext(Dispatchers.IO) {
        getCustomAvatarUrl.execute(subjectId = subjectId)
    }

    // Returns null when the service is unset or has no local state for this id.
    private fun findLocalSubjectState(subjectId: String) : LocalMasterSubjectState? {
        return masterService.value?.getLocalStates()?.findLocalMasterSubjectState(subjectId)
    }

    private fun checkStartAppReviewAndIncSessionCount() {
        launchVm {
            val startRating = getStartRatingUseCase.execute(AppRatingScenario.MONITORING)
                .getOrNull()

            // With shouldShowRating true and delayMillis 2000, the event fires two seconds in; the
            // session count is incremented only after that wait.
            if (startRating?.shouldShowRating == true) {
                delay(startRating.delayMillis)
                unitEventMutable.value = Unit
            }

            incMonitorSessionCountUseCase.execute()
        }
    }

    private fun loadCurrentDeviceId() {
        launchVm {
            currentDeviceId = deviceRepository.getDeviceId().getOrNull()
        }
    }

    // Only CUSTOMIZABLE avatars are loaded; if the local state still does not exist after the
    // delay, the URL and auth are not set.
    private fun loadSubjectAvatar(subject: Subject) {
        if(subject.avatarType == AvatarType.CUSTOMIZABLE) {
            launchVm {
                // Gives the service time to create the local state of the subject
                delay(100)
                findLocalSubjectState(subject.id)?.apply {
                    customAvatarUrl.value = getAvatarCustomUrlFor(subject.id)
                    setCustomAvatarSubjectAuth(createSubjectAuth())
                }
            }
        }
    }

    fun getSlaveState(subjectId: String): SlaveState? {
        return masterService.value?.getSlaveStates()?.findSlaveState(subjectId)
    }

    // Forwards only when playback data exists and is unclaimed, inactive, or owned by this device.
    // For example, with deviceId "A", isActive true and currentDeviceId "B" it is skipped; with
    // currentDeviceId "A" it is forwarded.
    fun setVideoPlaybackPercentage(subjectId: String, uuid: String, percentage: Double) {
        val slaveState = getSlaveState(subjectId) ?: return
        val videoPlaybackData = slaveState.videoPlaybackData.value
        if (videoPlaybackData != null &&
            (videoPlaybackData.deviceId == null ||
                    !videoPlaybackData.isActive || videoPlaybackData.deviceId == currentDeviceId)
        ) {
            masterService.value?.setVideoPlaybackPercentage(subjectId, uuid, percentage)
        }
    }

    // Uses only the explicitly selected subject; on success the returned Uri is published through
    // screenshotEvent.
    fun processScreenshot(data: ByteArray) {
        launchVm {
            val selectedSubjectId = selectedSubject?.id ?: return@launchVm

            val result = saveScreenShotUseCase.execute(SaveScreenShotUseCase.Input(
                screenShotByteArray = data,
                subjectId = selectedSubjectId))

            result.onSuccess {
                Timber.d("processScreenshot success:$it")
                screenshotEventMutable.value = it
            }
            result.onFailure { Timber.d("processScreenshot failure:$it") }
        }
    }

    fun resetSubjectUuid(subjectId: String, uuid: String) {
        masterService.value?.resetSubjectUuid(subjectId, uuid)
    }

    fun setSpeakerphone(enabled: Boolean) {
        audioManager.isSpeakerphoneOn = enabled
    }

    // Clears the previous download segment and percentage before pointing the service at the new
    // subject.
    fun selectDownloadSubject(subjectId: String) {
        val service = masterService.value ?: return
        service.getLocalState().setDownloadSegmentId(null)
        service.getLocalState().downloadPercentage.value = null
        service.selectToSubjectId = subjectId
    }

    fun updateSubjectState(subjectId: String, uuid: String) {
        masterService.value?.updateSubjectState(subjectId, uuid)
    }

    // Appends to the existing list, but only GenericSubject entries are passed on to the service,
    // to avatar loading and to the stored list.
    fun setGenericSubjects(genericSubjects: List<GenericMonitoringSubject>){
        // The value is set synchronously, so subjects.value already includes the new entries on
        // the next lines.
        subjects.value = subjects.value + genericSubjects

        val actualSubjects = genericSubjects.mapNotNull { (it as? GenericMonitoringSubject.GenericSubject)?.subject }
        masterService.value?.setActualSubjects(actualSubjects)

        actualSubjects.forEach{ loadSubjectAvatar(it) }
        saveActualSubjects()
    }

    fun sendSubjectCommand(subjectId: String, uuid: String) {
        masterService.value?.sendSubjectCommand(subjectId, uuid)
    }

    // Acts only while a playback status is set, so repeated calls notify the service once.
    fun stopPlaybackStatus(subjectId: String) {
        val slaveState = getSlaveState(subjectId)
        if(slaveState?.playbackStatus?.value != null) {
            slaveState.playbackStatus.value = null
            masterService.value?.sendPlaybackStatus(enabled = false, subjectId = subjectId)
        }
    }

    // Turns video off and detaches the subject from the service before dropping it from the list
    // and saving.
    fun removeSubject(subjectId: String) {
        findLocalSubjectState(subjectId)?.videoOn?.value = false
        masterService.value?.removeSubjectId(subjectId)
        subjects.postValue(subjects.value.filter { it.id != subjectId })
        saveActualSubjects()
    }

    // Requires a selected subject with a slave state, and the double-bang means greenFilterOn must
    // already hold a value. With byUser true, the flag is inverted.
    fun toggleGreenFilter(byUser: Boolean) {
        val subjectId = selectedSubject?.id ?: return
        val slaveState = getSlaveState(subjectId) ?: return
        slaveState.greenFilterOn.value = (if (byUser)
            !slaveState.greenFilterOn.value!!
        else
            slaveState.greenFilterOn.value!!)
    }

    // Treats a missing local state or flag as not recording, so the first toggle starts a
    // recording.
    fun toggleRecording() {
        val subject = selectedSubject ?: return
        val isRecording = findLocalSubjectState(subject.id)?.isRecordingVideo?.value.orFalse()
        if (isRecording) {
            stopRecordingVideo(subject.id)
        } else {
            startRecordingVideo(subject.id)
        }
    }

    // The double-bang requires a current subject: either a selection or exactly one subject in the
    // list.
    fun setVideoOn(videoOn: Boolean) {
        val selectedSubjectId = getCurrentSubject()!!.id
        findLocalSubjectState(selectedSubjectId)?.videoOn?.value = videoOn
    }

    fun findDiscoveryDevice(deviceId: String): DiscoveryDevice? = deviceDiscoveryRepository.getDiscoveredDevices(null)
        .find { it.deviceId == deviceId }

    // Returns an empty list when there is no current subject or when the use case returns null.
    suspend fun getFreeOrConnectingDevices(): List<DiscoveryDevice> {
        val selectedSubjectId = getCurrentSubject()?.id ?: return emptyList()

        return getFreeOrConnectingDevices.execute(selectedSubjectId) ?: emptyList()
    }

    // Sends only GenericSubject entries to the use case, but saves the full subjects list on
    // success.
    fun getInitialMonitorSettings() {
        launchVm {
            val actualSubjects = subjects.value.mapNotNull { (it as? GenericMonitoringSubject.GenericSubject)?.subject }
            val result = getInitialMonitorSettings.execute(input = GetInitialMonitorSettingsUseCase.Input(
                subjects = actualSubjects,
                actionCallback = this ))

            result.onSuccess {
                saveActualSubject.execute(SaveActualSubjectUseCase.Input(
                    subjects = subjects.value,
                    role = SubjectRole.MASTER,
                ))
                Timber.d("Master VM: Create monitoring subject")
                // InitialSettings carries the result; avatars are then loaded for the subjects the
                // result returns.
                _monitorStates.value = MonitorStates.InitialSettings(it)

                it.subjects.forEach{ loadSubjectAvatar(it) }
            }

            result.onFailure {
                Timber.tag("MasterActivityVM\$getInitialMonitorSettings").e("Failed to create monitoring subject due to: $it")
                // A NoInternetException maps to NoInternet; any other failure is wrapped in Error.
                _monitorStates.value =
                    if (result.exceptionOrNull() is NoInternetException) MonitorStates.NoInternet
                    else MonitorStates.Error(it)
            }
        }
    }

    // Runs with NonCancellable and ATOMIC start, so processing of a finished file is not dropped
    // if the screen's scope is cancelled; the use case result is emitted through
    // videoRecordedEvent.
    override fun onVideoRecorded(filePath: String, subjectId: String) {
        launchVm(NonCancellable, CoroutineStart.ATOMIC) {
            processLocalVideoRecordingUseCase.execute(input = ProcessLocalVideoRecordingUseCase.Input(
                filePath = filePath,
                subjectId = subjectId,
            )).onSuccess {
                videoRecordedEventMutable.value = it
            }
        }
    }

    // A failed or empty playlist leaves the previously stored categories untouched.
    fun loadPlaylist() {
        launchVm {
            val playlistCategories = getPlaylistUseCase.execute().getOrNull()
            if (!playlistCategories.isNullOrEmpty()) {
                masterService.value?.getLocalState()?.playlistCategories?.value = playlistCategories
            }
        }
    }

    // The launch is placed before super.onCleared; with NonCancellable and ATOMIC start, the stop
    // calls for every still-recording track run even though the scope is being torn down.
    override fun onCleared() {
        launchVm(NonCancellable, CoroutineStart.ATOMIC) {
            masterService.value?.getLocalStates()?.forEach {
                it.value.recordingVideoTrack?.let { videoTrack ->
                    stopRecordingVideoUseCase.execute(videoTrack)
                }
            }
        }
        super.onCleared()
    }

    // Falls back to the only subject when none is selected
    fun getCurrentSubject() = selectedSubject ?: subjects.value.singleOrNull()

    // subjects is set synchronously before getInitialMonitorSettings runs, so that call sees the
    // freshly loaded list. A toSubjectId that matches a GenericSubject also emits subjectEvent.
    fun loadSubjects(toSubjectId: String? = null) {
        launchVm {
            val result = getActualSubject.execute(true)

            result.onSuccess {
                subjects.value = it

                if (toSubjectId != null) {
                    val subject = it.find { it.id == toSubjectId }
                    if (subject is GenericMonitoringSubject.GenericSubject)
                        subjectEventMutable.value = subject.subject
                }

                getInitialMonitorSettings()
            }
        }
    }

    // postValue is used for the mute flag, and the service is told to mute each subject id in the
    // list.
    fun muteAllSubjects() {
        subjects.value.forEach {
            findLocalSubjectState(it.id)?.muteOn?.postValue(true)
            masterService.value?.mute(true, it.id)
        }
    }

    // Clears the remote track of every slave state, not just the selected one.
    fun clearRemoteVideoTracks() {
        masterService.value?.getSlaveStates()?.forEach { it.value.remoteVideoTrack.value = null }
    }

    // Writes to the service passed in rather than masterService, so it works before masterService
    // is set; a failed premium check leaves hasPremium unchanged.
    fun loadHasPremium(service: MasterService) {
        launchVm {
            hasUserAccountPremiumUseCase.isUserAccountPremium(forceRefresh = true).onSuccess {
                service.getLocalState().hasPremium.value = it
            }
        }
    }

    fun resetSubjectState(subjectId: String) {
        masterService.value?.resetSubjectState(subjectId)
    }

    fun triggerReload() {
        _reload.value = Unit
    }

    fun triggerRefresh() {
        _refresh.value = Unit
    }
}
