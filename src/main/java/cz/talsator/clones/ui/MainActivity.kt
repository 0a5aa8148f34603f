/*
 * Hosts the app's navigation UI and ties it to the trial period, runtime permissions and Play
 * in-app updates. onCreate links the action bar to the nav host, requests any missing permissions
 * and observes three MainViewModel streams: trial state changes run onTrialStateChanged, each
 * trial period value reschedules a delayed notification through AlarmManager, and a true
 * trial-start flag runs onTrialEnabled and is then acknowledged. Update checks run in onCreate to
 * start an immediate update, in onResume to resume one already running, and after a non-OK update
 * result to retry. onStart stops both services, and the options menu edits TrialSettings, which
 * Koin supplies as a Deferred.
 */
package cz.talsator.clones.ui

import android.Manifest
import android.annotation.SuppressLint
import android.app.AlarmManager
import android.app.Notification
import android.app.PendingIntent
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.os.SystemClock
import android.view.Menu
import android.view.MenuItem
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavController
import androidx.navigation.findNavController
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.ui.setupActionBarWithNavController
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.UpdateAvailability
import com.google.android.play.core.ktx.requestAppUpdateInfo
import common.logging.Logger
import common.result.Result
import cz.gartelix.lois.R
import cz.talsator.annie2.core.coroutines.AppDispatchers
import cz.talsator.annie2.system.permissions.PermissionList
import cz.talsator.clones.helpers.NotificationPublisher
import cz.talsator.clones.helpers.TrialSettings
import cz.talsator.clones.services.ChildService
import cz.talsator.clones.services.ParentService
import cz.talsator.clones.ui.settings.SettingsRepository
import cz.talsator.clones.ui.skins.BaseActivity
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.launch
import org.koin.android.ext.android.get
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.qualifier.named
import kotlin.system.exitProcess
import kotlin.time.Duration
import kotlin.time.seconds

class MainActivity : BaseActivity() {
    /**
     * Resolved lazily on first use, so it must not be read before setContentView in onCreate;
     * onCreate itself uses a local controller taken from the NavHostFragment instead.
     */
    private val navController: NavController by lazy { findNavController(R.id.nav_host) }
    private val mainViewModel: MainViewModel by viewModel()
    private val settingsViewModel: SettingsRepository by viewModel()

    companion object {
        // Each code must match the branch that reads it: this one in onRequestPermissionsResult,
        // the next one in onActivityResult.
        private const val PERMISSION_REQUEST_CODE = 123
        private const val APP_UPDATE_REQUEST_CODE = 878
    }

    private val appUpdateManager by lazy { AppUpdateManagerFactory.create(this) }

    /**
     * Pops the navigation back stack first and only falls back to the default behaviour when there
     * is nothing to pop.
     */
    override fun onSupportNavigateUp(): Boolean {
        return navController.navigateUp() || super.onSupportNavigateUp()
    }

    @SuppressLint("InlinedApi")
    private fun buildNotification(): Notification {
        // The notification is tied to this channel id string, so changing it means changing the
        // channel it is posted to.
        val channelID = "Core 2 default notification channel"
        val builder = NotificationCompat.Builder(this, channelID)
            .setSmallIcon(R.drawable.notification)
            .setColor(ResourcesCompat.getColor(resources, R.color.notification, null))
            .setContentTitle(getString(R.string.app_name))
            .setContentText(getString(R.string.free_trial_notification))
            .setAutoCancel(true)
            .setPriority(NotificationCompat.PRIORITY_LOW)
            .setCategory(NotificationCompat.CATEGORY_EVENT)
        val resultIntent = Intent(this, MainActivity::class.java)
        // Tapping the notification opens MainActivity; with request code 0 and FLAG_UPDATE_CURRENT
        // the same PendingIntent is reused and its extras are replaced.
        val pendingIntent: PendingIntent = PendingIntent.getActivity(
            this,
            0,
            resultIntent,
            PendingIntent.FLAG_UPDATE_CURRENT
        )
        builder.setContentIntent(pendingIntent)
        return builder.build()
    }

    /**
     * Wraps the built notification in a broadcast to NotificationPublisher under the two extra
     * keys and fires it after the given delay on the elapsed-realtime clock, waking the device.
     * Because the PendingIntent always matches, each call replaces the previous alarm; for example
     * 3600 seconds schedules now + 3,600,000 ms.
     */
    private fun scheduleNotification(refreshPeriodSeconds: Long) {
        val notificationIntent = Intent(this, NotificationPublisher::class.java).apply {
            putExtra("trial-notification-id", 1)
            putExtra("trial-notification", buildNotification())
        }
        val pendingIntent: PendingIntent = PendingIntent.getBroadcast(
            this,
            0,
            notificationIntent,
            PendingIntent.FLAG_UPDATE_CURRENT
        )
        val futureInMillis: Long = SystemClock.elapsedRealtime() +
            refreshPeriodSeconds.seconds.toLongMilliseconds()
        // If the service lookup returns null, the call on the next line is skipped and no alarm is
        // set.
        val alarmManager = ContextCompat.getSystemService(this, AlarmManager::class.java)
        //DO NOT FORGET TO SET exactAndAllowWhileIdle
        alarmManager?.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, futureInMillis, pendingIntent)
    }

//******************************* In app update *********************//
private fun startImmediateUpdate(appUpdateInfo: AppUpdateInfo): Boolean {
    // Returns whether the flow started; its outcome arrives in onActivityResult under
    // APP_UPDATE_REQUEST_CODE.
    return appUpdateManager.startUpdateFlowForResult(
        appUpdateInfo,
        AppUpdateType.IMMEDIATE,
        this,
        APP_UPDATE_REQUEST_CODE
    )
}
    /**
     * Returns the lookup as a Result, so callers must handle both the Value and the Error branch.
     */
    internal suspend fun requestAppUpdateInfo(): Result<Throwable, AppUpdateInfo> {
        return Result {
            appUpdateManager.requestAppUpdateInfo()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            APP_UPDATE_REQUEST_CODE -> {
                // If the update is cancelled or fails,
                // you can request to start the update flow again.
                if (resultCode != android.app.Activity.RESULT_OK) {
                    // Any non-OK result fetches fresh update info and starts the immediate flow
                    // again, so the update keeps being offered until the user accepts it; lookup
                    // errors are only logged.
                    lifecycleScope.launch {
                        when (val result = requestAppUpdateInfo()) {
                            is Result.Value -> startImmediateUpdate(result.value)
                            is Result.Error -> Logger.logError(result.value)
                        }
                    }
                }
            }
            else -> super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        val navHostFragment = supportFragmentManager.findFragmentById(R.id.nav_host) as NavHostFragment
        val navController: NavController = navHostFragment.navController
        setupActionBarWithNavController(navController)

        // On API 23 CHANGE_NETWORK_STATE is left out of the check, while every other level needs
        // all listed permissions granted. The request on the next branch still asks for the whole
        // list.
        val noNeedToRequestAnything = if (Build.VERSION.SDK_INT != Build.VERSION_CODES.M)
            PermissionList.get().all { permission -> checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED }
        else
            PermissionList.get().filter { permission -> permission != Manifest.permission.CHANGE_NETWORK_STATE }
                .all { permission -> checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED }

        if (!noNeedToRequestAnything)
            requestPermissions(PermissionList.get(), PERMISSION_REQUEST_CODE)

        // The emitted value is ignored; each emission only launches onTrialStateChanged.
        mainViewModel.trialState().observe(this,)
        {
            lifecycleScope.launch {
                onTrialStateChanged()
            }
        }

        // Each new period value replaces the pending alarm with one set that many seconds from
        // now.
        mainViewModel.trialPeriodSeconds().observe(this)
        {
            scheduleNotification(it)
        }

        mainViewModel.trialStartTimeChanged().observe(this,)
        {
            // False values are ignored.
            if (it) {
                lifecycleScope.launch {
                    onTrialEnabled()
                }
                // Called right after the launch, not after onTrialEnabled finishes, so the
                // acknowledgement does not wait for that work.
                mainViewModel.trialStartTimeDone()
            }
        }
        lifecycleScope.launch {
            when (val result = requestAppUpdateInfo()) {
                is Result.Value -> {
                    val info = result.value
                    // An update starts only when it is available and an immediate update is
                    // allowed; flexible-only updates are never started here.
                    if (info.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE) {
                        // If an in-app update is not running and IMMEDIATE update is allowed,
                        // start the flow!
                        if (info.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
                            startImmediateUpdate(info)
                        }
                    }
                }
                is Result.Error -> Logger.logError(result.value)
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.kill    -> {
                // Ends the whole process with status 0 instead of just finishing the activity.
                exitProcess(0)
            }

            R.id.clear_changelog -> {
                // Runs on the background dispatcher and first awaits the Deferred TrialSettings
                // that Koin supplies under its named qualifier.
                lifecycleScope.launch(AppDispatchers.background()) {
                    this@MainActivity.get<Deferred<TrialSettings>>(named<TrialSettings>()).await()
                        .setChangelogVersion(0)
                }
                true
            }

            R.id.longreset ->
            {
                lifecycleScope.launch(AppDispatchers.background()) {
                    this@MainActivity.get<Deferred<TrialSettings>>(named<TrialSettings>()).await()
                        .resetCounter()
                }
                true
            }

            R.id.long9000 -> {
                lifecycleScope.launch(AppDispatchers.background()) {
                    // incrementCounter returns the new value, and the loop repeats until it
                    // reaches 9000. If the counter is at 8998 it stops after two calls; a counter
                    // already at 9000 or above is still incremented once.
                    with(this@MainActivity.get<Deferred<TrialSettings>>(named<TrialSettings>()).await()) {
                        var longval = incrementCounter()
                        while (longval < 9_000) {
                            longval = incrementCounter()
                        }
                    }
                }
                true
            }

            R.id.remove_refresh_trial_time ->
            {
                // Unlike the counter items, this one and the trial items below run on
                // lifecycleScope's default dispatcher.
                lifecycleScope.launch {
                    with (mainViewModel)
                    {
                        removeRefreshTrialAtTime()
                    }
                }
                true
            }

            R.id.trial_set_for_1 ->
            {
                lifecycleScope.launch {
                    // Clears the start time and sets a one-second duration, so the trial lasts a
                    // single second once it starts again.
                    val trialSettings = this@MainActivity.get<Deferred<TrialSettings>>(named<TrialSettings>()).await()
                    trialSettings.setTrialStart(null)
                    trialSettings.setTrialDuration(1.seconds)
                }
                true
            }

            R.id.trial_start_cooldown ->
            {
                lifecycleScope.launch {
                    // Clears the start, sets a zero duration and refreshes the trial state at
                    // once, unlike the other trial items, which wait for the next update.
                    val trialSettings = this@MainActivity.get<Deferred<TrialSettings>>(named<TrialSettings>()).await()
                    trialSettings.setTrialStart(null)
                    trialSettings.setTrialDuration(Duration.ZERO)
                    mainViewModel.updateTrialState()
                }
                true
            }

            R.id.trial_reset ->
            {
                lifecycleScope.launch {
                    // Clears both the start time and the duration.
                    val trialSettings = this@MainActivity.get<Deferred<TrialSettings>>(named<TrialSettings>()).await()
                    trialSettings.setTrialStart(null)
                    trialSettings.setTrialDuration(null)
                }
                true
            }
            else ->
            {
                super.onOptionsItemSelected(item)
            }
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        when (requestCode) {
            PERMISSION_REQUEST_CODE -> {
                if (grantResults.contains(PackageManager.PERMISSION_DENIED)) {
                    Logger.logMessage(
                        "${permissions.contentToString()} ${grantResults.contentToString()}"
                    )
                    when (Build.VERSION.SDK_INT) {
                        Build.VERSION_CODES.M -> {
                            // On API 23, if the only denial is CHANGE_NETWORK_STATE the activity
                            // stays open. For example, denying that alone returns here, but
                            // denying it together with any other permission finishes the activity;
                            // on every other API level any denial finishes it.
                            if (grantResults.count { it == PackageManager.PERMISSION_DENIED } == 1
                                &&
                                grantResults[permissions.indexOf(Manifest.permission.CHANGE_NETWORK_STATE)] == PackageManager.PERMISSION_DENIED
                            ) {
                                return // It is permission CHANGE_NETWORK_STATE specific to M
                            }
                            finish()
                        }
                        else                             -> finish()
                    }

                }
            }

            else                    ->
            {
                // Request codes this activity did not issue are logged and passed on to the
                // default handling.
                Logger.logMessage("Unknown permissions request $requestCode")
                super.onRequestPermissionsResult(requestCode, permissions, grantResults)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Refreshes the trial state on every resume, so changes made while the activity was in the
        // background are picked up.
        lifecycleScope.launch {
            mainViewModel.updateTrialState()
        }
        lifecycleScope.launch {
            when (val result = requestAppUpdateInfo()) {
                is Result.Value -> {
                    val info = result.value
                    // Resumes an immediate update already under way, so returning to the app does
                    // not skip it.
                    if (info.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
                        // If an in-app update is already running, resume the update.
                        startImmediateUpdate(info)
                    }
                }
                is Result.Error -> Logger.logError(result.value)
            }
        }

        //show rate dialog unless it is already displayed
        lifecycleScope.launch {
            // Skips the check while the rate dialog is already on screen, so it is not opened
            // twice; otherwise it awaits showRateApp and navigates only when that yields true.
            if (navController.currentDestination?.id != R.id.rate_dialog) {
                val showRate = mainViewModel.showRateApp().await()
                if (showRate)
                    navController.navigate(R.id.rate_action)
            }
        }
    }

    override fun onStart() {
        super.onStart()


        // Both services are stopped each time the activity becomes visible.
        stopService(Intent(this, ParentService::class.java))
        stopService(Intent(this, ChildService::class.java))


        //check if we need to reset save trial
        lifecycleScope.launch {
            // Only an IllegalStateException from the reset is logged; any other exception is not
            // caught here.
            try {
                with(mainViewModel) {
                    resetTrialTimeIfNeeded()
                }
            }
            catch (e: IllegalStateException) {
                Logger.logError(e)
            }
        }
    }
}
