/*
 * Runs the main monitoring screen. On creation it checks the account state, loads devices,
 * subjects and cameras, subscribes to device discovery, and reads the new-video and notification
 * counters. Loaded data is kept in StateFlows and LiveData that the UI observes. Decisions the
 * activity must act on once, such as starting monitoring, showing a dialog or reporting an error,
 * are sent through a single event LiveData. The public start methods read the cached device,
 * subject, camera and active-subject state to choose which of these events to send. The discovery
 * callback writes active subjects, snapshot URLs and incoming monitoring calls back into the same
 * state, and the lifecycle callbacks only toggle the foreground flag that gates those calls.
 */
package cz.talsator.monitoring.ui.main

import android.content.Context
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.asLiveData
import app.domain.AppUpdateUseCase
import app.domain.PairDeviceUseCase as CallToMonitorUseCase
import cz.talsator.monitoring.core.domain.CheckCamaraStatesUseCase
import app.domain.DeleteCameraUseCase
import app.domain.DeleteSubjectUseCase
import cz.talsator.monitoring.core.domain.GetActualSubjectRoleUseCase
import app.domain.GetActualSubjectUseCase
import app.domain.GetCamerasWithStatesUseCase
import app.domain.GetDevicesUseCase
import app.domain.GetExploreNotificationsCountUseCase
import app.domain.GetFreeDevicesUseCase
import cz.talsator.monitoring.core.domain.GetMonitoringStartTimeUseCase
import cz.talsator.monitoring.core.domain.GetSubjectHasNewVideoUseCase
import cz.talsator.monitoring.core.domain.GetSubjectSnapshotUrlUseCase
import app.domain.GetSubjectsUseCase
import cz.talsator.monitoring.core.domain.GetTestUrlUseCase
import app.domain.GetUserAccountStateUseCase
import cz.talsator.monitoring.core.domain.GetUserUseCase
import app.domain.InitDeviceDiscoveryUseCase
import cz.talsator.monitoring.core.domain.IsSubjectInUseUseCase
import cz.talsator.monitoring.core.domain.KickSlaveUseCase
import app.domain.LogoutPassiveUseCase
import cz.talsator.monitoring.core.domain.RefreshDeviceDiscoveryUseCase
import domain.RequestNewSubjectSnapshotsUseCase
import cz.talsator.monitoring.core.domain.ResetExploreNotificationsCountUseCase
import cz.talsator.monitoring.core.domain.SendAcceptCallToMonitorUseCase
import cz.talsator.monitoring.core.domain.SendRejectCallToMonitorUseCase
import cz.talsator.monitoring.core.domain.SubscribeDeviceDiscoveryUseCase
import cz.talsator.monitoring.core.exceptions.NoGroupException
import cz.talsator.monitoring.core.liveData.SingleLiveEvent
import app.mapper2.toGenericCameraSubject
import app.mapper2.toGenericSubject
import cz.talsator.monitoring.core.models.CameraWithState
import cz.talsator.monitoring.core.models.GenericMonitoringSubject
import cz.talsator.monitoring.core.repositories.deviceDiscovery.DeviceDiscoveryCallback
import cz.talsator.monitoring.device.log.Logging
import cz.talsator.monitoring.device.models.BuildType
import cz.talsator.monitoring.device.models.DiscoveryDevice
import cz.talsator.monitoring.device.models.Subject
import cz.talsator.monitoring.device.models.SubjectRole
import cz.talsator.monitoring.messenger.models.DeviceDiscoveryMessageData
import cz.talsator.monitoring.models.MonitorUnit
import cz.talsator.monitoring.network.exceptions.DeviceHasNoGroupException
import cz.talsator.monitoring.network.exceptions.NoInternetException
import cz.talsator.monitoring.network.models.Device
import cz.talsator.monitoring.ui.BaseVM
import cz.talsator.monitoring.ui.ipCamera.CameraScreenType
import cz.talsator.monitoring.ui.main.model.ActiveSubjects
import cz.talsator.monitoring.ui.main.model.MainActivityEvent
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import org.joda.time.Duration
import timber.log.Timber

class MainActivityVM(
    applicationContext: Context,
    private val getUser: GetUserUseCase,
    private val getUserAccountState: GetUserAccountStateUseCase,
    private val isSubjectInUse: IsSubjectInUseUseCase,
    private val kickSlave: KickSlaveUseCase,
    private val callToMonitor: CallToMonitorUseCase,
    private val getFreeDevices: GetFreeDevicesUseCase,
    private val sendAcceptCallToMonitor: SendAcceptCallToMonitorUseCase,
    private val sendRejectCallToMonitor: SendRejectCallToMonitorUseCase,
    private val subscribeDeviceDiscovery: SubscribeDeviceDiscoveryUseCase,
    private val initDeviceDiscovery: InitDeviceDiscoveryUseCase,
    private val refreshDeviceDiscovery: RefreshDeviceDiscoveryUseCase,
    private val getDevices: GetDevicesUseCase,
    private val getSubjects: GetSubjectsUseCase,
    private val getCameras: GetCamerasWithStatesUseCase,
    private val checkCameraStates: CheckCamaraStatesUseCase,
    private val requestNewSnapshotsUseCase: RequestNewSubjectSnapshotsUseCase,
    private val getSubjectSnapshotUrl: GetSubjectSnapshotUrlUseCase,
    private val getActualSubjects: GetActualSubjectUseCase,
    private val getActualSubjectRole: GetActualSubjectRoleUseCase,
    private val deleteSubject: DeleteSubjectUseCase,
    private val deleteCamera: DeleteCameraUseCase,
    private val getMonitoringStartTime: GetMonitoringStartTimeUseCase,
    private val logOut: LogoutPassiveUseCase,
    private val getHasNewVideo: GetSubjectHasNewVideoUseCase,
    private val getExploreNotificationsCount: GetExploreNotificationsCountUseCase,
    private val resetExploreNotificationsCount: ResetExploreNotificationsCountUseCase,
    private val appUpdate: AppUpdateUseCase,
    private val getTestUrl: GetTestUrlUseCase,
    private val buildType: BuildType
) : BaseVM(), DefaultLifecycleObserver {

    private val appContext = applicationContext

    private var monitoringStarted = false
    // Makes sure new snapshots are requested only once for the life of this VM, even though
    // getSubjects runs on every subject refresh. Nothing in this class sets it back to false.
    private var snapshotsRequested = false

    private val _accountStateLive: MutableLiveData<Boolean> = MutableLiveData()
    val accountStateLiveData: LiveData<Boolean> = _accountStateLive

    private val _monitoringLoadingLive: MutableLiveData<Boolean> = MutableLiveData()
    val monitoringLoadingLiveData: LiveData<Boolean> = _monitoringLoadingLive

    private val _appUpdateEvents = MutableLiveData<Unit>()
    val appUpdateEventsLive: LiveData<Unit> = _appUpdateEvents

    private val _exploreNotificationsCount = MutableLiveData<Int>()
    val exploreNotificationsCountLive: LiveData<Int> = _exploreNotificationsCount

    private val _hasNewVideo = MutableLiveData<Boolean>()
    val hasNewVideoLive: LiveData<Boolean> = _hasNewVideo

    // Set to true around longer operations such as the initial load, deletions, slave checks and
    // snapshot refresh. Observers only get the read-only loadingStateFlow.
    private val loadingState = MutableStateFlow(false)

    val loadingStateFlow = loadingState.asStateFlow()

    // Carries one-shot navigation and error events for the activity. Callbacks, coroutines and
    // plain method calls all write their outcome here.
    private val eventChannel = SingleLiveEvent<MainActivityEvent>()

    val eventLiveData: LiveData<MainActivityEvent> = eventChannel

    // Holds the last successfully loaded device list. A failed load keeps the previous list and
    // only emits an error event.
    private val devicesState = MutableStateFlow(listOf<Device>())

    val devicesFlow = devicesState.asStateFlow()

    // Holds the last successfully loaded subject list. It is read by every start-monitoring
    // decision, so until the first load finishes those decisions see an empty list.
    private val subjectsState = MutableStateFlow(listOf<Subject>())

    val subjectsFlow = subjectsState.asStateFlow()

    // Holds the cameras together with their checked states. getCameras replaces the list and
    // checkCameraStates overwrites it with the checked copy.
    private val camerasState = MutableStateFlow(listOf<CameraWithState>())

    val camerasFlow = camerasState.asStateFlow()

    // Recomputes whenever either list changes and puts subject ids before camera ids. For example,
    // subjects a and b with camera c give a, b, c. asLiveData collects only while the result is
    // observed.
    val subjectsAndCamerasIds: LiveData<List<String>> = combine(subjectsState, camerasState) { subjects, cameras ->
        subjects.map { it.id } + cameras.map { it.genericCamera.id }
    }.asLiveData()

    // Replaced as a whole by the discovery callback. The virtual-camera flow reads it to find
    // subjects that are not already active.
    private val activeSubjectsState = MutableStateFlow(ActiveSubjects())

    val activeSubjectsFlow = activeSubjectsState.asStateFlow()

    // Maps a subject id to its latest non-empty snapshot URL. It is written only by
    // updateSnapshotUrl.
    private val snapshotUrlsState = MutableStateFlow(mapOf<String, String>())
    val snapshotUrlsFlow = snapshotUrlsState.asStateFlow()

    private val _versionTextLive = MutableLiveData<String>()
    val versionTextLiveData: LiveData<String> = _versionTextLive

    // True between onStart and onStop. While it is false, incoming call-to-monitor requests are
    // dropped, not queued.
    private var inForeground = false

    // Set when a logout starts, so later logOutUser calls do nothing. A failed logout sets it
    // back to false, so the call can be retried.
    private var loggedOut = false

    // Each of these calls starts its own coroutine, so the account check, data loading and counter
    // reads run concurrently and in no fixed order.
    init {
        Timber.d("MainActivityVM init")
        checkUserAccountState(true)
        startDeviceDiscovery()
        checkHasNewVideo()
        checkExploreNotificationsCount()
    }

    // Inside one coroutine the loads run in sequence: devices, then subjects, then cameras. The
    // discovery callback is registered before discovery is initialised and refreshed. The
    // camera-state check comes last because it reads the camera list that getCameras just filled.
    private fun startDeviceDiscovery() {
        launch {
            loadingState.value = true
            getDevices(forceOnline = true)
            getSubjects(forceOnline = true)
            getCameras(forceOnline = true)
            subscribeDeviceDiscovery(deviceDiscoveryCallback)
            initDeviceDiscovery()
            refreshDeviceDiscovery()
            // Loading is cleared before the camera-state check, which runs in a separate coroutine
            // and does not hold the loading flag.
            loadingState.value = false
            Timber.tag("data").d("Data loaded: ${camerasFlow}. Devices: ${devicesFlow.value}")
            checkCameraStates()
        }
    }

    // Failures are ignored here, so hasNewVideoLive keeps no value until a call succeeds.
    private fun checkHasNewVideo() {
        launch {
            getHasNewVideo().onSuccess {
                _hasNewVideo.value = it
            }
        }
    }

    // Failures are ignored, leaving the count LiveData unset. The count is set to zero only by
    // resetExploreNotificationsCount.
    private fun checkExploreNotificationsCount() {
        launch {
            getExploreNotificationsCount().onSuccess {
                _exploreNotificationsCount.value = it
            }
        }
    }

    // Receives discovery updates and turns them into state changes or events.
    private val deviceDiscoveryCallback: DeviceDiscoveryCallback = object : DeviceDiscoveryCallback {
        override fun onCallToMonitor(subjectId: String) {
            // If the screen is in the background, the request is discarded and never shown later.
            if (!inForeground) {
                return
            }
            launch {
                eventChannel.value = MainActivityEvent.MonitoringAsked(subjectId)
            }
        }

        // The id/name pairs and the playback ids are copied into lists, and the whole
        // ActiveSubjects value is replaced.
        override fun onActiveSubjectsChanged(
            subjectIdNames: Set<Pair<String, String>>,
            playbackSubjectIds: Set<String>
        ) {
            Timber.d("Active subject: $subjectIdNames")
            activeSubjectsState.value = ActiveSubjects(subjectIdNames.toList(), playbackSubjectIds.toList())
        }

        // Fetches the URL only for the subject that changed and merges it into the map. An empty
        // URL leaves the old entry in place.
        override fun onSubjectSnapshotUpdated(subjectId: String) {
            launch {
                updateSnapshotUrl(getSubjectSnapshotUrl(subjectId), subjectId)
            }
        }

        // Passes the rejection reason on to the activity unchanged.
        override fun onMonitoringRejected(rejectionReason: DeviceDiscoveryMessageData.RejectionReason) {
            eventChannel.value = MainActivityEvent.MonitoringRejected(rejectionReason)
        }
    }

    // Works on the Result from the use case. Success replaces the camera list. Failure keeps the
    // old list and emits NoInternet with the SIM setting shown, or a generic camera error.
    private suspend fun getCameras(forceOnline: Boolean) {
        getCameras.invoke(forceOnline).onSuccess {
            Timber.d("Got camera list: $it")
            camerasState.value = it
        }.onFailure {
            eventChannel.value = when (it) {
                is NoInternetException -> MainActivityEvent.Error.NoInternet(showSimSetting = true)
                else -> MainActivityEvent.Error.GetCamerasError
            }
        }
    }

    // Success also emits DeviceListRefreshed. Both the network and the core no-group exceptions
    // map to the same DeviceHasNoGroupError, and any other failure is wrapped together with its
    // cause.
    private suspend fun getDevices(forceOnline: Boolean) {
        getDevices.invoke(forceOnline).onSuccess {
            Timber.d("Got devices: $it")
            devicesState.value = it
            eventChannel.value = MainActivityEvent.DeviceListRefreshed
        }.onFailure {
            eventChannel.value = when (it) {
                is NoInternetException -> MainActivityEvent.Error.NoInternet(showSimSetting = true)
                is DeviceHasNoGroupException -> MainActivityEvent.Error.DeviceHasNoGroupError
                is NoGroupException -> MainActivityEvent.Error.DeviceHasNoGroupError
                else -> MainActivityEvent.Error.GetDevicesError(it)
            }
        }
    }

    // Checks a snapshot of the current camera list and writes the result back only if the list
    // still holds that snapshot.
    private fun checkCameraStates() {
        launch {
            val cameras = camerasState.value
            val checkedList = checkCameraStates.invoke(cameras)
            camerasState.compareAndSet(cameras, checkedList)
        }
    }

    // On success it stores the subjects and awaits the check for monitoring that should be
    // resumed. Snapshot work runs in a separate coroutine, so it does not delay the camera load
    // that follows in startDeviceDiscovery.
    private suspend fun getSubjects(forceOnline: Boolean) {
        getSubjects.invoke(forceOnline).onSuccess {
            subjectsState.value = it
            checkActiveMonitoring()
            launch {
                if (!snapshotsRequested) {
                    snapshotsRequested = true
                    requestNewSnapshotsUseCase()
                }
                // Fetches snapshot URLs one at a time in list order. Each non-empty URL is merged
                // into the map as soon as it arrives.
                it.forEach { subject ->
                    val url = getSubjectSnapshotUrl(subject.id)
                    updateSnapshotUrl(url, subject.id)
                }
            }
        }.onFailure {
            eventChannel.value = when (it) {
                is NoInternetException -> MainActivityEvent.Error.NoInternet(showSimSetting = true)
                is DeviceHasNoGroupException -> MainActivityEvent.Error.DeviceHasNoGroupError
                else -> MainActivityEvent.Error.GetSubjectsError(it)
            }
        }
    }

    // Reads the locally known subjects, without forcing an online load. Nothing happens if the
    // read fails, the role is NONE or the list is empty. Past the threshold the user is asked with
    // a dialog; otherwise monitoring resumes automatically. For example, an elapsed value of 5 is
    // greater than 2 and shows the dialog, while 1 restores monitoring directly.
    private suspend fun checkActiveMonitoring() {
        getActualSubjects(false).onSuccess { genericSubjects ->
            val role = getActualSubjectRole()
            val startTime = getMonitoringStartTime()
            if (role != SubjectRole.NONE && genericSubjects.isNotEmpty()) {
                val minutesBeforeDialog = 2
                if (getElapsedTime(startTime) > minutesBeforeDialog) {
                    // Every role other than MASTER is shown in the dialog as a SLAVE unit.
                    val monitorUnit = when (role) {
                        SubjectRole.MASTER -> MonitorUnit.MASTER
                        else -> MonitorUnit.SLAVE
                    }
                    eventChannel.value = MainActivityEvent.StartMonitoring.ShowRestoreMonitoringDialog(
                        genericSubjects = genericSubjects,
                        monitorUnit = monitorUnit
                    )
                } else {
                    Logging.log("MainActivityVM\$checkActiveMonitoring", "restore monitoring automatically")
                    // A slave resumes with the first subject only, which the code casts to
                    // GenericSubject. The remaining roles resume parent monitoring with every
                    // subject in the list.
                    if (role == SubjectRole.SLAVE) {
                        startSlaveMonitoring((genericSubjects.first() as GenericMonitoringSubject.GenericSubject).subject)
                    } else {
                        eventChannel.value = MainActivityEvent.StartMonitoring.StartMultiSubjectParentMonitoring(genericSubjects)
                    }
                }
            }
        }
    }

    // The loggedOut check makes repeated taps produce at most one UserLoggedOutOfGroup event.
    fun logOutUser() {
        launch {
            if (!loggedOut) {
                loggedOut = true
                logOut().onSuccess {
                    eventChannel.value = MainActivityEvent.UserLoggedOutOfGroup
                }.onFailure {
                    loggedOut = false
                }
            }
        }
    }

    // Loading is cleared on both outcomes. The subject list is not reloaded here, and a missing
    // connection is reported without the SIM setting.
    fun deleteSubject(subject: Subject) {
        launch {
            loadingState.value = true
            deleteSubject.invoke(subject.id).onSuccess {
                loadingState.value = false
            }.onFailure {
                loadingState.value = false
                eventChannel.value = when (it) {
                    is NoInternetException -> MainActivityEvent.Error.NoInternet(false)
                    else -> MainActivityEvent.Error.DeleteSubjectError
                }
            }
        }
    }

    // On success refreshCameras reloads the camera list and checks the camera states again.
    fun deleteCamera(id: String) {
        launch {
            loadingState.value = true
            deleteCamera.invoke(id).onSuccess {
                loadingState.value = false
                refreshCameras()
            }.onFailure {
                loadingState.value = false
                eventChannel.value = when (it) {
                    is NoInternetException -> MainActivityEvent.Error.NoInternet(false)
                    else -> MainActivityEvent.Error.DeleteCameraError
                }
            }
        }
    }

    // Takes the milliseconds since startTime and converts them through Duration. Debug builds use
    // a different call chain from other builds, so the same start time can give a different result
    // compared against the threshold in checkActiveMonitoring.
    private fun getElapsedTime(startTime: Long): Int {
        val duration = Duration.j(System.currentTimeMillis() - startTime)
        return if (buildType.isDebug()) {
            duration.l().k()
        } else {
            duration.k().l()
        }
    }

    fun startMonitoringAsMaster(id: String? = null, openPlayback: Boolean = false) {
        // Fails when there is at most one device, unless the id names a known camera. For example,
        // with one device and the id of an existing camera, the method still continues.
        if (devicesFlow.value.size <= 1 && camerasFlow.value.none { it.genericCamera.id == id }) {
            eventChannel.value = MainActivityEvent.Error.GroupWithDevicesNotFound(MonitorUnit.MASTER)
        } else {
            val subjects = subjectsState.value
            // With no id and several subjects, the user picks from all subjects followed by all
            // cameras.
            if (id == null && subjects.size > 1) {
                eventChannel.value = MainActivityEvent.StartMonitoring.SelectMonitorSubjects(
                    subjectList = subjects.map(Subject::toGenericSubject) +
                            camerasFlow.value.map { it.genericCamera.toGenericCameraSubject() },
                    monitorUnit = MonitorUnit.MASTER
                )
            } else {
                // The target is chosen in this order: the subject with the id, then the camera
                // with the id, then the first subject. Only an empty subject list with no matching
                // camera leads to CreateNewSubject.
                val subject = subjects.firstOrNull { it.id == id }
                val camera = camerasFlow.value.firstOrNull { it.genericCamera.id == id }?.genericCamera?.toGenericCameraSubject()
                val genericSubject = when {
                    subject != null -> subject.toGenericSubject()
                    camera != null -> camera
                    else -> subjects.firstOrNull()?.toGenericSubject()
                }
                if (genericSubject == null) {
                    eventChannel.value = MainActivityEvent.StartMonitoring.CreateNewSubject
                } else {
                    // Only subjects are checked for use by another device; cameras start at once.
                    // A successful isSubjectInUse means the subject is busy, and a failure is
                    // taken to mean it is free. With no id, the first subject is the one checked.
                    if (camera == null) {
                        launch {
                            val checkedSubject = subject ?: subjects.first()
                            isSubjectInUse(checkedSubject.id).onSuccess { device ->
                                Timber.d("Subject already in use")
                                _monitoringLoadingLive.value = false
                                eventChannel.value = MainActivityEvent.StartMonitoring.SubjectAlreadyInUse(
                                        deviceInUse = device.deviceName,
                                        subject = checkedSubject,
                                        deviceId = device.deviceId)
                            }.onFailure {
                                eventChannel.value = MainActivityEvent.StartMonitoring.StartMasterMonitoring(subjectOrCamera = genericSubject, startPlayback = openPlayback)
                            }
                        }
                    } else {
                        eventChannel.value = MainActivityEvent.StartMonitoring.StartMasterMonitoring(subjectOrCamera = genericSubject, startPlayback = openPlayback)
                    }
                }
            }
        }
    }

    // Sends the call request, waits a fixed one second, and then starts master monitoring. The
    // result of the call is not examined.
    fun callToMonitorAndStartMasterMonitoring(subject: Subject, device: DiscoveryDevice) {
        launch {
            callToMonitor(CallToMonitorUseCase.Input(subject.id, device.deviceId))
            delay(1000)
            eventChannel.value = MainActivityEvent.StartMonitoring.StartMasterMonitoring(
                subjectOrCamera = subject.toGenericSubject(),
                startPlayback = false
            )
        }
    }

    fun startMultiSubjectMonitoring(subjects: List<GenericMonitoringSubject>) {
        eventChannel.value = MainActivityEvent.StartMonitoring.StartMultiSubjectParentMonitoring(subjects)
    }

    // Needs at least two devices in the group. An id that matches no cached subject ends the
    // method silently, with no event sent.
    fun startMonitoringAsSlave(subjectId: String? = null) {
        launch {
            val devices = devicesFlow.value
            val subjects = subjectsState.value
            if (devices.isEmpty() || devices.size == 1) {
                eventChannel.value = MainActivityEvent.Error.GroupWithDevicesNotFound(MonitorUnit.SLAVE)
                return@launch
            }
            when {
                // Calls this method again with the only subject's id, which starts another
                // coroutine and runs through the checks again.
                subjectId == null && subjects.size == 1 -> {
                    // select the only one subject if there's not more of them
                    startMonitoringAsSlave(subjects.first().id)
                }
                subjectId == null && subjects.size > 1 -> {
                    // user has to select a subject
                    eventChannel.value = MainActivityEvent.StartMonitoring.SelectMonitorSubjects(
                        subjectList = subjects.map { it.toGenericSubject() },
                        monitorUnit = MonitorUnit.SLAVE
                    )
                }
                subjectId != null -> {
                    val subject = subjects.firstOrNull { it.id == subjectId } ?: return@launch
                    loadingState.value = true

                    // As in the master flow, a successful isSubjectInUse means another slave holds
                    // the subject. The loading flag is cleared on both outcomes.
                    isSubjectInUse(subjectId).onSuccess { deviceInUse ->
                        // stop monitoring if subject is already used by another slave
                        Timber.d("Subject already in use")
                        loadingState.value = false
                        eventChannel.value = MainActivityEvent.StartMonitoring.SubjectAlreadyInUse(
                            deviceInUse = deviceInUse.deviceName,
                            subject = subject,
                            deviceId = deviceInUse.deviceId)
                    }.onFailure {
                        Timber.d("Subject not in use - starting monitoring")
                        loadingState.value = false
                        eventChannel.value = MainActivityEvent.StartMonitoring.StartSlaveMonitoring(genericSubject = subject.toGenericSubject())
                    }
                }
            }
        }
    }

    // Kicks the other device first, then runs the full slave flow, including the in-use check.
    fun kickSlaveAndStartSlaveMonitoring(deviceId: String, subject: Subject) {
        launch {
            kickSlave(deviceId)
            startMonitoringAsSlave(subject.id)
        }
    }

    // Uses the same path as startMonitoringAsSlave, so the device-count and in-use checks still
    // apply.
    fun startSlaveMonitoring(subject: Subject) {
        startMonitoringAsSlave(subject.id)
    }

    fun setMonitoringStarted(started: Boolean) {
        monitoringStarted = started
    }

    // A failure emits an error event. A successful but null account state emits nothing.
    fun checkUserAccountState(forceOnline: Boolean = false) {
        launch {
            getUserAccountState(forceOnline)
                .onFailure { eventChannel.value = MainActivityEvent.Error.CheckUserAccountStateError }
                .onSuccess { accountStateOrNull ->
                    if (accountStateOrNull != null) {
                        eventChannel.value = MainActivityEvent.CheckUserAccountStateCompleted(accountStateOrNull)
                    }
                }
        }
    }

    // Forces an online user load. The result is not used in this class.
    fun refreshUser() {
        launch {
            Timber.d("Refresh user")
            getUser(true)
        }
    }

    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
    }

    // The only lifecycle callbacks with their own effect are onStart and onStop, which set the
    // foreground flag that onCallToMonitor checks.
    override fun onStart(owner: LifecycleOwner) {
        inForeground = true
    }

    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)
    }

    override fun onPause(owner: LifecycleOwner) {
        super.onPause(owner)
    }

    override fun onStop(owner: LifecycleOwner) {
        inForeground = false
    }

    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
    }

    fun refreshSubjects() {
        launch {
            getSubjects(forceOnline = true)
        }
    }

    fun refreshDevices() {
        launch {
            getDevices(forceOnline = true)
        }
    }

    // Only asks for new snapshots. The new URLs arrive later through onSubjectSnapshotUpdated.
    fun refreshSnapshots() {
        launch {
            loadingState.value = true
            requestNewSnapshotsUseCase()
            loadingState.value = false
        }
    }

    // An empty URL is ignored, so the last good URL stays. Otherwise the map is copied, updated
    // and stored as a new map so the StateFlow emits the change.
    private fun updateSnapshotUrl(snapshotUrl: String, subjectId: String) {
        Timber.tag("Snapshots").d("Got snapshotUrl: $snapshotUrl")
        if (snapshotUrl.isNotEmpty()) {
            Timber.tag("Snapshots").d("SnapshotUrl not empty. Let's updated")
            val snapshots = snapshotUrlsState.value.toMutableMap()
            snapshots[subjectId] = snapshotUrl

            snapshotUrlsState.value = snapshots.toMap()
        }
    }

    // The camera list is reloaded before the state check, so the check sees the fresh list.
    fun refreshCameras() {
        launch {
            getCameras(forceOnline = true)
            checkCameraStates()
        }
    }

    // Success emits Unit to trigger the update UI. Failures are only logged.
    fun checkAppUpdate() {
        launch {
            appUpdate().onSuccess {
                _appUpdateEvents.value = Unit
            }.onFailure {
                Timber.tag("MainActivityVM\$checkAppUpdate").d(it)
            }
        }
    }

    // Release builds show the plain version string. Other builds append PROD or DEV depending on
    // the getTestUrl result, for example " (DEV)".
    fun checkVersionText() {
        launch {
            val endText = if (buildType.isRelease()) {
                ""
            } else {
                " (${if (getTestUrl()) "PROD" else "DEV"})"
            }
            _versionTextLive.value = "5.41$endText"
        }
    }

    // The local count is set to zero only after the reset call succeeds.
    fun resetExploreNotificationsCount() {
        launch {
            resetExploreNotificationsCount.invoke().onSuccess {
                _exploreNotificationsCount.value = 0
            }
        }
    }

    fun resetState() {
    }

    // A subject counts as free when its id does not appear as the second element of any active
    // pair. For example, three devices with one busy subject lead to CreateNewSubject, while two
    // devices with one busy subject lead to no flow. With several subjects, the picker opens only
    // if at least one of them is free.
    fun resolveStartAsVirtualCameraFlow() {
        launch {
            val subjects = subjectsState.value
            val activeSubjects = activeSubjectsState.value
            val numberOfDevices = devicesFlow.value.size
            val numberOfSubjects = subjects.size
            val freeSubject = subjects.firstOrNull { subject -> activeSubjects.subjectIdNames.none { it.second == subject.id } }
            when {
                numberOfDevices >= 2 && numberOfSubjects == 1 && freeSubject != null -> {
                    eventChannel.value = MainActivityEvent.StartMonitoring.StartSlaveMonitoring(freeSubject.toGenericSubject())
                }
                numberOfDevices > 2 && numberOfSubjects == 1 -> {
                    eventChannel.value = MainActivityEvent.StartMonitoring.CreateNewSubject
                }
                numberOfDevices >= 2 && numberOfSubjects > 1 && subjects.isNotEmpty() -> {
                    val hasFreeSubject = subjects.any { subject -> activeSubjects.subjectIdNames.none { it.second == subject.id } }
                    if (hasFreeSubject) {
                        eventChannel.value = MainActivityEvent.StartMonitoring.SelectVirtualCameraSubject
                    } else {
                        Logging.log("MainActivityVM\$resolveStartAsVirtualCameraFlow", "No flow applied")
                    }
                }
                else -> {
                    Logging.log("MainActivityVM\$resolveStartAsVirtualCameraFlow", "No flow applied")
                }
            }
        }
    }

    // The add-camera options are shown only while the cached camera list is empty.
    fun getCameraScreenType(): CameraScreenType {
        return if (camerasFlow.value.isEmpty()) CameraScreenType.ADD_CAMERA_OPTIONS else CameraScreenType.CAMERA_LIST
    }

    // Subjects come before cameras in the result. Ids that match nothing are ignored, and an empty
    // selection still sends an empty multi-subject start event.
    fun startMonitoringSelected(checkedIds: Set<String>) {
        val selectedSubjects = subjectsState.value
            .filter { it.id in checkedIds }
            .map(Subject::toGenericSubject)

        val selectedCameras = camerasState.value
            .filter { it.genericCamera.id in checkedIds }
            .map { it.genericCamera.toGenericCameraSubject() }

        val selectedSubjectsList = (selectedSubjects + selectedCameras)
        startMultiSubjectMonitoring(selectedSubjectsList)
    }
}
