/*
 * Runs the master-side monitoring screen. It takes the subjects to watch from the launching
 * intent, or has the view model load them from a notification subject id or the current device id.
 * It then waits for initial settings, checks WebRTC permissions and binds to MasterService. The
 * bound service is passed through the view model's service LiveData to onServiceReady, which
 * connects the subject, premium, close-monitoring, audio-level and connection observers and hands
 * the service to SubjectGridController. That controller shows either a grid of subjects or the
 * detail of one subject or camera. MasterActivityVM keeps state across rotation: an initial-load
 * flag guards one-time setup, and an orientation stored through setRetryCount is compared on
 * recreation so the activity can rebind without asking for permissions again.
 */
package cz.talsator.monitoring.ui.monitoring.master

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.ServiceConnection
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.Parcelable
import android.view.Menu
import android.view.MenuItem
import android.view.WindowManager
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.Toolbar
import cz.talsator.monitoring.BaseFcmActivity
import cz.talsator.monitoring.R
import cz.talsator.monitoring.core.models.AudioPlayerState
import cz.talsator.monitoring.core.models.FunnelEvent
import cz.talsator.monitoring.core.models.GenericMonitoringSubject
import cz.talsator.monitoring.core.models.InitialMonitoringSettings
import cz.talsator.monitoring.core.models.LocalMasterSubjectState
import cz.talsator.monitoring.core.models.MonitorNotificationsSettings
import cz.talsator.monitoring.device.log.Logging
import cz.talsator.monitoring.device.models.GenericCamera
import cz.talsator.monitoring.device.models.Subject
import cz.talsator.monitoring.helpers.InAppReviewHelper
import cz.talsator.monitoring.helpers.NotificationHelper
import cz.talsator.monitoring.helpers.Permissions
import cz.talsator.monitoring.messenger.models.ConnectionState
import cz.talsator.monitoring.ui.FcmVM
import cz.talsator.monitoring.ui.billing.dialogs.FullScreenDialogActivity
import cz.talsator.monitoring.ui.dialogs.EndMonitoringMasterDialog
import cz.talsator.monitoring.ui.dialogs.WebRtcPermissionsDeclinedDialog
import cz.talsator.monitoring.ui.master.observers.CameraDetailMonitoringObserver
import cz.talsator.monitoring.ui.monitoring.master.models.MonitorStates
import cz.talsator.monitoring.ui.monitoring.master.observers.SubjectDetailMonitoringStateObserver
import cz.talsator.monitoring.ui.monitoring.settings.MonitorSettingsActivity
import cz.talsator.monitoring.ui.subjects.BottomSheetSelectMonitoringSubjectsFragment
import app.ui.binding.ScrollFormBinding
import app.extensions.getOrCreateLocalMasterState
import app.extensions.getOrCreateSlaveState
import app.extensions.launchActivity
import app.extensions.observeLiveData
import app.extensions.screenOrientation
import app.extensions.shareUris
import app.extensions.showBottomSheetOnce
import app.extensions.showDialogOnce
import app.extensions.showErrorDialog
import app.extensions.showNoInternetDialog
import ui.navigation.openCameraDetails
import kotlinx.coroutines.delay
import app.mapper2.toGenericCameraSubject
import app.mapper2.toGenericSubject
import app.master.MasterActivityVM
import app.master.SubjectGridController
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import cz.talsator.monitoring.device.models.DeviceRole
import app.paywall.SaleScreen
import app.paywall.DeviceFeature
import timber.log.Timber
import app.util2.orFalse

/**
 * Declared open so subclasses can override how the finish receiver is registered and unregistered
 * and what createNotificationChannels does.
 */
open class MasterActivity : BaseFcmActivity<ScrollFormBinding>() {

    protected val masterViewModel by viewModel<MasterActivityVM>()
    private val onvifViewModel by viewModel<OnvifMonitoringVM>()

    private val notificationHelper: NotificationHelper by inject()

    private var awaitingResult: Boolean = false

    private val inAppReviewHelper: InAppReviewHelper by inject()

    /**
     * Non-null view of getToolbar(); the !! throws a NullPointerException if no toolbar is
     * available when this is read.
     */
    val toolbar2: Toolbar
        get() {
            return getToolbar()!!
        }

    /**
     * Null until the service LiveData delivers a bound service to onServiceReady, and set back to
     * null in onDestroy only when the activity is finishing, so every use goes through ?. or let.
     */
    var masterService: MasterService? = null
        private set

    /**
     * Read once from the "open_playback" extra on the first creation. onConnectionStateChanged
     * uses it to jump the detail pager to its second page once the slave connects.
     */
    var openPlayback: Boolean = false
        private set

    /**
     * Set when the binder arrives and cleared on disconnect or unbind; unbindMasterService checks
     * it so it never unbinds a connection that was not made.
     */
    private var serviceBound = false

    /**
     * Captured in onCreateOptionsMenu; until then the settings-item visibility toggles below do
     * nothing because of the ?. calls.
     */
    private var menu: Menu? = null

    private val basePermissionsRequester  = requestStoragePermission()
    private val webRtcPermissions = requestWebRtcPermission()

    /**
     * One Intent reused for every bind; showInitialSettings writes "initial_monitoring_settings"
     * into this same instance, so each call replaces the previous settings extra.
     */
    private val serviceIntent by lazy { Intent(this, MasterService::class.java) }

    /**
     * Lazy, so views are read from getBinding() on first use rather than while the activity object
     * is being constructed.
     */
    private val singleSubjectObserver by lazy {
        SubjectDetailMonitoringStateObserver(
            this,
            masterViewModel,
            getBinding().bottomSection
        )
    }

    private val cameraObserver by lazy {
        CameraDetailMonitoringObserver(
            this,
            onvifViewModel,
            getBinding().topSection
        )
    }

    /**
     * Starts with an empty subject list; the real list arrives later through setSubjects from
     * onResume and onSubjectListChanged, and the service through setMasterService.
     */
    private val monitoringController by lazy {
        SubjectGridController(
            this,
            masterViewModel,
            onvifViewModel,
            emptyList(),
            screenOrientation(),
            getBinding().scrollView,
            getBinding().bottomSection,
            getBinding().topSection,
            getBinding().contentLayout,
            singleSubjectObserver,
            cameraObserver,
            ::onSubjectClicked,
            ::onCameraClicked,
            ::onSettingsClicked,
            ::onCameraSettingsClicked,
            ::onStopMonitoringClicked
        )
    }

    /**
     * The cast to MasterService.LocalBinder expects a binder from the same process. postValue
     * hands the service to the main thread, where the LiveData observer calls onServiceReady.
     * Premium state and the playlist are requested as soon as the service exists.
     */
    private val serviceConnection = object : ServiceConnection {
        override fun onServiceConnected(className: ComponentName, service: IBinder) {
            Timber.d("Master VM: onServiceConnected(): $className")
            val binder = service as MasterService.LocalBinder
            masterViewModel.getServiceLiveData().postValue(binder.service)
            masterViewModel.loadHasPremium(binder.service)
            masterViewModel.loadPlaylist()
            serviceBound = true
        }

        // Only clears the flag; masterService keeps its last reference until onDestroy clears it
        // on finishing.
        override fun onServiceDisconnected(className: ComponentName) {
            Timber.d("Master VM: onServiceDisconnected(): $className")
            serviceBound = false
        }
    }

    /**
     * Handles the app-local "finish_activity" broadcast. When it names a subject and more than one
     * subject is monitored, only that subject is removed; otherwise the whole screen finishes. The
     * !! throws if the subjects LiveData has never been given a value.
     */
    private val finishReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {
            if (intent?.action == "finish_activity") {
                val deviceId = intent.extras?.getString("notificationSubjectId")
                if (deviceId != null &&
                    (masterViewModel.getSubjectsLiveData().value!!.size > 1)) {
                    removeSubject(deviceId)
                } else {
                    finish()
                }
            }
        }
    }

    /**
     * registerForActivityResult has to be called before the activity reaches STARTED, so both
     * launchers are created as field initializers.
     */
    private val cameraPickerLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        onCameraResult(result)
    }

    private val fullScreenDialogLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        onFullScreenDialogResult(result)
    }

    /**
     * Tells the service to shut itself down before the activity finishes. The receiver is
     * unregistered here because finish is the exit path; unregisterFinishReceiver swallows the
     * exception if this runs a second time.
     */
    override fun finish() {
        masterService?.onDestroyService()
        unregisterFinishReceiver()
        super.finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // keep screen on
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        // The view model outlives recreation, so this block runs only on the first creation. After
        // a rotation, subjects are not reloaded and openPlayback keeps its default false, because
        // it is only read here.
        if (!masterViewModel.isInitialLoad()) {
            masterViewModel.setInitialLoad(true)
            // Stores the current orientation; the comparison below is false on first creation,
            // since both values are the same.
            masterViewModel.setRetryCount(screenOrientation())
            // initSubjects returns true when the intent carried a "subjects" array. Otherwise the
            // notification subject id is used, and with neither the view model resolves the
            // current device id.
            if (!initSubjects()) {
                getCurrentSubjectId()?.let { deviceId ->
                    Timber.d("Master Activity: onCreate() has NOTIFICATION_SUBJECT")
                    masterViewModel.loadSubjects(deviceId)
                } ?: run {
                    Timber.d("Master Activity: onCreate() has not subjects")
                    masterViewModel.loadCurrentDeviceId()
                }
            }
            openPlayback = intent.extras?.getBoolean("open_playback", false) ?: false
            masterViewModel.setVideoOn(true)
        }
        // register screen rotation
        if (screenOrientation() != masterViewModel.getRetryCount()) {
            Timber.d("Master Activity: Orientations differ -> screen rotated")
            masterViewModel.setCameraSwitched(true)
        }

        val viewBinding = ScrollFormBinding.inflate(layoutInflater)
        setupToolbarWithOverlay(viewBinding, getString(R.string.master_subjects_empty_title))

        applyToolbarInsets()

        registerFinishReceiver()

        observeLiveData(masterViewModel.getMonitorStates()) { onMonitorStateChanged(it) }
        observeLiveData(masterViewModel.getSubjectEventLiveData()) { onSubjectSelected(it) }
        observeLiveData(masterViewModel.getServiceLiveData()) { onServiceReady(it) }
        observeLiveData(masterViewModel.getUnitEventLiveData()) { inAppReviewHelper.requestReview(this@MasterActivity) {} }
        observeLiveData(masterViewModel.getVideoUriLiveData()) { onImageSelected(it) }

        // Logged on every creation, including recreation after rotation, because it sits outside
        // the initial-load guard.
        logFunnelEvent(FunnelEvent.MONITORED)

    }

    /**
     * The loading overlay shows only for Loading, and every other state hides it. InitialSettings
     * starts the bind path, NoInternet offers a retry that reloads the settings, and Error logs
     * and shows a dialog. Any other state only clears the overlay.
     */
    private fun onMonitorStateChanged(state: MonitorStates) {
        Timber.d("Master Activity: Master state changed: $state")
        setLoading(state is MonitorStates.Loading, R.string.decorator_loading_monitoring)
        when (state) {
            is MonitorStates.InitialSettings -> showInitialSettings(state.settings)
            MonitorStates.NoInternet -> showNoInternetDialog { masterViewModel.loadInitialMonitorSettings() }
            is MonitorStates.Error -> {
                Logging.logError(
                    MasterActivity::class.java.simpleName,
                    "Master state failed due to ${state.exception}"
                )
                showErrorDialog(R.string.message_master_error)
            }
            else -> {}
        }
    }

    private fun onSubjectSelected(subject: Subject) {
        showSingleSubject(subject)
    }

    /**
     * After a rotation the new activity observes the same service LiveData and receives the last
     * service again, so this rewires the existing service to the new controller and views. The
     * audio sampling loop is started before the per-slave observers are attached.
     */
    private fun onServiceReady(service: MasterService) {
        masterService = service
        updateAudioLevel(service)
        monitoringController.setMasterService(service)
        // These observers are registered through the service rather than the activity, so the
        // subject list, close-monitoring flag and premium state are tied to it.
        service.observeLiveData(masterViewModel.getSubjectsLiveData()) { subjects ->
            onSubjectListChanged(service, subjects)
        }
        service.observeLiveData(service.isCloseMonitoring) { onCloseMonitoring(it) }
        service.observeLiveData(service.masterState.hasPremium) { onPremiumChanged(it) }
        bindAudioLevels(service)
        observeConnectionState(service)
    }

    /**
     * Exactly one subject opens its detail directly, either a person subject or a camera. Zero or
     * several go to the grid. While the scroll view has not been measured (height 0), setSubjects
     * is posted to the main looper so it runs after layout. For example, three subjects delivered
     * before the first layout pass are applied on the next loop iteration. Either way the
     * controller is given the service again.
     */
    private fun onSubjectListChanged(service: MasterService, subjects: List<GenericMonitoringSubject>) {
        if (subjects.size == 1) {
            when (val first = subjects.first()) {
                is GenericMonitoringSubject.GenericSubject -> showSingleSubject(first.subject)
                is GenericMonitoringSubject.Camera -> showCamera(first.camera)
                else -> {}
            }

        } else {
            // The settings item acts on one selected subject, so it is hidden while the grid is
            // shown.
            menu?.findItem(R.id.setting)?.isVisible = false
            if (getBinding().scrollView.height == 0) {
                Handler(Looper.getMainLooper()).post {
                    monitoringController.setSubjects(subjects)
                }
            } else {
                monitoringController.setSubjects(subjects)
            }
        }
        monitoringController.setMasterService(service)
    }

    /**
     * Keeps a running maximum of each slave's audio level in its local master state;
     * updateAudioLevel reads and resets that maximum every 5 seconds. Only slaves present in
     * getSlaveStates at this moment are observed.
     */
    private fun bindAudioLevels(masterService: MasterService) {
        masterService.getSlaveStates().forEach { (id, slaveState) ->
            val localState = masterService.subjectStates.getOrCreateLocalMasterState(id)
            observeLiveData(slaveState.audioLevel) { level ->
                if (level > localState.last5SMaxAudioLevel) {
                    localState.last5SMaxAudioLevel = level
                }
            }
        }
    }

    private fun observeConnectionState(masterService: MasterService) {
        // Only the first slave's connection state is watched, and it only drives the playback-page
        // jump.
        masterService.getSlaveStates().values.firstOrNull()?.let { slaveState ->
            observeLiveData(slaveState.connectionState) { onConnectionStateChanged(it) }
        }
    }

    /**
     * Marks the camera as the current and selected subject and shows the settings item, which then
     * opens the camera picker.
     */
    private fun showCamera(camera: GenericCamera) {
        setActionBarTitle(camera.title)
        masterViewModel.setCurrentSubject(camera.toGenericCameraSubject())
        monitoringController.setSelectedSubject(camera.toGenericCameraSubject())
        menu?.findItem(R.id.setting)?.isVisible = true
    }

    /**
     * The returned intent is launched through cameraPickerLauncher, so the edited camera comes
     * back in onCameraResult.
     */
    private fun openCameraPicker(camera: GenericCamera) {
        openCameraDetails(this, camera) { intent ->
            cameraPickerLauncher.launch(intent)
        }
    }

    private fun showSingleSubject(subject: Subject) {
        setActionBarTitle(subject.name)
        masterViewModel.setCurrentSubject(subject.toGenericSubject())
        monitoringController.setSelectedSubject(subject.toGenericSubject())
        menu?.findItem(R.id.setting)?.isVisible = true
    }

    private fun onImageSelected(fileUri: Uri) {
        shareUris(listOf(fileUri), "image/jpeg")
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.master_activity, menu)
        this.menu = menu
        return true
    }

    /**
     * Detaches the current subject's remote and local video from the views on every destroy,
     * including rotation. Pending download state is cleared only when the activity is really
     * finishing.
     */
    override fun onDestroy() {
        masterViewModel.getCurrentSubject()?.let { subject ->
            singleSubjectObserver.refreshRemoteVideo()
            getBinding().bottomSection.videoCompass.release(null)
            val slaveState = masterService?.getSlaveStates()?.getOrCreateSlaveState(subject.id)
            val track = slaveState?.localVideoTrack?.value
            getBinding().bottomSection.videoRecording.removeRenderer(track)
            if (isFinishing) {
                if (masterService?.masterState?.downloadSegmentId != null) {
                    masterViewModel.clearDownloadState(subject.id)
                }
            }
        }

        // The controller is reset on every destroy, since a recreated activity builds a new one
        // from the view model's state.
        monitoringController.reset()

        // A rotation keeps the service bound; only a real exit unbinds it and drops the remote
        // video tracks.
        if (isFinishing) {
            // Complete shutdown — unbind and clear
            unbindMasterService()
            masterViewModel.clearRemoteVideoTracks()
            masterService = null
        }
        masterViewModel.setSpeakerphoneOn(false)
        singleSubjectObserver.onDestroyView()
        onvifViewModel.stopAllMovements()
        super.onDestroy()
    }

    /**
     * Acts only when more than one subject is monitored. A notification for a subject other than
     * the active one switches the detail to it, but only if it is a person subject. first requires
     * a subject with that id in the list. An intent without an id returns an active detail to the
     * grid. The !! throws if the subjects LiveData has no value.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        val deviceId = intent.extras?.getString("notificationSubjectId")
        val size = masterViewModel.getSubjectsLiveData().value!!.size
        val subject = masterViewModel.getActiveSubject()
        if (size > 1) {
            if (deviceId != null && subject?.id != deviceId) {
                singleSubjectObserver.refreshRemoteVideo()
                masterViewModel.getSubjectsLiveData().value!!
                    .first { it.id == deviceId }
                    .let { monitoringSubject ->
                        if (monitoringSubject is GenericMonitoringSubject.GenericSubject) {
                            showSingleSubject(monitoringSubject.subject)
                        }
                    }
            } else if (masterViewModel.getActiveSubject() != null && deviceId == null) {
                showNoSubjectState()
            }
        }
    }

    /**
     * Returns to the grid with nothing selected. refreshRemoteVideo runs after the current subject
     * is cleared and before the controller deselects.
     */
    private fun showNoSubjectState() {
        val emptyTitle = getString(R.string.master_subjects_empty_title)
        setActionBarTitle(emptyTitle)
        masterViewModel.setCurrentSubject(null)
        singleSubjectObserver.refreshRemoteVideo()
        monitoringController.setSelectedSubject(null)

        menu?.findItem(R.id.setting)?.isVisible = false
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // A person subject opens its monitor settings, and a camera opens the camera picker.
            // With no current subject the item is still consumed.
            R.id.setting -> {
                masterViewModel.getCurrentSubject()?.let {
                    when (it) {
                        is GenericMonitoringSubject.GenericSubject -> {
                            launchActivity(
                                MonitorSettingsActivity::class.java,
                                MonitorSettingsActivity.createArgs(DeviceRole.MASTER, it.id)
                            )
                        }

                        is GenericMonitoringSubject.Camera -> {
                            openCameraPicker(it.camera)
                        }

                        else -> {}
                    }
                }
                true
            }

            R.id.permissions -> {
                // The bottom sheet receives every monitored subject id. Premium falls back to
                // false when no service is bound yet.
                val subjectIds = masterViewModel.getSubjectsLiveData().value!!
                    .map { it.id }
                val hasPremium = masterService?.masterState?.hasPremium?.value.orFalse()
                val bottomSheet =
                    BottomSheetSelectMonitoringSubjectsFragment.newInstance(
                        DeviceRole.MASTER,
                        subjectIds,
                        false,
                        hasPremium
                    )
                showBottomSheetOnce(bottomSheet)
                true
            }

            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * Acts only when premium is lost: all slaves are muted, and every subject's notifications are
     * switched off except slaveAwake, which keeps its current value, or false when no value
     * exists. Regaining premium changes nothing here.
     */
    private fun onPremiumChanged(hasPremium: Boolean) {
        if (!hasPremium) {
            muteAllSlaves()
            masterViewModel.getSubjectsLiveData().value!!
                .forEach {
                    val slaveState = masterService?.getSlaveStates()?.getOrCreateSlaveState(it.id)
                    masterService?.updateMonitorNotifications(
                        MonitorNotificationsSettings(
                            false,
                            false,
                            false,
                            slaveState?.monitorNotifications?.value?.slaveAwake.orFalse(),
                            false,
                            false
                        ),
                        it.id
                    )
                }
        }
    }

    /**
     * Sets the local mute flag and tells the service to mute, for each slave the service knows.
     */
    private fun muteAllSlaves() {
        masterService?.getSlaveStates()?.forEach { (deviceId, _) ->
            masterService?.subjectStates?.getOrCreateLocalMasterState(deviceId)?.muteOn?.value =
                true
            masterService?.mute(true, deviceId)
        }
    }

    /**
     * createNotificationChannels, as written here, marks the notification helper as foreground.
     * The controller gets the current list again on each resume; the !! throws if the list was
     * never set.
     */
    override fun onResume() {
        super.onResume()
        createNotificationChannels()
        monitoringController.setSubjects(masterViewModel.getSubjectsLiveData().value!!)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Stored before super so the recreated activity can compare it in onCreate and detect the
        // rotation.
        masterViewModel.setRetryCount(screenOrientation())
        super.onSaveInstanceState(outState)
    }

    private fun onConnectionStateChanged(connectionState: ConnectionState) {
        // Runs on every CONNECTED emission, so a reconnect moves the pager to index 1 again while
        // openPlayback is true.
        if (connectionState == ConnectionState.CONNECTED) {
            if (openPlayback) {
                getBinding().bottomSection.detailsRoot.pager.currentItem = 1
            }
        }
    }

    /**
     * A subscription change reloads premium, which reaches onPremiumChanged through the service's
     * premium LiveData. A time-plan change is passed to the service. Both are skipped while no
     * service is bound.
     */
    override fun onFcmStateChanged(state: FcmVM.FcmState) {
        when (state) {
            is FcmVM.FcmState.SubscriptionChanged -> {
                masterService?.let {
                    masterViewModel.loadHasPremium(it)
                }
            }

            is FcmVM.FcmState.TimePlanChanged -> masterService?.timePlanChanged()

            else -> {}
        }
    }

    private fun onCloseMonitoring(closeMonitoring: Boolean) {
        Timber.d("Master Activity: Close monitoring: $closeMonitoring")
        // The service is told to stop monitoring before finish, and finish then also calls
        // onDestroyService on it.
        if (closeMonitoring) {
            masterService?.stopMonitoring(true)
            finish()
        }
    }

    /**
     * Opens the freemium sale screen, with an optional feature type; its outcome is handled in
     * onFullScreenDialogResult.
     */
    fun onPaywallRequested(dialogType: DeviceFeature?) {
        fullScreenDialogLauncher.launch(
            Intent(
                this,
                FullScreenDialogActivity::class.java
            ).putExtras(
                FullScreenDialogActivity.createArguments(
                    SaleScreen.FREEMIUM_FEATURES,
                    freemiumDialogType = dialogType
                )
            )
        )
    }

    private fun onFullScreenDialogResult(result: ActivityResult) {
        if (result.resultCode == RESULT_OK) {
            // Reloading the settings produces a new InitialSettings state, which goes through
            // showInitialSettings and binds again.
            masterViewModel.loadInitialMonitorSettings()
        }
    }

    private fun onStopMonitoringClicked(deviceId: String) {
        showDialogOnce(EndMonitoringMasterDialog.newInstance(deviceId))
    }

    /**
     * With several subjects and one selected, back returns to the grid. With a single subject, or
     * the grid already showing, it asks whether to end monitoring.
     */
    override fun handleBack() {
        Timber.d("Master Activity: onBackPressed()")
        if (masterViewModel.getSubjectsLiveData().value!!.size > 1 &&
            masterViewModel.getCurrentSubject() != null) {
            showNoSubjectState()
        } else {
            showDialogOnce(EndMonitoringMasterDialog())
        }
    }

    private fun onCameraResult(result: ActivityResult) {
        if (result.resultCode == RESULT_OK) {
            // Android 13 (API 33) added the type-safe getParcelableExtra overload; older versions
            // use the untyped call and a safe cast, which yields null for any other type.
            val camera = result.data?.let { data ->
                if (Build.VERSION.SDK_INT >= 33)
                    data.getParcelableExtra("CAMERA", GenericCamera::class.java)
                else data.getParcelableExtra<Parcelable>("CAMERA") as? GenericCamera
            }
            if (camera != null) {
                // Replaces only the entry whose id matches the returned camera. For example, [A,
                // camera B, C] with camera B returned becomes [A, Camera(new B), C]. Setting value
                // directly needs the main thread, which this result callback runs on, and it
                // triggers onSubjectListChanged through the service observer.
                masterViewModel.getSubjectsLiveData().value = masterViewModel.getSubjectsLiveData().value!!.map {
                    val monitoringSubject: GenericMonitoringSubject = if (it.id == camera.id) {
                        GenericMonitoringSubject.Camera(camera)
                    } else {
                        it
                    }
                    monitoringSubject
                }
                val currentSubject = masterViewModel.getActiveSubject()
                // The title and selection are refreshed only when the edited camera is the one on
                // screen.
                if (currentSubject?.id == camera.id) {
                    showCamera(camera)
                }
            }
        }
    }

    private fun onSubjectClicked(subject: Subject) {
        showSingleSubject(subject)
    }

    private fun onCameraClicked(camera: GenericCamera) {
        showCamera(camera)
    }

    private fun onSettingsClicked(subjectId: String) {
        launchActivity(
            MonitorSettingsActivity::class.java,
            MonitorSettingsActivity.createArgs(DeviceRole.MASTER, subjectId)
        )
    }


    private fun onCameraSettingsClicked(camera: GenericCamera) {
        openCameraPicker(camera)
    }

    /**
     * Every parcelable in "subjects" is cast to GenericMonitoringSubject, so any other type throws
     * a ClassCastException. The list is put into the view model, settings loading starts, and each
     * camera gets an ONVIF connection and movement tracking. It returns false when the extra is
     * absent, and the caller then falls back.
     */
    private fun initSubjects(): Boolean {
        val subjects = intent.extras?.let { extras ->
            if (Build.VERSION.SDK_INT >= 33) {
                extras.getParcelableArray("subjects", Parcelable::class.java)
            } else {
                extras.getParcelableArray("subjects")
            }
        }
        subjects?.let { array ->
            Timber.d("MasterActivity: onCreate() has subjects")
            array.map { it as GenericMonitoringSubject }.run {
                masterViewModel.getSubjectsLiveData().value = this
                masterViewModel.loadInitialMonitorSettings()
                this.filterIsInstance<GenericMonitoringSubject.Camera>().forEach { subject ->
                    onvifViewModel.connect(subject.camera)
                    onvifViewModel.startMovement(subject.id)
                }
            }
            return true
        }
        return false
    }

    private fun getCurrentSubjectId(): String? {
        return intent.extras?.getString("notificationSubjectId")
    }


    /**
     * Returns null until the service is bound; otherwise it creates the local state for an unknown
     * id.
     */
    fun getLocalSubjectState(subjectId: String): LocalMasterSubjectState? {
        return masterService?.subjectStates?.getOrCreateLocalMasterState(subjectId)
    }

    fun getAudioPlayerState(subjectId: String): AudioPlayerState? {
        return masterViewModel.findSlaveState(subjectId)?.audioPlayerState
    }

    /**
     * Removes the subject from the view model and stops its camera movement; a subject without a
     * camera still goes through stopMovement.
     */
    fun removeSubject(subjectId: String) {
        masterViewModel.removeSubject(subjectId)
        onvifViewModel.stopMovement(subjectId)
    }

    /**
     * A single-subject detail is showing when the old list has size 1, so its remote video is
     * refreshed before the list is replaced. Cameras in the new list are connected and their
     * movement is started.
     */
    fun updateSubjects(subjects: List<GenericMonitoringSubject>) {
        if (masterViewModel.getSubjectsLiveData().value!!.size == 1) {
            singleSubjectObserver.refreshRemoteVideo()
        }
        masterViewModel.setGenericSubjects(subjects)
        subjects.filterIsInstance<GenericMonitoringSubject.Camera>().forEach { subject  ->
            onvifViewModel.connect(subject.camera)
            onvifViewModel.startMovement(subject.id)
        }
    }

    // Samples the loudest level of the last 5 s into the history, then schedules the next sample
    private fun updateAudioLevel(masterService: MasterService) {
        // Each call launches one coroutine that samples, waits 5 seconds and calls this method
        // again, which launches the next one. If a connected slave peaked at 12, 40 and 25 during
        // a window, 40 is appended to its history and the maximum resets to 0. Disconnected slaves
        // are skipped, so their maximum keeps growing until they connect. The !! requires the
        // history LiveData to hold a list.
        launchInLifecycle {
            masterService.getSlaveStates().forEach { (deviceId, slaveState) ->
                val localState = masterService.subjectStates.getOrCreateLocalMasterState(deviceId)
                if (slaveState.connectionState.value == ConnectionState.CONNECTED) {
                    val history = localState.audioLevelHistory.value!!.toMutableList()
                    history.add(localState.last5SMaxAudioLevel)
                    localState.last5SMaxAudioLevel = 0
                    localState.audioLevelHistory.postValue(history)
                }
            }
            delay(5000)
            updateAudioLevel(masterService)
        }
    }

    @SuppressLint("InlinedApi", "UnspecifiedRegisterReceiverFlag")
    protected open fun registerFinishReceiver() {
        if (Permissions.isAndroid13OrAbove()) {
            registerReceiver(
                finishReceiver,
                IntentFilter("finish_activity"),
                Context.RECEIVER_NOT_EXPORTED
            )
        } else {
            registerReceiver(finishReceiver, IntentFilter("finish_activity"))
        }
    }


    protected open fun unregisterFinishReceiver() {
        // unregisterReceiver throws IllegalArgumentException when the receiver is not registered,
        // for example when finish runs twice; the exception is only logged.
        try {
            unregisterReceiver(finishReceiver)
        } catch (e: IllegalArgumentException) {
            Timber.tag("MainActivity\$unregisterReceivers")
                .e(e)
        }
    }

    /**
     * Binds through the application context, so the binding is not tied to this activity instance
     * and can survive recreation until unbindMasterService. BIND_AUTO_CREATE creates the service
     * if it is not running. The log records whether bindService accepted the request.
     */
    private fun bindMasterService(intent: Intent) {
        Timber.d("Master VM: Binding master service")
        Timber.d("Master VM: Service connected " +
                "${application.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE)}")
    }

    /**
     * Any exception from unbinding is logged and not rethrown, so onDestroy continues.
     */
    private fun unbindMasterService() {
        try {
            if (serviceBound) {
                Timber.d("Master VM: Stopping master service")
                application.unbindService(serviceConnection)
                serviceBound = false
            } else {
                Timber.d("Master VM: Service is not bound - unable to stop")
            }
        } catch (e: Exception) {
            Timber.tag("MasterActivity\$unbindMasterService").e("Failed to unbind master service due to: $e")
        }
    }

    /**
     * After a rotation the permissions were already settled, so the flag is cleared and the
     * service is bound at once. Otherwise WebRTC permissions are requested, and only a grant leads
     * to binding.
     */
    private fun showInitialSettings(initialMonitoringSettings: InitialMonitoringSettings) {
        val intent = serviceIntent
        intent.putExtra("initial_monitoring_settings", initialMonitoringSettings)
        getBinding().bottomSection.textViewSubtitle.text =
            getString(R.string.monitoring_service_calling)
        if (masterViewModel.isCameraSwitched()) {
            Timber.d("MultiSubjectMasterActivity: Screen is rotated")
            masterViewModel.setCameraSwitched(false)
            bindMasterService(intent)
        } else {
            Timber.d("MultiSubjectMaster: Screen is not rotated - check webrtc permissions")
            webRtcPermissions.request(
                { onWebRtcGranted(intent) },
                { onWebRtcDenied() },
                { onWebRtcForbidden() }
            )
        }
    }

    private fun onWebRtcGranted(serviceIntent: Intent) {
        Timber.d("MultiSubjectMaster: Webrtc permissions actually granted")
        bindMasterService(serviceIntent)
    }

    /**
     * Denied and forbidden both end in the same dialog, and the service is not bound.
     */
    private fun onWebRtcDenied() {
        Timber.d("MultiSubjectMaster: Webrtc permissions actually denied ")
        showDialogOnce(WebRtcPermissionsDeclinedDialog())
    }

    private fun onWebRtcForbidden() {
        Timber.d("MultiMastery: Webrtc permissions actually forbidden ")
        showDialogOnce(WebRtcPermissionsDeclinedDialog())
    }

    /**
     * Asks for storage permission and takes a camera screenshot once it is granted.
     */
    fun requestPermissionsAndStart() {
        basePermissionsRequester.request(
            ::onStopMonitoringConfirmed
        )
    }

    private fun onStopMonitoringConfirmed() {
        cameraObserver.takeScreenshot()
    }

    fun setAwaitingResult(state: Boolean) {
        awaitingResult = state
    }

    protected open fun createNotificationChannels() {
        notificationHelper.setForeground(true)
    }

    companion object {

        /**
         * Wraps one subject in the "subjects" array read by initSubjects, along with the
         * "open_playback" flag read in onCreate.
         */
        fun createArgs(subject: GenericMonitoringSubject, openPlayback: Boolean = false): Bundle {
            return Bundle().apply {
                putParcelableArray("subjects", arrayOf(subject))
                putBoolean("open_playback", openPlayback)
            }
        }

        /**
         * Sets no playback flag, so onCreate reads openPlayback as false.
         */
        fun createArgsForSubjects(subjects: Array<GenericMonitoringSubject>): Bundle {
            return Bundle().apply {
                putParcelableArray("subjects", subjects)
            }
        }
    }

}
