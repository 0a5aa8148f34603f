package cz.talsator.monitoring.ui.monitoring.settings.model

import androidx.compose.ui.layout.LayoutCoordinates
import app.paywall.DeviceFeature
import cz.talsator.monitoring.messenger.models.Quality

/**
 * Every handler defaults to a no-op, so an instance can be built with only the callbacks a caller
 * needs, and any handler left out silently does nothing. Lambdas compare by reference, so copies
 * holding freshly created lambdas are never equal.
 */
data class MonitorSettingsActions(
    val navigateUp: () -> Unit = {},
    val onThresholdChanged: (Int) -> Unit = {},
    val onThresholdSet: (Int) -> Unit = {},
    val showPremiumDialog: (String?, DeviceFeature?) -> Unit = { _, _ -> },
    val healthCheckStartScanning: () -> Unit = {},
    val updateMotionDetection: (Boolean) -> Unit = {},
    val updateMotionDetectionRecord: (Boolean) -> Unit = {},
    val updateMotionDetectionAlarm: (Boolean) -> Unit = {},
    val updatePlayback: (Boolean) -> Unit = {},
    val playbackDurationUpdated: (Int) -> Unit = {},
    val qualityUpdated: (Quality) -> Unit = {},
    val torchUpdated: (Boolean) -> Unit = {},
    val brightnessUpdated: (Int) -> Unit = {},
    val previewUpdated: (Boolean) -> Unit = {},
    val ipCameraUpdated: (Boolean) -> Unit = {},
    val notificationsActions: MonitorNotificationsActions = MonitorNotificationsActions(),
    val sliderPositioned: (LayoutCoordinates) -> Unit = {},
    val lightIntensityPositioned: (LayoutCoordinates) -> Unit = {},
    val notificationsPositioned: (LayoutCoordinates) -> Unit = {},
    val audioAnalysisUpdated: (Boolean) -> Unit = {},
    val runAlleTorUpdated: (Boolean) -> Unit = {},
    val timePlanSettingsClicked: () -> Unit = {}
)
