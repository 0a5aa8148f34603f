/*
 * Renders the monitor settings screen. MonitorSettingsContent builds a Scaffold whose top bar
 * holds only a back button. Its body is a scrolling column of setting sections, or a centred
 * progress spinner while data is null. Every user change goes out through callbacks on
 * MonitorSettingsActions, and the only state kept here is the remembered FocusRequester and scroll
 * state. The shared title style and rounded card background at the end are reused by the section
 * composables.
 */
package cz.talsator.monitoring.ui.monitoring.settings.content

import androidx.compose.foundation.background
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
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
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

import cz.gartelix.lois.R
import cz.talsator.monitoring.messenger.models.MotionDetectionIntensity
import cz.talsator.monitoring.messenger.models.Quality
import cz.talsator.monitoring.ui.compose.theme.spacing10
import cz.talsator.monitoring.ui.compose.theme.spacing16
import cz.talsator.monitoring.ui.compose.theme.spacing28
import cz.talsator.monitoring.ui.monitoring.settings.VideoQualitySettings
import cz.talsator.monitoring.ui.monitoring.settings.model.MonitorNotificationsData
import cz.talsator.monitoring.ui.monitoring.settings.model.MonitorSettingsActions
import cz.talsator.monitoring.ui.monitoring.settings.model.MonitorSettingsData

/**
 * Entry point of the screen. data may be null before settings load, and it is passed through
 * unchanged so that SettingsColumn chooses between the spinner and the sections.
 */
@Composable
internal fun MonitorSettingsContent(
    data: MonitorSettingsData?,
    actions: MonitorSettingsActions,
) {
    // Remembered so the same FocusRequester survives recomposition. The back button attaches it,
    // and the volume slider section receives the same instance.
    val focusRequester = remember { FocusRequester() }

    Scaffold(
        topBar = {
            TopBar(focusRequester, actions)
        },
        containerColor = getDisabledColor(),
        content = { innerPadding ->
            SettingsColumn(data, actions, focusRequester, innerPadding)
        }
    )
}

/**
 * Material3 TopAppBar is experimental, hence the opt-in. The title slot is left empty, so the bar
 * shows only the back arrow on the accent background.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun TopBar(
    focusRequester: FocusRequester,
    actions: MonitorSettingsActions,
) {
    TopAppBar(
        title = {},
        navigationIcon = {
            BackButton(focusRequester, actions)
        },
        colors = TopAppBarDefaults.topAppBarColors(
            containerColor = getAccentColor(),
            navigationIconContentColor = getOnSurfaceColor(),
            titleContentColor = getOnSurfaceColor(),
        )
    )
}

@Composable
private fun BackButton(
    focusRequester: FocusRequester,
    actions: MonitorSettingsActions,
) {
    // Attaching focusRequester here makes this button the target of any requestFocus call made
    // through that requester, including calls from volumeSliderSection.
    IconButton(
        modifier = Modifier.focusRequester(focusRequester),
        onClick = actions.onBackClick,
        content = {
            Icon(
                painter = painterResource(id = R.drawable.ic_back),
                contentDescription = "",
                tint = getUnspecifiedColor()
            )
        }
    )
}

@Composable
private fun SettingsColumn(
    data: MonitorSettingsData?,
    actions: MonitorSettingsActions,
    focusRequester: FocusRequester,
    innerPadding: PaddingValues,
) {
    // A null data means settings are not loaded, and the elvis branch below then shows a full-size
    // centred spinner instead of the column.
    data?.let {
        // Modifier order matters. innerPadding is applied outside the scroll, so content starts
        // below the top bar. The spacing padding comes after verticalScroll and so scrolls along
        // with the sections.
        Column(
            modifier = Modifier
                .padding(innerPadding)
                .fillMaxWidth()
                .verticalScroll(rememberScrollState())
                .padding(spacing16),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Text(
                text = stringResource(id = R.string.noise_sensitivity_title),
                style = getTitleStyle()
            )

            // A Spacer with no size that can still hold focus, placed between the title and the
            // volume slider section.
            Spacer(
                modifier = Modifier
                    .focusable()
            )

            volumeSliderSection(actions, data, focusRequester)

            timePlanSection(data, actions)

            HealthCheck(data, actions.onHealthCheckClick)

            MotionDetection(data, actions)

            PlaybackSwitch(data, actions)

            Text(
                modifier = Modifier.padding(top = spacing28),
                text = stringResource(id = R.string.select_video_quality),
                style = getTitleStyle()
            )

            // Quality selection is always enabled here, unlike the motion detection switches,
            // which lock while time plans run.
            VideoQualitySettings(
                videoQuality = data.videoQuality,
                enabled = true,
                onQualityChange = actions.onVideoQualityChange,
            )

            LightIntensitySettings(data, actions)

            AudioAnalysisSettings(data, actions)

            // Notification settings are left out on Android TV. Every other section in this column
            // is called regardless of platform.
            if (!data.isAndroidTv) {
                NotificationsSettings(data, actions)
            }

            IpCameraSettings(data, actions)
        }
    } ?: run {
        // Settings are not loaded yet
        Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.Center
        ) {
            CircularProgressIndicator()
        }
    }
}

/**
 * Built once at file level and shared by every section title through getTitleStyle. Its colour
 * comes from getCardBackgroundColor.
 */
private val titleStyle = TextStyle(
    color = getCardBackgroundColor(),
    fontSize = 18.sp,
    fontWeight = FontWeight.Bold,
)
fun getTitleStyle() = titleStyle

/**
 * Clip comes before background, so the placeholder colour is drawn inside the rounded shape. In
 * the reverse order, the background would fill the square bounds.
 */
fun Modifier.roundedBackground() = this
    .clip(RoundedCornerShape(spacing10))
    .background(getPlaceholderColor())

/**
 * Fixed sample settings with every field given explicitly. sirenAvailable is null, and
 * MonitorNotificationsData receives five positional booleans whose meaning follows that
 * constructor's parameter order.
 */
private val previewData = MonitorSettingsData(
    lightIntensityVisible = false,
    lightIntensityEnabled = true,
    lightIntensityState = false,
    upperThreshold = 50,
    lowerThreshold = 20,
    audioAnalysisVisible = true,
    audioAnalysisState = true,
    audioAnalysisAlarmVisible = false,
    audioAnalysisAlarmState = true,
    audioAnalysisAlarmEnabled = false,
    motionDetectionIntensity = MotionDetectionIntensity.MEDIUM,
    motionDetection = true,
    nightMode = true,
    lowestLux = 1,
    highestLux = 2048000000L,
    videoQuality = Quality.HD,
    nightModeVisible = true,
    stereoAudioVisible = true,
    audioBitRate = 128,
    audioBitRateVisible = true,
    notificationsVisible = true,
    sirenVisible = true,
    sirenAvailable = null,
    notifications = MonitorNotificationsData(
        false,
        true,
        false,
        true,
        false,
    ),
    anySensorVisibility = true,
    hasActiveSubscription = true,
    onvifUri = "rtsp://192.168.0.404",
    playbackVisible = true,
    freemiumRecordingConfirmationAbilities = true,
    freemiumNotificationsConfirmationAbilities = true,
)
