/*
 * Builds the monitor settings screen from a nullable MonitorSettingsData and a
 * MonitorSettingsActions bundle of callbacks. While data is null, only a centred progress
 * indicator is shown. Once data is present, a scrolling column renders the general and advanced
 * sections in a fixed order, and each section composable receives the same data and actions. The
 * titleStyle and cardBackground helpers defined here are also used by section composables in this
 * package, so changing them restyles those headers and cards too.
 */
package cz.talsator.monitoring.ui.monitoring.settings.content

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import app.monitor.MonitorNotificationsData
import app.monitor.MonitorSettingsData
import app.theme.Spacing
import cz.talsator.monitoring.R
import cz.talsator.monitoring.messenger.models.Quality
import cz.talsator.monitoring.ui.monitoring.settings.VideoQualitySettings
import cz.talsator.monitoring.ui.monitoring.settings.model.MonitorSettingsActions

/**
 * Bold 18sp header style whose colour is Colors.backgroundColor, not the white used for the top
 * bar title.
 */
internal val titleStyle: TextStyle =
    TextStyle(color = Colors.backgroundColor, fontSize = 18.sp, fontWeight = FontWeight.Bold)

/**
 * Sample settings with premium on and every visibility flag true; because motionDetection and
 * motionDetectionAlarmVisible are both true, MotionDetectionSection would render all three of its
 * rows for it.
 */
private val defaultSettings = MonitorSettingsData(
    hasPremium = true,
    hasAlleTor = true,
    runAlleTor = false,
    volumeThreshold = 50,
    volumeNoiseLevel = 20,
    supportMotionDetection = true,
    motionDetection = true,
    motionDetectionRecord = false,
    motionDetectionAlarmVisible = true,
    motionDetectionAlarm = false,
    playbackVisible = true,
    playback = true,
    playbackDuration = 1,
    freeMemoryInBytes = 2_048_000_000L,
    videoQuality = Quality.HD,
    torchOn = true,
    brightness = 128,
    brightnessPreviewVisible = true,
    brightnessShowPreview = true,
    isPreview = true,
    videoTrack = null,
    notificationsData =
        MonitorNotificationsData(
            lowBatteryLevel = false,
            disconnectFromCharging = true,
            noiseLevelExceeded = false,
            disconnectFromMonitoring = true,
            motionDetected = false
        ),
    showIpCamera = true,
    ipCamera = true,
    ipCameraUrl = "rtsp://192.168.0.404",
    showHealthCheck = true,
    showAudioAnalysis = true,
    audioAnalysis = true,
)

/**
 * The opt-in is required because the Material 3 TopAppBar and its defaults are marked
 * experimental.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun MonitorSettingsContent(data: MonitorSettingsData?, actions: MonitorSettingsActions) {
    // The transparent container lets whatever is drawn behind this composable show through; only
    // the top bar gets its own dark fill from Colors.onPrimaryColor.
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(text = stringResource(id = R.string.monitor_settings_label)) },
                navigationIcon = {
                    IconButton(onClick = actions.navigateUp) {
                        Icon(
                            painter = painterResource(R.drawable.arrow_back),
                            contentDescription = stringResource(R.string.back),
                        )
                    }
                },
                colors =
                    TopAppBarDefaults.topAppBarColors(
                        containerColor = Colors.onPrimaryColor,
                        titleContentColor = Colors.white,
                        navigationIconContentColor = Colors.white,
                    ),
            )
        },
        containerColor = Color.Transparent,
        content = { padding ->
            if (data != null) {
                // Modifier order matters: the Scaffold padding comes first so content starts below
                // the top bar, and the spacing16 padding comes after verticalScroll, so it sits
                // inside the scrolled content and moves with it instead of framing the viewport.
                Column(
                    modifier =
                        Modifier.padding(padding)
                            .fillMaxWidth()
                            .verticalScroll(rememberScrollState())
                            .padding(Spacing.spacing16),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                ) {
                    // Sections are emitted in display order, so reordering these calls reorders
                    // the screen; each one reads from the same data snapshot passed to this
                    // composable.
                    Text(text = stringResource(R.string.general_settings), style = titleStyle)

                    VolumeSlider(actions, data)

                    TimePlan(data, actions)

                    ActionRow(data, actions.healthCheckStartScanning)

                    MotionDetectionSection(data, actions)

                    Playback(data, actions)

                    Text(
                        modifier = Modifier.padding(top = Spacing.spacing28),
                        text = stringResource(R.string.advanced_settings),
                        style = titleStyle,
                    )

                    // hideIcon follows hasPremium, so a premium user gets the quality picker
                    // without the icon while a free user sees it.
                    VideoQualitySettings(
                        selected = data.videoQuality,
                        hideIcon = data.hasPremium,
                        selectQuality = actions.qualityUpdated,
                    )

                    LightIntensity(data, actions)

                    AudioAnalysis(data, actions)

                    Notifications(data, actions)

                    IpCamera(data, actions)
                }
            } else {
                // Null data is treated as still loading: the box fills the whole content area so
                // the spinner sits in its centre, and no section is composed until data arrives.
                Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                    CircularProgressIndicator()
                }
            }
        },
    )
}

/**
 * Clip comes before background so the fill is drawn inside the rounded corners of radius
 * Spacing.spacing10; with the two swapped, the fill would keep square corners.
 */
fun Modifier.cardBackground(): Modifier =
    clip(RoundedCornerShape(Spacing.spacing10)).background(color = Colors.disabledColor)
