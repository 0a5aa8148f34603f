/*
 * Shows and edits the monitoring settings of one device by binding to either a SlaveService or a
 * MasterService, chosen by the "mode" extra. Once the binding connects, the Compose content reads
 * that device's LiveData state, builds MonitorSettingsData from it, and routes each user action
 * back to the bound service together with subjectId. Until then, and after a disconnect,
 * connectedState keeps the screen on a placeholder with no data. The premium flag is refreshed
 * through the billing use case and set directly after a successful purchase dialog. An interactive
 * tutorial is shown half a second after creation, using layout anchors that the content reports.
 */
package cz.talsator.monitoring.ui.monitoring.settings

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Build
import android.os.Bundle
import android.os.IBinder
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.core.os.bundleOf
import androidx.lifecycle.lifecycleScope
import cz.talsator.monitoring.BaseFcmActivity
import cz.talsator.monitoring.core.models.LocalState
import cz.talsator.monitoring.core.models.MasterState
import cz.talsator.monitoring.core.models.MonitorNotificationsSettings
import cz.talsator.monitoring.core.models.SlaveState
import cz.talsator.monitoring.core.services.NotificationService
import cz.talsator.monitoring.helpers.InteractiveTutorialHelper
import cz.talsator.monitoring.messenger.models.ConnectionState
import cz.talsator.monitoring.messenger.models.Quality
import cz.talsator.monitoring.ui.FcmVM
import cz.talsator.monitoring.ui.billing.dialogs.FullScreenDialogActivity
import app.paywall.DeviceFeature
import app.paywall.SaleScreen
import cz.talsator.monitoring.ui.monitoring.healthCheck.BottomSheetHealthCheckFragment
import cz.talsator.monitoring.ui.monitoring.master.MasterService
import cz.talsator.monitoring.ui.monitoring.settings.content.MonitorSettingsContent
import cz.talsator.monitoring.ui.monitoring.settings.model.MonitorNotificationsActions
import cz.talsator.monitoring.ui.monitoring.settings.model.MonitorSettingsActions
import cz.talsator.monitoring.ui.monitoring.slave.SlaveService
import cz.talsator.monitoring.ui.settings.AppSettingsActivity
import app.ui.binding.ComposeRootBinding
import app.domain.IsUserAccountPremiumUseCase
import app.extensions.getOrCreateSlaveState
import app.extensions.launchActivity
import app.extensions.showBottomSheetOnce
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import cz.talsator.monitoring.device.models.DeviceRole
import app.monitor.MonitorNotificationsData
import app.monitor.MonitorSettingsData
import org.koin.android.ext.android.inject
import timber.log.Timber

class MonitorSettingsActivity : BaseFcmActivity<ComposeRootBinding>() {

	/**
	 * Taken from the "subjectId" extra in onCreate, or an empty string if that extra is absent,
	 * and passed with every service call. It is lateinit, so it must be assigned before the master
	 * binder branch or any action reads it.
	 */
	private lateinit var subjectId: String

	/**
	 * Set when the binder connects and cleared on disconnect. Every call goes through a safe call,
	 * so actions do nothing while this is null.
	 */
	var service: NotificationService? = null

	/**
	 * Guards unbindFromService, since calling unbindService for a connection that is not bound
	 * throws IllegalArgumentException.
	 */
	private var isBound: Boolean = false

	/**
	 * State of the monitored device. On a slave binder it is the service's own slaveState. On a
	 * master binder it is the entry for subjectId from slaveStates.
	 */
	private var slaveState: SlaveState? = null

	/**
	 * Read by the Compose content as state, so flipping it switches between the full settings
	 * screen and the placeholder.
	 */
	private val connectedState = MutableStateFlow(false)

	/**
	 * Layout coordinates reported by the sliderPositioned, lightIntensityPositioned and
	 * notificationsPositioned callbacks, handed to the tutorial. Any that are not reported before
	 * the tutorial runs stay null.
	 */
	private var anchor1: LayoutCoordinates? = null
	private var anchor2: LayoutCoordinates? = null
	private var anchor3: LayoutCoordinates? = null

	/**
	 * Defines callbacks for service binding, passed to bindService()
	 */
	private val serviceConnection = object : ServiceConnection {
		// Works out which service it is from the binder's type. Both the service and the state are
		// stored before connectedState turns true, because the recomposition triggered by that
		// change reads them straight away.
		override fun onServiceConnected(className: ComponentName, service: IBinder) {
			Timber.i("onServiceConnected(): $className")
			// Keep the bound service and the state of the monitored device.
			if (service is SlaveService.LocalBinder) {
				this@MonitorSettingsActivity.service = service.getService()
				slaveState = service.getService().slaveState
			} else if (service is MasterService.LocalBinder) {
				this@MonitorSettingsActivity.service = service.service
				slaveState = service.service.slaveStates.getOrCreateSlaveState(subjectId)
			}
			isBound = true
			connectedState.value = true
		}

		// slaveState is left as it was. Setting connectedState to false is enough to put the
		// placeholder back on screen.
		override fun onServiceDisconnected(className: ComponentName) {
			Timber.i("onServiceDisconnected(): $className")
			service = null
			isBound = false
			connectedState.value = false
		}
	}

	private val billingViewModel: IsUserAccountPremiumUseCase by inject()

	/**
	 * Registered while the activity is being constructed, because activity result launchers must
	 * be registered before the activity starts. Results from the freemium dialog arrive in
	 * onPurchaseResult.
	 */
	private val settingsLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { activityResult ->
		onPurchaseResult(activityResult)
	}

	private val tutorialHelper: InteractiveTutorialHelper by inject()

	/**
	 * Any role other than SLAVE or MASTER returns without binding, so the screen stays on the
	 * placeholder. BIND_AUTO_CREATE creates the service if it is not already running.
	 */
	private fun bindToService(mode: DeviceRole) {
		val serviceClass = when (mode) {
			DeviceRole.SLAVE -> SlaveService::class.java
			DeviceRole.MASTER -> MasterService::class.java
			else -> return
		}
		// Bind to the service of the given mode
		Intent(this, serviceClass).also { intent ->
			bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE)
		}
	}

	/**
	 * Returns this device's own state: masterState on a master, localSlaveState on a slave, and
	 * null while unbound. On a master this differs from slaveState, which holds the remote device.
	 */
	private fun getLocalState(): LocalState? {
		return when (service) {
			is MasterService -> (service as MasterService).masterState
			is SlaveService -> (service as SlaveService).localSlaveState
			else -> null
		}
	}

	/**
	 * Runs in lifecycleScope, so it is cancelled on destroy. A failed result leaves hasPremium
	 * unchanged.
	 */
	private fun loadHasPremium() {
		lifecycleScope.launch {
			billingViewModel.execute(true).onSuccess { result ->
				getLocalState()?.hasPremium?.value = result
			}
		}
	}

	/**
	 * Only RESULT_OK counts as a purchase. It marks the device as premium and turns low resolution
	 * off for subjectId, which switches the quality to HD.
	 */
	private fun onPurchaseResult(result: ActivityResult) {
		if (result.resultCode == RESULT_OK) {
			getLocalState()?.hasPremium?.value = true
			service?.setLowResolutionEnabled(false, subjectId)
		}
	}

	/**
	 * The event is logged only when a key is given. The dialog is launched through
	 * settingsLauncher so that its result comes back to onPurchaseResult.
	 */
	private fun showFreemiumDialog(eventKey: String?, feature: DeviceFeature?) {
		if (eventKey != null) {
			logEvent(eventKey)
		}
		val intent = Intent(this, FullScreenDialogActivity::class.java)
			.putExtras(FullScreenDialogActivity.createArguments(SaleScreen.FREEMIUM_FEATURES, freemiumDialogType = feature))
		settingsLauncher.launch(intent)
	}

	private fun unbindFromService() {
		if (isBound) {
			unbindService(serviceConnection)
			isBound = false
		}
	}

	/**
	 * Sends the whole settings object. Callers pass a copy of the current snapshot with exactly
	 * one field changed.
	 */
	private fun updateNotificationSettings(updatedSettings: MonitorNotificationsSettings) {
		service?.applyNotificationSettings(updatedSettings, subjectId)
	}

	override fun handleBack() {
		finish()
	}

	/**
	 * A subscription change reloads the premium flag, and a time-plan change refreshes the service
	 * notification. Every other FCM state is ignored.
	 */
	override fun onFcmStateChanged(state: FcmVM.FcmState) {
		if (state is FcmVM.FcmState.SubscriptionChanged) {
			loadHasPremium()
		} else if (state is FcmVM.FcmState.TimePlanChanged) {
			service?.updateNotification()
		}
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		val binding = ComposeRootBinding.inflate(layoutInflater)
		setBinding(binding)

		withBinding {
			root.setContent {
				// Collecting the flow here makes the content recompose whenever the binding
				// connects or disconnects.
				val connected by connectedState.collectAsState()
				if (connected) {
					// If connected but no state was resolved, this composition renders nothing.
					val localState = slaveState ?: return@setContent
					val notificationSettings = localState.monitorNotifications.observeAsState().value!!
					val connectionState = localState.connectionState.observeAsState().value
					// Premium and torch preview come from this device's own state, while every
					// other value comes from the monitored device's state.
					val localSlaveState = getLocalState()!!
					val hasPremium = localSlaveState.hasPremium.observeAsState(false).value!!
					val hasAlleTor = localState.hasAlleTor.observeAsState(false).value
					val runAlleTor = localState.runAlleTor.observeAsState(false).value
					// Each default passed to observeAsState is what the screen shows until the
					// LiveData holds a value.
					val volumeThreshold = localState.audioThreshold.observeAsState(60).value
					val volumeNoiseLevel = localState.audioLevel.observeAsState(30).value
					val isMotionDetectionSupported = localState.motionDetectionSupport.observeAsState(false).value
					val isMotionDetectionEnabled = localState.motionDetectionSettings.observeAsState(false).value
					val isMotionDetectionRecordEnabled = localState.motionDetectionRecordSettings.observeAsState(false).value
					val isMotionDetectionAlarmEnabled = localState.motionDetectionSirenSettings.observeAsState(false).value
					val canPlayback = localState.canShowPlayback.observeAsState(false).value
					val isPlaybackEnabled = localState.playback.observeAsState(false).value
					val hoursSaved = localState.hoursSaved.observeAsState(1).value
					val freeMemoryInBytes = localState.freeMemoryInBytes.observeAsState(0L).value
					val isLowResolutionEnabled = localState.isLowResolutionEnabled.observeAsState(false).value
					// Low resolution maps to BASIC and anything else maps to HD. For example, a
					// false flag shows HD.
					val videoQuality = if (isLowResolutionEnabled) Quality.BASIC else Quality.HD
					val brightness = localState.torchBrightness.observeAsState(0.toByte()).value
					// The torch counts as on for any positive brightness. torchUpdated writes 100
					// or 0.
					val isTorchEnabled = brightness > 0
					// Only a MasterState has torchPreview, so on a slave this is always false.
					val isTorchPreviewEnabled = (localSlaveState as? MasterState)?.torchPreview?.observeAsState(false)?.value ?: false
					// The brightness preview is offered only on a master whose connection state is
					// CONNECTED.
					val isVideoPreviewEnabled = service is MasterService && connectionState == ConnectionState.CONNECTED
					val remoteVideoTrack = localState.remoteVideoTrack.observeAsState().value
					val canStreamRtsp = localState.canStreamRtsp.observeAsState(false).value
					val ipCameraOn = localState.ipCameraOn.observeAsState(false).value
					val ipCameraUrl = localState.ipCameraUrl.observeAsState().value
					val isMaster = service is MasterService
					val audioAnalysisSupport = localState.audioAnalysisSupport.observeAsState(false).value
					val audioAnalysisState = localState.audioAnalysisState.observeAsState(false).value

					// The actions forward each change to the bound service with subjectId. The
					// notification toggles copy the current notificationSettings snapshot, and the
					// positioned callbacks store the tutorial anchors.
					MonitorSettingsContent(
						data = MonitorSettingsData(
							hasPremium = hasPremium,
							hasAlleTor = hasAlleTor,
							runAlleTor = runAlleTor,
							volumeThreshold = volumeThreshold,
							volumeNoiseLevel = volumeNoiseLevel,
							supportMotionDetection = isMotionDetectionSupported,
							motionDetection = isMotionDetectionEnabled,
							motionDetectionRecord = isMotionDetectionRecordEnabled,
							motionDetectionAlarmVisible = true,
							motionDetectionAlarm = isMotionDetectionAlarmEnabled,
							playbackVisible = canPlayback,
							playback = isPlaybackEnabled,
							playbackDuration = hoursSaved,
							freeMemoryInBytes = freeMemoryInBytes,
							videoQuality = videoQuality,
							torchOn = isTorchEnabled,
							brightness = brightness.toInt(),
							brightnessPreviewVisible = isVideoPreviewEnabled,
							brightnessShowPreview = isTorchPreviewEnabled,
							isPreview = false,
							videoTrack = remoteVideoTrack,
							notificationsData = MonitorNotificationsData(
								lowBatteryLevel = notificationSettings.batteryLowLevel,
								disconnectFromCharging = notificationSettings.unpluggedFromBatteryCharging,
								noiseLevelExceeded = notificationSettings.slaveAwake,
								disconnectFromMonitoring = notificationSettings.slaveDisconnect,
								motionDetected = notificationSettings.motionDetected
							),
							showIpCamera = canStreamRtsp,
							ipCamera = ipCameraOn,
							ipCameraUrl = ipCameraUrl,
							showHealthCheck = isMaster,
							showAudioAnalysis = audioAnalysisSupport,
							audioAnalysis = audioAnalysisState,
						),
						actions = MonitorSettingsActions(
							navigateUp = { onBackPressed() },
							onThresholdChanged = { },
							onThresholdSet = { level ->
								service?.setThresholdLevel(level, subjectId)
							},
							showPremiumDialog = { key, feature -> showFreemiumDialog(key, feature) },
							healthCheckStartScanning = {
								showBottomSheetOnce(BottomSheetHealthCheckFragment.newInstance(subjectId))
							},
							updateMotionDetection = { enabled ->
								logEvent(if (enabled) "motion_detection_on" else "motion_detection_off")
								service?.setSoundEnabled(enabled, subjectId)
							},
							updateMotionDetectionRecord = { enabled ->
								service?.setAlertEnabled(enabled, subjectId)
							},
							updateMotionDetectionAlarm = { enabled ->
								service?.setVibrationEnabled(enabled, subjectId)
							},
							updatePlayback = { enabled ->
								if (enabled) logEvent("playback_settings_on")
								service?.setForegroundEnabled(enabled, subjectId)
							},
							playbackDurationUpdated = { value -> service?.setRefreshIntervalHours(value, subjectId) },
							qualityUpdated = { quality ->
								if (!hasPremium && quality == Quality.HD) {
									// A user without premium who picks HD gets the freemium dialog
									// instead of the change. A successful purchase then reaches
									// onPurchaseResult, which turns low resolution off.
									showFreemiumDialog("freemium_quality_hd", DeviceFeature.HD_QUALITY)
								} else {
									// Picking BASIC sends true and picking HD sends false.
									service?.setLowResolutionEnabled(quality == Quality.BASIC, subjectId)
								}
							},
							torchUpdated = { enabled -> service?.setBrightness(if (enabled) 100 else 0, subjectId) },
							brightnessUpdated = { brightness -> service?.setBrightness(brightness.toByte(), subjectId) },
							previewUpdated = { enabled ->
								(localSlaveState as? MasterState)?.torchPreview?.value = enabled
								(service as? MasterService)?.video(enabled, subjectId)
							},
							ipCameraUpdated = { enabled ->
								service?.showUrlNotification(enabled, localState.ipCameraUrl.value, subjectId)
							},
							notificationsActions = MonitorNotificationsActions(
								disconnectFromCharging = { enabled ->
									updateNotificationSettings(notificationSettings.copy(unpluggedFromBatteryCharging = enabled))
								},
								lowBatteryLevel = { enabled ->
									updateNotificationSettings(notificationSettings.copy(batteryLowLevel = enabled))
								},
								disconnectFromMonitoring = { enabled ->
									updateNotificationSettings(notificationSettings.copy(slaveDisconnect = enabled))
								},
								noiseLevelExceeded = { enabled ->
									updateNotificationSettings(notificationSettings.copy(slaveAwake = enabled))
								},
								motionDetected = { enabled ->
									updateNotificationSettings(notificationSettings.copy(motionDetected = enabled))
								},
							),
							sliderPositioned = { coords -> anchor1 = coords },
							lightIntensityPositioned = { coords -> anchor2 = coords },
							notificationsPositioned = { coords -> anchor3 = coords },
							audioAnalysisUpdated = { enabled -> service?.setOptionChecked(enabled, subjectId) },
							runAlleTorUpdated = { enabled -> service?.setNotificationsOn(enabled, subjectId) },
							timePlanSettingsClicked = {
								launchActivity(AppSettingsActivity::class.java, AppSettingsActivity.createArguments(AppSettingsActivity.SettingsType.TIME_PLANS))
							},
						),
					)
				} else {
					// Placeholder shown while unbound. Only navigateUp is wired up.
					MonitorSettingsContent(
						data = null,
						actions = MonitorSettingsActions(
							navigateUp = { onBackPressed() },
						)
					)
				}
			}

			subjectId = intent?.extras?.getString("subjectId") ?: ""
			// From API 33 the typed overload is used. Older versions cast the result, and a value
			// of the wrong type becomes null.
			@Suppress("DEPRECATION") val mode: DeviceRole? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				intent.getSerializableExtra("mode", DeviceRole::class.java)
			} else {
				intent.getSerializableExtra("mode") as? DeviceRole
			}

			// Without a mode nothing is bound and the placeholder stays on screen.
			if (mode != null) {
				bindToService(mode)
			}

			lifecycleScope.launch {
				// Give the content time to report the tutorial anchors before showing the tutorial
				delay(500)
				// Passes the anchors as they stand at that moment. This coroutine is cancelled if
				// the activity is destroyed during the delay.
				tutorialHelper.showSettingsTutorial(this@MonitorSettingsActivity, root, anchor1, anchor2, anchor3)
			}
		}
	}

	/**
	 * Unbinds before calling super, and resets the tutorial so a later screen can show it again.
	 */
	override fun onDestroy() {
		unbindFromService()
		tutorialHelper.resetShowing()
		super.onDestroy()
	}

	companion object {
		/**
		 * Builds the extras read in onCreate. The keys must match "mode" and "subjectId" exactly,
		 * or the screen opens without binding or with an empty subjectId.
		 */
		fun createArgs(mode: DeviceRole, subjectId: String): Bundle {
			return bundleOf("mode" to mode, "subjectId" to subjectId)
		}
	}
}
