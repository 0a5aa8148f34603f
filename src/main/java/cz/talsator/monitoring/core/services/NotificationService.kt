package cz.talsator.monitoring.core.services

import android.app.PendingIntent
import android.app.Service
import android.content.Intent
import android.os.IBinder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import settings.MonitoringSettingsHandler
import cz.talsator.monitoring.core.models.MonitorNotificationsSettings

/**
 * Base of the monitoring foreground services (camera and viewer side): a coroutine scope living as
 * long as the service, the pending intents of its notification, and the settings calls the
 * settings screens make on a bound service, each mapped to its MonitoringSettingsHandler call.
 */
abstract class NotificationService : Service(), CoroutineScope, MonitoringSettingsHandler {

    override val coroutineContext = SupervisorJob() + Dispatchers.Main

    abstract fun activityIntent(subjectId: String?): Intent
    abstract fun contentIntent(subjectId: String?): Intent
    abstract fun serviceIntent(subjectId: String?): Intent

    fun createOpenActivityPendingIntent(subjectId: String?): PendingIntent =
        PendingIntent.getActivity(this, subjectId.hashCode(), contentIntent(subjectId).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP), PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)

    fun createQuitServicePendingIntent(subjectId: String?): PendingIntent =
        PendingIntent.getService(this, 0, serviceIntent(subjectId).setAction(ACTION_QUIT), PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)

    /** The notification's Quit: the screen bound to the service ends monitoring as its own end does. */
    abstract fun quit()

    fun setForegroundEnabled(enabled: Boolean, subjectId: String) = playback(enabled, subjectId)
    fun setRefreshIntervalHours(hours: Int, subjectId: String) = recordDuration(hours, subjectId)
    fun showUrlNotification(on: Boolean, url: String?, subjectId: String) = updateIpCameraSettings(on, url, subjectId)
    fun setSoundEnabled(enabled: Boolean, subjectId: String) = updateMotionDetectionSettings(enabled, subjectId)
    fun setAlertEnabled(enabled: Boolean, subjectId: String) = updateMotionDetectionRecordSettings(enabled, subjectId)
    fun setVibrationEnabled(enabled: Boolean, subjectId: String) = updateMotionDetectionSirenSettings(enabled, subjectId)
    fun setLowResolutionEnabled(enabled: Boolean, subjectId: String) = updateLowResolution(enabled, subjectId)
    fun setThresholdLevel(level: Int, subjectId: String) = updateNoiseThreshold(level, subjectId)
    fun setBrightness(brightness: Byte, subjectId: String) = updateTorchBrightness(brightness, subjectId)
    fun setOptionChecked(checked: Boolean, subjectId: String) = updateAudioAnalysis(checked, subjectId)
    fun setNotificationsOn(on: Boolean, subjectId: String) = switchAlleTor(on, subjectId)
    fun applyNotificationSettings(settings: MonitorNotificationsSettings, subjectId: String) = updateMonitorNotificationsSettings(settings, subjectId)
    fun updateNotification() = refreshAlleTor()
    fun onTrackStateChanged(uuid: String, isAutoPlay: Boolean, volume: Float, subjectId: String) = updateLullabyTrack(uuid, isAutoPlay, volume, subjectId)

    override fun onBind(intent: Intent): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        if (intent?.action == ACTION_QUIT) {
            quit()
            stopSelf()
        }
        return START_NOT_STICKY
    }

    override fun onDestroy() {
        super.onDestroy()
        cancel()
    }

    companion object {
        const val ACTION_QUIT = "cz.talsator.monitoring.action.QUIT_SERVICE"
    }
}
