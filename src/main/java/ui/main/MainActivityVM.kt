/*
 * Holds the main screen's state. It loads the group's devices, monitoring subjects and cameras
 * into StateFlows, listens for device-discovery updates, and turns user actions into one-shot
 * MainActivityEvent values on eventsData for the screen to act on. Construction launches four
 * jobs: account-state loading, discovery setup, and the new-video and explore-count checks. The
 * start-monitoring methods read whatever the StateFlows hold when called, which is an empty list
 * until the matching load succeeds. Each successful subject load also checks whether monitoring
 * was running before, then either restores it or asks the user.
 */
package ui.main

import app.domain.AddDiscoveryCallbackUseCase
import app.domain.AppUpdateUseCase
import app.domain.DeleteCameraUseCase
import app.domain.DeleteSubjectUseCase
import app.domain.KickSlaveUseCase
import app.domain.ExploreAppUseCase
import app.domain.GetActualSubjectUseCase
import app.domain.GetCamerasWithStatesUseCase
import app.domain.GetDevicesUseCase
import app.domain.GetDiscoveryDeviceUseCase
import app.domain.GetExploreNotificationsCountUseCase
import app.domain.GetFreeDevicesUseCase
import app.domain.GetSubjectCountUseCase
import app.domain.GetSubjectNameUseCase
import app.domain.GetSubjectRoleUseCase
import app.domain.GetSubjectsUseCase
import app.domain.GetUserAccountStateUseCase
import app.domain.InitDeviceDiscoveryUseCase
import app.domain.IsAppLogEnabledUseCase
import app.domain.LogoutPassiveUseCase
import app.domain.PairDeviceUseCase
import domain.RequestNewSubjectSnapshotsUseCase
import app.domain.RefreshDeviceDiscoveryUseCase
import app.domain.StartDeviceDiscoveryUseCase
import app.domain.SubjectHasNewVideoUseCase
import app.mapper2.toGenericCameraSubject
import app.mapper2.toGenericSubject
import app.ui.DeviceRole
import cz.talsator.monitoring.core.exceptions.NoGroupException
import cz.talsator.monitoring.core.liveData.SingleLiveEvent
import cz.talsator.monitoring.core.models.CameraWithState
import cz.talsator.monitoring.core.models.GenericMonitoringSubject
import cz.talsator.monitoring.core.repositories.deviceDiscovery.DeviceDiscoveryCallback
import cz.talsator.monitoring.device.log.Logging
import cz.talsator.monitoring.device.models.BuildType
import cz.talsator.monitoring.device.models.DiscoveryDevice
import cz.talsator.monitoring.device.models.Subject
import cz.talsator.monitoring.device.models.SubjectRole
import cz.talsator.monitoring.network.exceptions.DeviceHasNoGroupException
import cz.talsator.monitoring.network.exceptions.NoInternetException
import cz.talsator.monitoring.network.models.Device
import cz.talsator.monitoring.ui.BaseVM
import cz.talsator.monitoring.ui.ipCamera.CameraScreenType
import cz.talsator.monitoring.ui.main.model.ActiveSubjects
import cz.talsator.monitoring.ui.main.model.MainActivityEvent
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.asLiveData
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import org.joda.time.Duration
import timber.log.Timber
import ui.mainevent.GetDevicesError
import ui.mainevent.GetSubjectsError
import ui.mainevent.GroupWithDevicesNotFound
import ui.mainevent.NoInternet
import ui.mainevent.SelectMonitorSubjects
import ui.mainevent.ShowRestoreMonitoringDialog
import ui.mainevent.StartMasterMonitoring
import ui.mainevent.StartMultiSubjectParentMonitoring
import ui.mainevent.StartSlaveMonitoring
import ui.mainevent.SubjectAlreadyInUse

/**
 * Many constructor parameters are named differently from their use-case types; the methods below
 * call them by these names, so the parameter name is what shows a dependency's role here.
 */
internal class MainActivityVM(
    internal val getUserAccountState: GetUserAccountStateUseCase,
    internal val isSubjectInUse: GetDiscoveryDeviceUseCase,
    private val kickSlave: KickSlaveUseCase,
    private val callToMonitor: PairDeviceUseCase,
    internal val getFreeDevices: GetFreeDevicesUseCase,
    internal val sendAcceptCallToMonitor: StartDeviceDiscoveryUseCase,
    private val subscribeDeviceDiscovery: AddDiscoveryCallbackUseCase,
    private val initDeviceDiscovery: InitDeviceDiscoveryUseCase,
    private val refreshDeviceDiscovery: RefreshDeviceDiscoveryUseCase,
    private val getDevices: GetDevicesUseCase,
    private val getSubjects: GetSubjectsUseCase,
    private val getCameras: GetCamerasWithStatesUseCase,
    internal val requestNewSnapshotsUseCase: RequestNewSubjectSnapshotsUseCase,
    internal val getSubjectSnapshotUrl: GetSubjectNameUseCase,
    private val getActualSubjects: GetActualSubjectUseCase,
    private val getActualSubjectRole: GetSubjectRoleUseCase,
    private val deleteSubject: DeleteSubjectUseCase,
    private val deleteCamera: DeleteCameraUseCase,
    private val getMonitoringStartTime: GetSubjectCountUseCase,
    private val logOut: LogoutPassiveUseCase,
    private val getHasNewVideo: SubjectHasNewVideoUseCase,
    private val getExploreNotificationsCount: GetExploreNotificationsCountUseCase,
    private val resetExploreNotificationsCount: ExploreAppUseCase,
    private val appUpdate: AppUpdateUseCase,
    private val getTestUrl: IsAppLogEnabledUseCase,
    private val buildType: BuildType
) : BaseVM() {

    /**
     * Whether the user has already been logged out of the group
     */
    private var loggedOut = false

    // Written only by setOpenPlayback; startMonitoring takes its own openPlayback argument instead
    // of reading this field.
    private var openPlayback = false

    /**
     * Set once new snapshots have been requested; getSubjectsCoroutine requests them only the first time.
     */
    internal var isMonitoringChecked = false

    internal val _loadingData = MutableLiveData<Boolean>()
    val loadingData: LiveData<Boolean> = _loadingData

    internal val _flagData = MutableLiveData<Boolean>()
    val flagData: LiveData<Boolean> = _flagData

    private val _appUpdateAvailableData = MutableLiveData<Unit>()
    val appUpdateAvailableData: LiveData<Unit> = _appUpdateAvailableData

    private val _exploreNotificationsCountData = MutableLiveData<Int>()
    val exploreNotificationsCountData: LiveData<Int> = _exploreNotificationsCountData

    private val _hasNewVideoData = MutableLiveData<Boolean>()
    val hasNewVideoData: LiveData<Boolean> = _hasNewVideoData



    private val _loadingStateFlow = MutableStateFlow(false)
    val loadingStateFlow: StateFlow<Boolean> = _loadingStateFlow.asStateFlow()

    // SingleLiveEvent carries navigation and error events. Every branch below that ends a flow
    // early sets a value here, so the screen learns the outcome.
    internal val _eventsData = SingleLiveEvent<MainActivityEvent>()
    val eventsData: LiveData<MainActivityEvent> = _eventsData

    private val _devicesStateFlow = MutableStateFlow<List<Device>>(emptyList())
    val devicesStateFlow: StateFlow<List<Device>> = _devicesStateFlow.asStateFlow()

    private val _subjectsStateFlow = MutableStateFlow<List<Subject>>(emptyList())
    val subjectsStateFlow: StateFlow<List<Subject>> = _subjectsStateFlow.asStateFlow()

    private val _camerasStateFlow = MutableStateFlow<List<CameraWithState>>(emptyList())
    val camerasStateFlow: StateFlow<List<CameraWithState>> = _camerasStateFlow.asStateFlow()

    // Ids of all subjects and cameras
    val subjectIds: LiveData<List<String>> = combine(_subjectsStateFlow, _camerasStateFlow) { subjects, cameras ->
        subjects.map { it.id } + cameras.map { it.genericCamera.id }
    }.asLiveData()

    // Filled by the discovery callback; resolveStartAsVirtualCameraFlow treats subjects missing
    // from activePlaybackIds as free to use.
    private val _activeSubjectsStateFlow = MutableStateFlow(ActiveSubjects())
    val activeSubjectsStateFlow: StateFlow<ActiveSubjects> = _activeSubjectsStateFlow.asStateFlow()
    // Maps subject id to snapshot URL; storeSnapshotUrl only adds or replaces entries and never
    // removes them.
    private val _snapshotUrlsStateFlow = MutableStateFlow<Map<String, String>>(emptyMap())
    val snapshotUrlsStateFlow: StateFlow<Map<String, String>> = _snapshotUrlsStateFlow.asStateFlow()

    private val _versionTextData = MutableLiveData<String>()
    val versionTextData: LiveData<String> = _versionTextData

    // The four calls launch independent work, so their results can arrive in any order.
    init {
        Timber.d("MainActivityVM init")
        loadData(true)
        startDeviceDiscovery()
        checkHasNewVideo()
        checkExploreNotificationsCount()
    }

    private val deviceDiscoveryCallback = object : DeviceDiscoveryCallback {
        // Both sets are copied, so later changes to the caller's sets do not alter the stored
        // ActiveSubjects.
        override fun onSubjectsUpdated(subjectIds: Set<String>, playbackSubjectIds: Set<String>) {
            Timber.d("Active subject: $subjectIds")
            _activeSubjectsStateFlow.value = ActiveSubjects(
                subjectIds.toSet(),
                playbackSubjectIds.toSet()
            )
        }

        // The callback is not suspending, so each event starts its own coroutine for the suspend
        // work.
        override fun onSubjectAdded(subjectId: String) {
            launch {
                callToMonitorCoroutine(subjectId)
            }
        }

        // A removal re-runs the restore check, which may show the restore dialog or restart
        // monitoring.
        override fun onSubjectRemoved(subjectId: String) {
            launch {
                checkActiveMonitoring()
            }
        }
    }

    // Devices, subjects and cameras load one after another before discovery is wired up.
    // Subscribing comes before init and refresh, so anything those two steps report reaches
    // deviceDiscoveryCallback. The loading flag clears only after all six steps return.
    private fun startDeviceDiscovery() {
        launch {
            _loadingStateFlow.value = true
            getDevices(true)
            getSubjects(true)
            getCameras(true)
            subscribeDeviceDiscovery.execute(deviceDiscoveryCallback)
            initDeviceDiscovery.execute()
            refreshDeviceDiscovery.execute()
            _loadingStateFlow.value = false
            Timber.tag("data").d("Data loaded: $camerasStateFlow. Devices: ${devicesStateFlow.value}")
        }
    }

    // An empty URL is ignored, so the previously stored URL for that subject stays.
    internal fun storeSnapshotUrl(snapshotUrl: String, subjectId: String) {
        Timber.tag("Snapshots").d("Got snapshotUrl: $snapshotUrl")
        if (snapshotUrl.isNotEmpty()) {
            Timber.tag("Snapshots").d("SnapshotUrl not empty. Let's updated")
            // Builds a new map instead of changing the current one. StateFlow emits only when the
            // new value differs from the old one, so changing the map in place would not notify
            // collectors.
            val current = _snapshotUrlsStateFlow.value.toMutableMap()
            current[subjectId] = snapshotUrl
            _snapshotUrlsStateFlow.value = current.toMap()
        }
    }

    // Returns quietly if the subject fetch fails. Nothing happens when the role is NONE or the
    // list is empty.
    private suspend fun checkActiveMonitoring() {
        val subjects = getActualSubjects.execute(false).getOrNull() ?: return

        val subjectRole = getActualSubjectRole.getRole()
        // Used as a millisecond timestamp; elapsedSinceStart subtracts it from the current time.
        val prevCheckTimestamp = getMonitoringStartTime.getSubjectCount()

        if (subjectRole != SubjectRole.NONE && subjects.isNotEmpty()) {
            // Example in a non-debug build: 180,000 ms have passed, which is 3 minutes. Since 3 >
            // 2, the dialog is shown. At 150,000 ms the value truncates to 2, so monitoring
            // restores automatically.
            if (elapsedSinceStart(prevCheckTimestamp) > 2) {
                _eventsData.setValue(
                    ShowRestoreMonitoringDialog(
                        subjects = subjects,
                        mode = if (subjectRole == SubjectRole.MASTER) DeviceRole.MASTER else DeviceRole.SLAVE
                    )
                )
            } else {
                Logging.logFlow("MainActivityVM\$checkActiveMonitoring", "restore monitoring automatically")

                // The SLAVE role resumes only the first subject as a single slave session; any
                // other non-NONE role resumes all subjects as the parent.
                if (subjectRole == SubjectRole.SLAVE) {
                    val subject = subjects.first() as GenericMonitoringSubject.GenericSubject
                    startMonitoringForSubject(subject.subject)
                } else {
                    _eventsData.setValue(StartMultiSubjectParentMonitoring(subjects))
                }
            }
        }
    }

    private suspend fun getSubjects(forceOnline: Boolean) {
        getSubjects.execute(forceOnline)
            .onSuccess { subjectList ->
                _subjectsStateFlow.value = subjectList

                // Awaited before getSubjectsCoroutine starts, which runs in its own coroutine so
                // this method returns without waiting for it.
                checkActiveMonitoring()
                launch { getSubjectsCoroutine(subjectList) }
            }
            .onFailure {
                // A missing group and other errors become distinct events; NoInternet is sent with
                // true on this load path.
                _eventsData.setValue(
                    when (it) {
                        is NoInternetException -> NoInternet(true)
                        is DeviceHasNoGroupException -> MainActivityEvent.Error.DeviceHasNoGroupError
                        else -> GetSubjectsError(it)
                    }
                )
            }
    }

    private fun checkExploreNotificationsCount() {
        launch {
            // A failure leaves the count LiveData unset.
            getExploreNotificationsCount.execute().onSuccess { count ->
                _exploreNotificationsCountData.value = count
            }
        }
    }

    private fun checkHasNewVideo() {
        launch {
            getHasNewVideo
                .execute()
                .onSuccess { _hasNewVideoData.value = it }
        }
    }

    // Unlike the subject and device loads, this maps every non-network error to the single
    // GetCamerasError.
    private suspend fun getCameras(forceOnline: Boolean) {
        getCameras.execute(forceOnline)
            .onSuccess { cameras ->
                Timber.d("Got camera list: $cameras")
                _camerasStateFlow.value = cameras
            }.onFailure { error ->
                _eventsData.setValue(
                    when (error) {
                        is NoInternetException -> NoInternet(true)
                        else -> MainActivityEvent.Error.GetCamerasError
                    }
                )
            }
    }

    private suspend fun getDevices(forceOnline: Boolean) {
        getDevices.execute(forceOnline).onSuccess { devices ->
            Timber.d("Got devices: $devices")
            _devicesStateFlow.value = devices
            // Sent on each successful fetch, including the refreshes after user actions.
            _eventsData.setValue(MainActivityEvent.DeviceListRefreshed)
        }.onFailure { error ->
            _eventsData.setValue(
                when (error) {
                    is NoInternetException -> NoInternet(true)
                    is DeviceHasNoGroupException -> MainActivityEvent.Error.DeviceHasNoGroupError
                    is NoGroupException -> MainActivityEvent.Error.DeviceHasNoGroupError
                    else -> GetDevicesError(error)
                }
            )
        }
    }

    // The unit depends on the build type: seconds in debug builds, whole minutes otherwise.
    // Duration truncates, so 119,999 ms gives 1 minute.
    private fun elapsedSinceStart(prevCheckTimestamp: Long): Int {
        val duration = Duration(System.currentTimeMillis() - prevCheckTimestamp)
        return if (buildType.isDebug) duration.toStandardSeconds().seconds else duration.toStandardMinutes().minutes
    }

    // The camera screen offers add options only when the camera list is empty.
    fun getListMode(): CameraScreenType {
        return if (_camerasStateFlow.value.isEmpty()) CameraScreenType.ADD_CAMERA_OPTIONS else CameraScreenType.CAMERA_LIST
    }

    // StartSlaveMonitoring is emitted once the kick call returns; its result is not inspected.
    fun kickSlaveAndStartSlaveMonitoring(deviceId: String, subject: Subject) {
        launch {
            kickSlave.execute(deviceId)
            _eventsData.setValue(StartSlaveMonitoring(subject = subject.toGenericSubject()))
        }
    }

    fun logOutUser() {
        launch {
            // The flag is set when a logout starts and cleared when it fails, so a failed one can
            // be retried.
            if (loggedOut) return@launch
            loggedOut = true

            // After a success, the flag stays true, so later calls do nothing.
            logOut.execute().onSuccess {
                _eventsData.setValue(MainActivityEvent.UserLoggedOutOfGroup)
            }.onFailure {
                loggedOut = false
            }
        }
    }

    fun refreshCameras() {
        launch {
            getCameras(true)
        }
    }

    fun refreshDevices() {
        launch {
            getDevices(true)
        }
    }

    fun refreshSnapshots() {
        launch {
            _loadingStateFlow.value = true
            // The loading flag stays true until the snapshot request returns.
            requestNewSnapshotsUseCase.execute()
            _loadingStateFlow.value = false
        }
    }

    fun refreshSubjects() {
        launch {
            getSubjects(true)
        }
    }

    fun resetExploreNotificationsCount() {
        launch {
            // On success the count is set to 0 locally, without fetching it again.
            resetExploreNotificationsCount.clearExploreApp().onSuccess {
                _exploreNotificationsCountData.value = 0
            }
        }
    }

    fun resolveStartAsVirtualCameraFlow() {
        launch {
            val subjects = _subjectsStateFlow.value
            val activeSubjects = _activeSubjectsStateFlow.value

            // Needs at least two devices. Example: 2 devices, 1 subject that is not in playback,
            // so that subject starts as a slave.
            val numOfDevices = devicesStateFlow.value.size
            val numOfSubjects = subjects.size
            val inactiveSubject = subjects.firstOrNull { !activeSubjects.activePlaybackIds.contains(it.id) }

            if (numOfDevices >= 2 && numOfSubjects == 1 && inactiveSubject != null) {
                _eventsData.setValue(StartSlaveMonitoring(subject = inactiveSubject.toGenericSubject()))
            } else if (numOfDevices > 2 && numOfSubjects == 1) {
                _eventsData.setValue(MainActivityEvent.StartMonitoring.CreateNewSubject)
            } else if (numOfDevices >= 2 && numOfSubjects > 1 &&
                subjects.any { !activeSubjects.activePlaybackIds.contains(it.id) }
            ) {
                _eventsData.setValue(MainActivityEvent.StartMonitoring.SelectVirtualCameraSubject)
            } else {
                Logging.logFlow("MainActivityVM\$resolveStartAsVirtualCameraFlow", "No flow applied")
            }
        }
    }

    fun startMonitoringForSubject(subject: Subject) {
        startMonitoringAsSlave(subject.id)
    }

    fun setOpenPlayback(bool: Boolean) {
        openPlayback = bool
    }

    // With one device or none, only a camera id may continue, because cameras do not need another
    // device in the group. Any other id, or a null one, is reported as a missing group.
    fun startMonitoring(id: String? = null, openPlayback: Boolean = false) {
        if (devicesStateFlow.value.size <= 1) {
            if (camerasStateFlow.value.none { it.genericCamera.id == id }) {
                _eventsData.setValue(GroupWithDevicesNotFound(DeviceRole.MASTER))
                return
            }
        }

        val subjects = _subjectsStateFlow.value

        // With no id and several subjects, the user chooses from subjects followed by cameras.
        if (id == null && subjects.size > 1) {
            val genericSubjects =
                subjects.map { it.toGenericSubject() }
                    .plus(camerasStateFlow.value.map { it.genericCamera.toGenericCameraSubject() })
            _eventsData.setValue(SelectMonitorSubjects(genericSubjects, DeviceRole.MASTER))
            return
        }

        // Resolution order: a subject with this id, then a camera with this id, then the first
        // subject. An id that matches nothing therefore falls back to the first subject.
        val subject = _subjectsStateFlow.value.find { it.id == id }
        val camera = _camerasStateFlow.value.find { it.genericCamera.id == id }
            ?.genericCamera
            ?.let { it.toGenericCameraSubject() }
        val genericSubject = subject?.let { it.toGenericSubject() }
            ?: camera
            ?: subjects.firstOrNull()?.let { it.toGenericSubject() }

        // Reached only when there are no subjects and the id matches no camera.
        if (genericSubject == null) {
            _eventsData.setValue(MainActivityEvent.StartMonitoring.CreateNewSubject)
            return
        }

        // Subjects go through startMonitoringAsMasterCoroutine, while cameras are started
        // directly. If one id matches both a subject and a camera, the event carries the subject
        // but takes the camera branch.
        if (camera == null) {
            launch {
                startMonitoringAsMasterCoroutine(subject, subjects, openPlayback, genericSubject)
            }
        } else {
            _eventsData.setValue(
                StartMasterMonitoring(
                    subject = genericSubject, openPlayback = openPlayback
                )
            )
        }
    }

    fun emitSubjects(subjects: List<GenericMonitoringSubject>) {
        _eventsData.setValue(StartMultiSubjectParentMonitoring(subjects))
    }

    // Ids matching neither a subject nor a camera are dropped; subjects come before cameras in the
    // list sent. An empty set sends an empty list.
    fun startMonitoringForChecked(checkedIds: Set<String>) {
        val subjects =
            _subjectsStateFlow.value.filter { checkedIds.contains(it.id) }
                .map { it.toGenericSubject() } + _camerasStateFlow.value.filter {
                checkedIds.contains(it.genericCamera.id)
            }.map { it.genericCamera.toGenericCameraSubject() }

        emitSubjects(subjects)
    }

    fun startMonitoringAsSlave(subjectId: String? = null) {
        launch {
            val devices = _devicesStateFlow.value
            val subjects = _subjectsStateFlow.value

            // Slave monitoring needs at least one other device in the group.
            if (devices.isEmpty() || (devices.size == 1)) {
                _eventsData.setValue(GroupWithDevicesNotFound(DeviceRole.SLAVE))
                return@launch
            }

            if (subjectId == null && subjects.size == 1) {
                // A single subject is picked automatically by calling this method again with its
                // id, which starts another coroutine.
                startMonitoringAsSlave(subjects.first().id)
                return@launch
            }

            if (subjectId == null && subjects.size > 1) {
                val genericSubjects = subjects.map { it.toGenericSubject() }
                _eventsData.setValue(SelectMonitorSubjects(genericSubjects, DeviceRole.SLAVE))
                return@launch
            }

            // With no id and no subjects, or an id that names no loaded subject, the method ends
            // without an event, and the loading flag is never set.
            val targetSubjectId = subjectId ?: return@launch

            val subject = subjects.find { it.id == targetSubjectId } ?: return@launch
            _loadingStateFlow.value = true

            // A success means another device already uses the subject, and its name and id are
            // passed on. Any failure, whatever its cause, is taken to mean the subject is free, so
            // monitoring starts.
            isSubjectInUse
                .execute(subjectId)
                .onSuccess { device ->
                    Timber.d("Subject already in use")
                    _loadingStateFlow.value = false
                    _eventsData.setValue(SubjectAlreadyInUse(device.deviceName, subject, device.deviceId))
                }.onFailure {
                    Timber.d("Subject not in use - starting monitoring")
                    _loadingStateFlow.value = false
                    _eventsData.setValue(StartSlaveMonitoring(subject = subject.toGenericSubject()))
                }
        }
    }

    fun callToMonitorAndStartMasterMonitoring(
        subject: Subject,
        device: DiscoveryDevice
    ) {
        // StartMasterMonitoring is emitted after the pairing call returns, whatever its result.
        launch {
            callToMonitor.execute(PairDeviceUseCase.PairDeviceInput(subject.id, device.deviceId))
            _eventsData.setValue(StartMasterMonitoring(subject = subject.toGenericSubject(), openPlayback = false))
        }
    }

    fun checkAppUpdate() {
        launch {
            appUpdate.execute().onSuccess {
                // Unit acts as a signal; observers only need to know that an update is available.
                _appUpdateAvailableData.value = Unit
            }.onFailure {
                Timber.tag("MainActivityVM\$checkAppUpdate").e(it)
            }
        }
    }

    fun release() {}

    fun loadData(forceOnline: Boolean = false) {
        launch {
            // forceOnline is passed on to checkUserAccountState; the constructor calls this with
            // true.
            checkUserAccountState(forceOnline)
        }
    }

    fun checkVersionText() {
        launch {
            // Release builds show the bare version. Other builds add a PROD or DEV tag, depending
            // on the use case's result.
            if (buildType.isRelease) {
                _versionTextData.value = "5.13.13"
            } else {
                val isProd = getTestUrl.execute()
                _versionTextData.value = "5.13.13 (${if (isProd) "PROD" else "DEV"})"
            }
        }
    }

    fun deleteCamera(id: String) {
        launch {
            _loadingStateFlow.value = true
            // The loading flag clears before the list is reloaded, and refreshCameras fetches
            // online in a separate coroutine.
            deleteCamera.execute(id).onSuccess {
                _loadingStateFlow.value = false
                refreshCameras()
            }.onFailure {
                _loadingStateFlow.value = false
                _eventsData.setValue(
                    when (it) {
                        is NoInternetException -> NoInternet(false)
                        else -> MainActivityEvent.Error.DeleteCameraError
                    }
                )
            }
        }
    }

    fun deleteSubject(subject: Subject) {
        launch {
            _loadingStateFlow.value = true
            // On success, the subject list is refetched, which also re-runs the restore check in
            // getSubjects.
            deleteSubject.execute(subject.id).onSuccess {
                _loadingStateFlow.value = false
                refreshSubjects()
            }.onFailure {
                _loadingStateFlow.value = false
                _eventsData.setValue(
                    when (it) {
                        is NoInternetException -> NoInternet(false)
                        else -> MainActivityEvent.Error.DeleteSubjectError
                    }
                )
            }
        }
    }

}
