/*
 * Keeps the state of the slave monitoring screen and connects it to a bound SlaveService. The
 * activity calls bindSlaveService. When the connection callback arrives, the VM pushes the
 * playlist, the stream URL notification, the premium flag, the playback settings and the memory
 * value into the service, each through its own launch. The activity requests camera capability,
 * initial monitor settings, the tutorial flag and the stored subject when it needs them, and the
 * results come back through read-only LiveData backed by private mutable fields. The binding is
 * released in onCleared.
 */
package cz.talsator.monitoring.ui.monitoring.slave

import android.app.Application
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.domain.AddSubjectSnapshotUseCase
import app.domain.CheckCameraSwapSupportUseCase
import app.domain.GetActualSubjectUseCase
import app.domain.GetCameraCapabilityUseCase
import app.domain.GetInitialMonitorSettingsUseCase
import app.domain.GetMemoryUseCase
import app.domain.GetPlaylistUseCase
import app.domain.GetSubjectPlaybackHoursSavedUseCase
import app.domain.GetVideoPathUseCase
import app.domain.IsUserAccountPremiumUseCase
import app.domain.SaveActualSubjectUseCase
import app.domain.SlaveMonitoringTutorialDoneUseCase
import app.domain.SubjectPlaybackActiveUseCase
import app.domain.UserFlagUseCase
import app.mapper2.toGenericSubject
import app.util2.orFalse
import cz.talsator.monitoring.core.models.GenericMonitoringSubject
import cz.talsator.monitoring.core.models.InitialMonitoringSettings
import cz.talsator.monitoring.device.models.Camera
import cz.talsator.monitoring.device.models.Orientation
import cz.talsator.monitoring.device.models.Subject
import cz.talsator.monitoring.device.models.SubjectRole
import cz.talsator.monitoring.device.models.Torch
import cz.talsator.monitoring.network.exceptions.NoInternetException
import cz.talsator.monitoring.ui.BaseVM
import timber.log.Timber

/**
 * The service is bound and unbound through the Application context, so the binding follows this
 * VM's lifetime rather than any single activity instance.
 */
internal class SlaveActivityVM(
    private val app: Application,
    private val getInitialMonitorSettings: GetInitialMonitorSettingsUseCase,
    private val isSlaveMonitoringTutorialDoneUseCase: UserFlagUseCase,
    private val slaveMonitoringTutorialDone: SlaveMonitoringTutorialDoneUseCase,
    private val getCameraCapability: GetCameraCapabilityUseCase,
    private val checkCameraSwapSupport: CheckCameraSwapSupportUseCase,
    private val saveActualSubject: SaveActualSubjectUseCase,
    private val getActualSubject: GetActualSubjectUseCase,
    private val addSubjectSnapshot: AddSubjectSnapshotUseCase,
    private val getPlaylistUseCase: GetPlaylistUseCase,
    private val getRtspServerUrlUseCase: GetVideoPathUseCase,
    private val hasUserAccountPremiumUseCase: IsUserAccountPremiumUseCase,
    private val getInterMemoryUseCase: GetMemoryUseCase,
    private val getSubjectPlaybackActiveUseCase: SubjectPlaybackActiveUseCase,
    private val getSubjectPlaybackHoursSavedUseCase: GetSubjectPlaybackHoursSavedUseCase
) : BaseVM() {

    /**
     * Only getInitialMonitorSettings sets this, to InitialMonitorSettingsFound, NoInternet or
     * Error.
     */
    private val mutableMonitorStates = MutableLiveData<MonitorStates>()
    val monitorStatesLiveData: LiveData<MonitorStates> = mutableMonitorStates

    /**
     * Emits Unit only when the stored flag is true. Nothing is emitted for false, so observers
     * must treat silence as "not done".
     */
    private val mutableTutorialDone = MutableLiveData<Unit>()
    val tutorialDoneLiveData: LiveData<Unit> = mutableTutorialDone

    /**
     * Filled by getCameraCapability, which maps each Torch value to exactly one TorchCapabilities
     * object.
     */
    private val mutableTorchCapabilities = MutableLiveData<TorchCapabilities>()
    val torchCapabilitiesLiveData: LiveData<TorchCapabilities> = mutableTorchCapabilities

    /**
     * Separate from the public subject var: loadActualSubject posts here but leaves that var
     * unchanged.
     */
    private val mutableSubject = MutableLiveData<Subject>()
    val subjectLiveData: LiveData<Subject> = mutableSubject

    /**
     * Receives the service instance from onServiceConnected.
     */
    private val mutableSlaveService = MutableLiveData<SlaveService>()
    val slaveServiceLiveData: LiveData<SlaveService> = mutableSlaveService

    /**
     * Cached by getCameraCapability. Until it arrives, getCameraOrientation returns FRONT.
     */
    private var camera: Camera? = null

    /**
     * Decides whether unbindService is called. It is set by a true return from bindService or by
     * onServiceConnected, and cleared by unbinding or by onServiceDisconnected.
     */
    private var bound = false


    var isRecording = false
    var playbackMode: Byte = 0

    /**
     * Holds the result of the camera swap support check made at construction. It stays false if
     * that check fails.
     */
    var isIpCameraOn = false

    /**
     * Read for its id by loadPlaybackSettings and updateIpCameraServerUrl. While it is null, both
     * pass an empty id.
     */
    var subject: Subject? = null
    var savedHours: Int = 0

    var isSubjectLoaded: Boolean = false
    var isSlaveActive: Boolean = false
    var isMonitoringTutorialShown: Boolean = false
    var initialOrientation: Int = 0
    var screenRotated: Boolean = false
    var torchRequested: Boolean = false
    var torchBrightness: Byte = 0
    var screenTorchOn: Boolean = false

    init {
        // Runs once per VM instance, before the activity can bind anything.
        checkCameraSwapSupport()
    }

    private fun checkCameraSwapSupport() {
        launch {
            checkCameraSwapSupport.execute()
                .onSuccess {
                    isIpCameraOn = it
                }
        }
    }

    /**
     * Stores the categories in the service's local state and preselects the first one for the
     * audio player. An empty list leaves the current selection untouched.
     */
    private fun getPlaylist(slaveService: SlaveService) {
        launch {
            getPlaylistUseCase.execute()
                .onSuccess {
                    slaveService.localSlaveState.playlistCategories.value = it
                    if (it.isNotEmpty()) {
                        slaveService.slaveState.audioPlayerState.playlistCategory.value =
                            it.first()
                    }
                }
        }
    }

    /**
     * Failures fall back to defaults. If both lookups fail, foreground mode is disabled and the
     * refresh interval is 1 hour.
     */
    private fun loadPlaybackSettings(slaveService: SlaveService) {
        launch {
            slaveService.slaveState
            val isEnabled = getSubjectPlaybackActiveUseCase.execute(
                SubjectPlaybackActiveUseCase.SubjectIdInput(
                    subject?.id.orEmpty()
                )
            ).getOrDefault(false)

            val hours = getSubjectPlaybackHoursSavedUseCase.execute(
                GetSubjectPlaybackHoursSavedUseCase.Input(
                    subject?.id.orEmpty()
                )
            ).getOrDefault(1)

            // Both setters receive the same id, using an empty string when no subject is set.
            slaveService.setForegroundEnabled(isEnabled, subject?.id ?: "")
            slaveService.setRefreshIntervalHours(hours, subject?.id ?: "")

        }
    }

    /**
     * Failures are ignored, so the service keeps its previous memory value.
     */
    private fun updateMemory(slaveService: SlaveService) {
        launch {
            getInterMemoryUseCase.execute()
                .onSuccess {
                    slaveService.updateMemory(it)
                }
        }
    }

    /**
     * The outcome is only logged. Callers get no success or failure signal.
     */
    fun addSnapshot(subjectId: String, imageByteArray: ByteArray) {
        launch {
            AddSubjectSnapshotUseCase.Input(
                subjectId = subjectId,
                imageByteArray = imageByteArray
            ).let { input ->
                addSubjectSnapshot.execute(input)
            }.onSuccess {
                Timber.d("Successfully added snapshot for subject $subjectId")
            }.onFailure { ex ->
                Timber.tag("SlaveActivityVM\$addSnapshot")
                    .e("Failed to add snapshot for subject $subjectId due to: $ex")
            }
        }
    }

    /**
     * BIND_AUTO_CREATE starts the service if it is not running. A false return leaves bound
     * unchanged, and the log shows the bindService return value rather than an actual connection.
     */
    fun bindSlaveService(intent: Intent) {
        Timber.d("Slave VM: Binding slave service")
        app.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE).also {
            Timber.d("Slave VM: Service connected $it")
            if (it) bound = true
        }
    }

    fun getCameraCapability(cameraId: String) {
        launch {
            getCameraCapability.execute(cameraId)
                .onSuccess { received ->
                    camera = received
                    // The when covers all three Torch values, so adding a new value breaks
                    // compilation here until it is mapped.
                    mutableTorchCapabilities.value = when (received.torch) {
                        Torch.ON_OFF -> TorchCapabilities.OnOff
                        Torch.LINEAR -> TorchCapabilities.Linear
                        Torch.NONE -> TorchCapabilities.NoTorch
                    }
                }
        }
    }

    fun getCameraOrientation(): Orientation = camera?.orientation ?: Orientation.FRONT

    /**
     * The coroutine scope itself goes into the use case input. On success the subject is saved as
     * the actual subject with the SLAVE role before the settings are posted, and the save's result
     * is not checked.
     */
    fun getInitialMonitorSettings(subject: Subject) {
        launch {
            getInitialMonitorSettings.execute(
                GetInitialMonitorSettingsUseCase.Input(listOf(subject), this)
            ).onSuccess { settings ->
                saveActualSubject.execute(
                    SaveActualSubjectUseCase.SaveActualSubjectInput(
                        subjects = listOf(
                            subject.toGenericSubject()
                        ),
                        role = SubjectRole.SLAVE
                    )
                )
                mutableMonitorStates.value = MonitorStates.InitialMonitorSettingsFound(settings)
            }.onFailure { e ->
                Timber.tag("SlaveActivityVM\$getInitialMonitorSettings")
                    .e("Failed to create monitoring subject due to: $e")
                // Only NoInternetException becomes NoInternet. Any other failure is wrapped in
                // Error together with its exception.
                mutableMonitorStates.value = if (e is NoInternetException) {
                    MonitorStates.NoInternet
                } else {
                    MonitorStates.Error(e)
                }
            }
        }
    }

    fun isMonitoringTutorialDone() {
        launch {
            val done = isSlaveMonitoringTutorialDoneUseCase.execute()
            if (done) mutableTutorialDone.value = Unit
        }
    }

    /**
     * Uses only the first stored subject, and posts it only if it is the GenericSubject variant.
     * An empty list or a failure posts nothing.
     */
    fun loadActualSubject() {
        launch {
            getActualSubject.execute(true)
                .onSuccess { subjects ->
                    if (subjects.isEmpty()) return@launch
                    val subject = subjects.first()
                    if (subject is GenericMonitoringSubject.GenericSubject) {
                        mutableSubject.value = subject.subject
                    }
                }
        }
    }

    /**
     * Writes the premium flag straight into the service's local state. On failure the previous
     * value stays.
     */
    fun loadHasPremium(service: SlaveService) {
        launch {
            hasUserAccountPremiumUseCase.execute(true).onSuccess {
                service.localSlaveState.hasPremium.value = it
            }
        }
    }

    fun monitoringTutorialDone() {
        launch {
            slaveMonitoringTutorialDone.execute()
        }
    }

    /**
     * Unbinds the service after the base class's onCleared() has run.
     */
    override fun onCleared() {
        // Base cleanup runs first, then the binding is released.
        super.onCleared()
        unbindSlaveService()
    }

    private fun unbindSlaveService() {
        // Unbinding a connection that is not registered throws IllegalArgumentException on
        // Android. The exception is logged and swallowed here, so clearing the VM never crashes.
        try {
            if (bound) {
                Timber.d("Slave VM: Stopping slave service")
                app.unbindService(serviceConnection)
                bound = false
            } else {
                Timber.d("Slave VM: Service is not bound - unable to stop")
            }
        } catch (t: Exception) {
            Timber.tag("SlaveActivityVM\$unbindSlaveService").e(t)
        }
    }

    fun updateIpCameraServerUrl(slaveService: SlaveService) {
        launch {
            // The notification's on/off state comes from the service's ipCameraOn value, which
            // counts as false while it is null.
            val url = getRtspServerUrlUseCase.execute()
            slaveService.showUrlNotification(
                slaveService.slaveState.ipCameraOn.value.orFalse(),
                url,
                subject?.id.orEmpty()
            )
        }
    }

    /**
     * One connection object serves both bindService and unbindService; Android matches the binding
     * by this instance.
     */
    private val serviceConnection = object : ServiceConnection {
        override fun onServiceConnected(className: ComponentName, service: IBinder) {
            Timber.d("Slave VM: onServiceConnected(): $className")
            // The cast assumes the binder comes from SlaveService.LocalBinder. Any other binder
            // throws ClassCastException.
            val binder = service as SlaveService.LocalBinder
            mutableSlaveService.value = binder.getService()
            // bound is also set when bindService succeeds, so unbinding before the callback
            // arrives still releases the binding.
            bound = true
            // These five loads are launched independently. Their results can reach the service in
            // any order.
            getPlaylist(binder.getService())
            updateIpCameraServerUrl(binder.getService())
            loadHasPremium(binder.getService())
            loadPlaybackSettings(binder.getService())
            updateMemory(binder.getService())
        }

        override fun onServiceDisconnected(className: ComponentName) {
            Timber.d("Slave VM: onServiceDisconnected(): $className")
            // After a disconnect, bound is false, so a later onCleared skips unbindService.
            bound = false
        }
    }

    /**
     * Observers branch on these three cases to decide how the torch control is shown.
     */
    sealed interface TorchCapabilities {
        data object OnOff : TorchCapabilities
        data object Linear : TorchCapabilities
        data object NoTorch : TorchCapabilities
    }

    /**
     * The two value classes each wrap a single payload and are marked JvmInline. Loading carries
     * no data and is never posted by this VM.
     */
    sealed interface MonitorStates {
        @JvmInline
        value class InitialMonitorSettingsFound(val initialMonitoringSettings: InitialMonitoringSettings) : MonitorStates
        data object NoInternet : MonitorStates
        @JvmInline
        value class Error(val exception: Throwable) : MonitorStates
        data object Loading : MonitorStates
    }


}
