/*
 * Tracks monitored remote subjects on top of the base monitoring service, keeping per-subject
 * state in maps keyed by SubjectId. It draws a 30-bar volume chart, mutes and unmutes audio
 * tracks, and picks notification channels from each subject's connection, activity and battery
 * state. startMonitoring(Subject) seeds the maps and unlocks the subject's mutex, so chart updates
 * through withChartData can proceed. startObservingSubject then wires LiveData observers and a
 * connection flow into the mute actor, updateNotification, updateVolume and the threshold actor.
 * stopMonitoring tears these down and removes the map entries.
 */
package cz.talsator.clones.services

import android.app.NotificationChannel
import android.app.NotificationChannelGroup
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.google.firebase.ktx.Firebase
import com.google.firebase.messaging.ktx.messaging
import cz.gartelix.lois.R
import cz.talsator.annie2.api.device.DeviceRepository
import cz.talsator.annie2.core.service.MonitoringService
import cz.talsator.annie2.core.subject.remote.RemoteSubject
import cz.talsator.annie2.data.model.ConnectionState
import cz.talsator.annie2.data.repository.IImmutableSubjectRepository
import cz.talsator.annie2.messaging.model.ActiveState
import cz.talsator.annie2.messaging.model.BatteryState
import cz.talsator.annie2.rest.annie2.model.Subject
import cz.talsator.annie2.types.SubjectId
import cz.talsator.clones.helpers.RatingRepository
import cz.talsator.clones.helpers.RemoteConfigNames.RatingConfigurationModel
import cz.talsator.clones.helpers.TrialSettings
import cz.talsator.clones.ui.parent.ParentActivity
import java.util.UUID
import kotlin.time.Duration
import kotlin.time.ExperimentalTime
import kotlin.time.TimeMark
import kotlin.time.TimeSource
import kotlin.time.minutes
import kotlin.time.seconds
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Job
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.ObsoleteCoroutinesApi
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.channels.actor
import kotlinx.coroutines.channels.consumeEach
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.tasks.await
import org.koin.android.ext.android.inject
import org.koin.core.qualifier.named
import org.webrtc.RtpTransceiver
import timber.log.Timber

/**
 * Opts in because the code uses kotlin.time marks and durations and the actor channel builder.
 */
@OptIn(ExperimentalTime::class, ObsoleteCoroutinesApi::class)
class ParentService : MonitoringService() {

    override val serviceName: String = "parentService"

    private val serviceIntent by lazy { Intent(this, ParentService::class.java) }
    private val activityIntent by lazy { Intent(this, ParentActivity::class.java) }
    private val subjectsRepository: IImmutableSubjectRepository by inject()

    /**
     * Filled by startMonitoring(Subject) and read only to set the notification title; cleared in
     * stopMonitoring.
     */
    private val subjects = mutableMapOf<SubjectId, Subject>()

    /**
     * Start marks of the subjects that are being monitored
     */
    private val monitorings = mutableMapOf<SubjectId, TimeMark>()

    /**
     * One BarData per subject, holding a single data set of 30 stacked entries; read and changed
     * only while holding that subject's mutex, through withChartData.
     */
    private val chartDataMap = mutableMapOf<SubjectId, BarData>()
    /**
     * Each mutex is created locked, so withChartData callers suspend until
     * startMonitoring(Subject) has built the chart data and unlocked it.
     */
    private val subjectLocks = mutableMapOf<SubjectId, Mutex>()
    /**
     * Per-subject actor that feeds audio thresholds one at a time into updateThreshold; closed and
     * removed in stopMonitoring.
     */
    private val thresholdFlows = mutableMapOf<SubjectId, SendChannel<Byte>>()

    /**
     * Both dependencies are Koin-injected Deferreds, resolved with await at the point of use.
     */
    private val pollingDeferred: Deferred<DeviceRepository> by inject(named<DeviceRepository>())
    private val configDeferred: Deferred<TrialSettings> by inject(named<TrialSettings>())
    private val ratingRepository: RatingRepository by inject()

    /**
     * createParentNotification reads this without checking, so it must be assigned before parent
     * notifications are built; createDefaultNotification checks isInitialized first.
     */
    lateinit var deepLink: PendingIntent

    /**
     * The mute actor and isMuted read this set; talkingSubjects is read by isTalking.
     */
    private val mutedSubjects = mutableSetOf<SubjectId>()
    private val talkingSubjects = mutableSetOf<SubjectId>()

    /**
     * Connection-state collector job per subject, cancelled when the subject is re-observed or
     * unsubscribed.
     */
    private val monitorJobs = mutableMapOf<SubjectId, Job>()
    /**
     * Holds whichever subject's collector emitted last, not a per-subject value.
     */
    private var connectionState: ConnectionState? = null

    /**
     * Runs only on API 26 and above. The channel id literals must match the ones passed to
     * setChannelId in createParentNotification.
     */
    override fun createNotificationChannels() {
        // Add new channel group
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationManager = getNotificationManager()
            notificationManager.createNotificationChannel(
                NotificationChannel(
                    "Core 2 default notification channel",
                    getString(R.string.notification_channel_default),
                    NotificationManager.IMPORTANCE_LOW
                )
            )
            notificationManager.createNotificationChannelGroup(
                NotificationChannelGroup(
                    "Parent channel group",
                    getString(R.string.notification_channel_group_parent)
                )
            )
            // The group is assigned before each channel is created, so the four alert channels are
            // listed under the parent group. Only "Not charging" uses default importance.
            NotificationChannel(
                "Not charging",
                getString(R.string.notification_channel_unplugged),
                NotificationManager.IMPORTANCE_DEFAULT
            ).apply {
                group = "Parent channel group"
                notificationManager.createNotificationChannel(this)
            }
            NotificationChannel(
                "Low battery",
                getString(R.string.notification_channel_low_battery),
                NotificationManager.IMPORTANCE_HIGH
            ).apply {
                group = "Parent channel group"
                notificationManager.createNotificationChannel(this)
            }
            NotificationChannel(
                "Noise",
                getString(R.string.notification_channel_awake),
                NotificationManager.IMPORTANCE_HIGH
            ).apply {
                group = "Parent channel group"
                notificationManager.createNotificationChannel(this)
            }
            NotificationChannel(
                "Disconnect",
                getString(R.string.notification_channel_disconnected),
                NotificationManager.IMPORTANCE_HIGH
            ).apply {
                group = "Parent channel group"
                notificationManager.createNotificationChannel(this)
            }
        }
    }

    /**
     * Removes only this service's observers and cancels this subject's collector job; other
     * subjects keep their observers.
     */
    private fun unsubscribeSubject(subject: RemoteSubject) {
        val state = subject.state
        // Removes only the observers registered with this service as lifecycle owner, and also
        // stops this subject's connection collector.
        state.audioTrack.removeObservers(this)
        monitorJobs.remove(subject.id)?.cancel()
        state.activeState.removeObservers(this)
        state.batteryStatus.removeObservers(this)
        state.volume.removeObservers(this)
        state.audioThreshold.removeObservers(this)
    }

    companion object {
        val duration: Duration = 5.minutes
    }

    /**
     * Returns two stacked segments, and their sum is always volume + 100. Example: volume -30 with
     * threshold -40 gives [60, 10], and volume -50 with threshold -40 gives [50, 0]. A volume of
     * -100 yields y = 0, the same as an empty slot.
     */
    private fun computeBarValues(volume: Byte, threshold: Byte): FloatArray {
        val volumeValue = volume.toFloat()
        val thresholdValue = threshold.toFloat()
        return floatArrayOf(
            minOf(volumeValue, thresholdValue) + 100,
            maxOf(0f, volumeValue - minOf(volumeValue, thresholdValue))
        )
    }

    override suspend fun startMonitoring(subjectId: SubjectId, remoteDeviceId: UUID) {
        super.startMonitoring(subjectId, remoteDeviceId)
        Timber.a("Start monitoring $subjectId")
        // getOrPut keeps the first mark if this is called again, so a repeated start does not
        // reset the elapsed monitoring time.
        monitorings.getOrPut(subjectId) { TimeSource.Monotonic.markNow() }
        Timber.a("Monitoring $subjectId started")
    }

    override suspend fun stopMonitoring(subjectId: SubjectId, remoteDeviceId: UUID) {
        super.stopMonitoring(subjectId, remoteDeviceId)
        // Observers are detached before the maps are cleared. Any NullPointerException from the
        // lookup is logged and teardown continues.
        try {
            // remote service listeners should be removed on stopping
            masterUnit?.getSubject(subjectId)?.let { remoteService ->
                unsubscribeSubject(remoteService)
            }
        } catch (e: NullPointerException) {
            Timber.m(e)
        }
        subjects.remove(subjectId)
        monitorings.remove(subjectId)
        // lock() suspends until any withChartData action running under this mutex finishes, so the
        // chart data is not removed mid-update.
        subjectLocks.remove(subjectId)?.takeIf { chartDataMap.containsKey(subjectId) }?.lock()
        chartDataMap.remove(subjectId)
        thresholdFlows.remove(subjectId)?.close()
    }

    /**
     * Falls back to a threshold of 0 when the subject or its threshold is unknown.
     */
    internal suspend fun updateVolume(subjectId: SubjectId, volume: Byte) {
        withChartData(subjectId) { chartData ->
            val threshold: Byte = masterUnit?.getSubject(subjectId)?.state?.audioThreshold?.value ?: 0
            val barValues = computeBarValues(volume, threshold)

            val set = chartData.getDataSetByIndex(0) as BarDataSet

            // once no bar is empty, shift all bars left; otherwise fill the first empty bar
            if (set.values.none { it.y == 0f }) {
                set.values.forEachIndexed { index, entry ->
                    entry.setVals(
                        if (index < set.entryCount - 1) {
                            set.getEntryForIndex(index + 1).yVals
                        } else barValues
                    )
                }
            } else set.values.first { it.y == 0f }.setVals(barValues)
        }
    }

    override fun launchedActivityIntent(): Intent = activityIntent

    override fun serviceIntent(): Intent = serviceIntent

    @Suppress("unused")
    fun getMonitoring(subjectId: SubjectId): TimeMark? = monitorings.get(subjectId)

    @Suppress("unused")
    fun isMuted(subject: SubjectId): Boolean = mutedSubjects.contains(subject)

    @Suppress("unused")
    fun isTalking(subject: SubjectId): Boolean = talkingSubjects.contains(subject)

    /**
     * Unlimited capacity means offer does not fail for lack of room. Messages are handled one at a
     * time and carry only the subject id, so the actor reads the current mute and awake state
     * itself. Volume is 1.0 only when the subject is ACTIVE and not muted; every other case gives
     * 0.0.
     */
    private val muteChannel: SendChannel<SubjectId> =
        lifecycleScope.actor<SubjectId>(CoroutineName("mute"), Int.MAX_VALUE) {
            consumeEach { subjectId ->
                try {
                    val service = masterUnit?.getSubject(subjectId)
                    val muted = mutedSubjects.contains(subjectId)
                    val awake = service?.state?.activeState?.value == ActiveState.ACTIVE
                    if (service != null) {
                        try {
                            service.state?.audioTrack?.value?.let {
                                val newVolume = if (awake && !muted) 1.0 else 0.0
                                Timber.a("Mute volume: $newVolume (mute: $muted, awake: $awake)")
                                it.setVolume(newVolume)
                            }
                        } catch (e: IllegalStateException) {
                            Timber.m(e)
                        }
                    }
                } catch (e: NullPointerException) {
                    Timber.m(e)
                }
            }
        }

    @Suppress("unused")
    fun muteSubject(subject: SubjectId) {
        mutedSubjects.add(subject)
        // The set is changed before offering, so the actor sees the new mute state.
        muteChannel.offer(subject)
    }

    @Suppress("unused")
    fun unmuteSubject(subject: SubjectId) {
        mutedSubjects.remove(subject)
        muteChannel.offer(subject)
    }

    /**
     * Recovers each filled bar's volume as y - 100 and splits it again against the new threshold.
     * Example: y = 70 means volume -30, and threshold -20 then gives [70, 0].
     */
    @Suppress("unused")
    suspend fun updateThreshold(subjectId: SubjectId, threshold: Byte) = withChartData(subjectId) { chartData ->
        (chartData.getDataSetByIndex(0) as BarDataSet).let {
            it.values.forEach { entry ->
                if (entry.y > 0) {
                    entry.setVals(computeBarValues((entry.y - 100).toInt().toByte(), threshold))
                }
            }
        }
    }

    /**
     * Branches are tried in order: disconnected, awake, critical battery, unplugged. Elvis binds
     * tighter than && here, so a missing config enables every alert. If no branch matches, the
     * channel and text from the base builder stay.
     */
    override fun createParentNotification(subject: RemoteSubject): NotificationCompat.Builder {
        val builder = super.createParentNotification(subject).apply {
            setContentIntent(deepLink)
        }
        val config = subject.state.notificationsStatus.value
        val connectivity = subject.state.connectionState.value
        if (connectivity.isDisconnected && config?.childDisconnect ?: true) {
            builder.setChannelId("Disconnect")
            builder.setContentText(getString(R.string.notification_title_disconnected))
            builder.setPriority(NotificationCompat.PRIORITY_MAX)
        } else if (subject.state.activeState.value == ActiveState.ACTIVE && config?.childAwake ?: true) {
            // The awake alert keeps the base content text and changes only the channel and
            // priority.
            builder.setChannelId("Noise")
            builder.setPriority(NotificationCompat.PRIORITY_MAX)
        } else {
            if (subject.state.batteryStatus.value?.let {
                    it.level < resources.getInteger(R.integer.battery_level_critical)
                } == true && config?.batteryLowLevel ?: true
            ) {
                builder.setChannelId("Low battery")
                builder.setContentText(getString(R.string.notification_title_low_battery))
                builder.setPriority(NotificationCompat.PRIORITY_MAX)
            } else {
                if (subject.state.batteryStatus.value?.state == BatteryState.STATE_UNPLUGGED && config?.batteryCharging ?: true) {
                    builder.setChannelId("Not charging")
                    builder.setContentText(getString(R.string.notification_title_unplugged))
                }
            }
        }
        // The title is set only for subjects registered through startMonitoring(Subject).
        subjects[subject.id]?.name?.also { builder.setContentTitle(it) }
        Timber.a(builder.build().toString())
        return builder
    }

    override fun createDefaultNotification(): NotificationCompat.Builder {
        val notificationBuilder = super.createDefaultNotification()
        if (::deepLink.isInitialized) {
            notificationBuilder.setContentIntent(deepLink)
        }
        return notificationBuilder
    }

    /**
     * Observes the state of the subject while it is monitored.
     */
    override fun startObservingSubject(subject: RemoteSubject) {
        // Detaches earlier observers first, so calling this twice for a subject does not stack
        // duplicate observers.
        unsubscribeSubject(subject)
        val state = subject.state
        state.audioTrack.observe(this, Observer {
            muteChannel.offer(subject.id)
        })
        monitorJobs.remove(subject.id)?.cancel()
        // Each subject has its own collector, so observing one subject leaves the others'
        // connection state collected.
        monitorJobs[subject.id] = state.connectionState.onEach {
            // Every connection change refreshes this subject's notification.
            connectionState = it
            updateNotification(subject)
        }.launchIn(lifecycleScope)
        state.activeState.observe(this, Observer {
            muteChannel.offer(subject.id)
            updateNotification(subject)
        })
        state.batteryStatus.observe(this, Observer {
            updateNotification(subject)
        })
        state.volume.observe(this, Observer {
            // Launched in a coroutine because updateVolume suspends on the subject mutex, which
            // stays locked until the chart data exists.
            lifecycleScope.launch { updateVolume(subject.id, it) }
        })
        state.audioThreshold.observe(this, Observer {
            // Thresholds for a subject without an actor, not yet started or already stopped, are
            // dropped.
            thresholdFlows[subject.id]?.offer(it)
        })
    }

    @Suppress("unused")
    suspend fun startTalking(subject: SubjectId) {
        // The talking flag is set only after the transceiver call returns, so a failed call leaves
        // it unset.
        masterUnit?.setAudioTransceiver(true, subject, RtpTransceiver.RtpTransceiverDirection.SEND_ONLY)
        talkingSubjects.add(subject)
    }

    @Suppress("unused")
    suspend fun stopTalking(subject: SubjectId) {
        masterUnit?.setAudioTransceiver(false, subject, RtpTransceiver.RtpTransceiverDirection.SEND_ONLY)
        talkingSubjects.remove(subject)
    }

    /**
     * Throws if uuid is null. Builds 30 empty entries at x 0..29 with both segments at 0, which
     * updateVolume treats as empty slots. The mutex is unlocked only after the chart data and
     * threshold actor exist, and base monitoring starts last.
     */
    suspend fun startMonitoring(subject: Subject, remoteDeviceId: UUID) {
        Timber.a("Start monitoring $subject")
        subjects[subject.uuid!!] = subject
        subjectLocks.getOrPut(subject.uuid!!) { Mutex(true) }
        chartDataMap.getOrPut(subject.uuid!!) {
            val dataSet = BarDataSet(List(30) { BarEntry(it.toFloat(), floatArrayOf(0f, 0f)) }, null).apply {
                setDrawValues(false)
                setColors(intArrayOf(R.color.chart_inactive, R.color.chart_active), this@ParentService)
            }
            BarData(dataSet)
        }
        thresholdFlows.getOrPut(subject.uuid!!) {
            lifecycleScope.actor<Byte>(capacity = Int.MAX_VALUE) {
                consumeEach { threshold -> updateThreshold(subject.uuid!!, threshold) }
            }
        }
        // the lock is created locked so chart updates wait until the chart data exists
        val lock = subjectLocks[subject.uuid!!]!!
        if (lock.isLocked) {
            lock.unlock()
        }
        startMonitoring(subject.uuid!!, remoteDeviceId)
    }

    /**
     * When called before startMonitoring(Subject), getOrPut creates a locked mutex, so the action
     * waits until that start unlocks it. The !! throws if the chart data has been removed since.
     */
    suspend fun withChartData(
        subjectId: SubjectId,
        action: (BarData) -> Unit
    ) {
        subjectLocks.getOrPut(subjectId) { Mutex(true) }
        subjectLocks[subjectId]!!.withLock {
            action(chartDataMap[subjectId]!!)
        }
    }

    override fun onCreate() {
        super.onCreate()
        // Registers the Firebase messaging token with the device repository; any failure is only
        // logged.
        lifecycleScope.launch {
            try {
                pollingDeferred.await().registerDevice(Firebase.messaging.token.await())
            } catch (e: Throwable) {
                Timber.m(e)
            }
        }
    }

    override fun onDestroy() {
        subjectsRepository.refresh(Unit, true)
        // NonCancellable with ATOMIC start lets this block start and run to the end even though
        // the lifecycle scope is being cancelled during destroy. The rating dialog is shown only
        // if the service has run at least the configured number of seconds.
        lifecycleScope.launch(NonCancellable, CoroutineStart.ATOMIC) {
            try {
                val config: RatingConfigurationModel = ratingRepository.getConfiguration()
                if (monitorTimer.elapsedNow() < config.durationOfMonitorings.seconds) return@launch
                val settings: TrialSettings = configDeferred.await()
                settings.showRateDialog()
            } catch (e: Throwable) {
                Timber.m(e)
            }
        }
        super.onDestroy()
    }

    /**
     * Marked when the service instance is constructed, and onDestroy measures elapsed time from
     * that mark.
     */
    private val monitorTimer = TimeSource.Monotonic.markNow()
}
