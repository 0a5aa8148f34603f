/*
 * Hosts the app's bottom-navigation screen, keeping one fragment per tab in the fragment manager
 * under the tab's tag and swapping between them by detaching and attaching. Companion builders put
 * extras into bundles and intents; onCreate reads these extras after restoring the saved tab and
 * building the navigation, so a tab named in the intent replaces the restored one. View-model
 * LiveData drives the tab badges, the lock icon and the new-video indicator. The activity also
 * relays in-app update requests into an activity-result launcher and decides where the back action
 * goes.
 */
package cz.talsator.monitoring.ui.main

import android.app.Activity
import android.app.PendingIntent
import android.app.PendingIntent.FLAG_IMMUTABLE
import android.app.PendingIntent.FLAG_UPDATE_CURRENT
import android.content.Context
import android.content.Intent
import android.content.Intent.FLAG_ACTIVITY_CLEAR_TOP
import android.content.IntentSender
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.IntentSenderRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.RequiresApi
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import app.extensions.lockPortraitOrientation
import app.extensions.observeLiveData
import app.extensions.setTabBadgeVisible
import app.extensions.setTabIcon
import app.paywall.DeviceFeature
import app.paywall.SaleScreen
import app.ui.binding.NavigationHostBinding
import com.google.android.play.core.common.IntentSenderForResultStarter
import app.util2.orFalse
import app.util2.orTrue
import cz.talsator.monitoring.BaseFcmActivity
import cz.talsator.monitoring.R
import cz.talsator.monitoring.helpers.AppUpdateHelper
import cz.talsator.monitoring.helpers.Permissions
import cz.talsator.monitoring.helpers.ActivityPermissionsRequester
import cz.talsator.monitoring.ui.FcmVM
import cz.talsator.monitoring.ui.billing.dialogs.BetterOfferBottomSheet
import cz.talsator.monitoring.ui.billing.dialogs.FullScreenDialogActivity
import cz.talsator.monitoring.ui.main.fragments.babyTracker.BabyTrackerMainFragment
import cz.talsator.monitoring.ui.main.fragments.explore.ExploreAppFragment
import cz.talsator.monitoring.ui.main.fragments.home.HomeMainFragment
import cz.talsator.monitoring.ui.main.fragments.records.RecordsFragment
import cz.talsator.monitoring.ui.main.fragments.settings.SettingsOptionsMainFragment
import cz.talsator.monitoring.ui.main.fragments.subscription.SubscriptionMainFragment
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import ui.main.MainActivityVM
import timber.log.Timber

class MainActivity : BaseFcmActivity<NavigationHostBinding>() {

    companion object {
        private const val TAB_BUNDLE_KEY = "tab"
        /**
         * Only the tab is stored here; onCreate reads it back with hasExtra and getSerializable
         * under the same key.
         */
        fun createTabBundle(newTab: Tab) = Bundle().apply { putSerializable(TAB_BUNDLE_KEY, newTab) }
        
        private const val SUBJECT_UUID_KEY = "subject_uuid"
        private const val VIDEO_UUID_KEY = "video_uuid"
        /**
         * Sets the tab to RECORDS and adds both ids, so the RecordsFragment gets the uuids as its
         * arguments when showTabAndSelect passes the whole intent extras bundle.
         */
        fun createRecordsBundle(
            subjectUuid: String,
            videoUuid: String
        ) = Bundle().apply {
            putSerializable(TAB_BUNDLE_KEY, Tab.RECORDS)
            putString(SUBJECT_UUID_KEY, subjectUuid)
            putString(VIDEO_UUID_KEY, videoUuid)
        }

        private const val CHECK_STATE_AFTER_PAIRING_KEY = "check_state_after_pairing"
        fun createPairingBundle(checkStateAfterPairing: Boolean) = Bundle().apply {
            // Stored as a serializable Boolean, which getBooleanExtra in onCreate still reads as a
            // boolean.
            putSerializable(CHECK_STATE_AFTER_PAIRING_KEY, checkStateAfterPairing)
        }

        private const val IS_AFTER_LOGIN_KEY = "is_after_login"
        fun createAfterLoginBundle() = Bundle().apply {
            // onCreate only checks that this key is present, so the stored value itself is never
            // read.
            putSerializable(IS_AFTER_LOGIN_KEY, true)
        }

        fun createIntent(context: Context, subjectUuid: String, videoUuid: String) = Intent(
            context,
            MainActivity::class.java
        ).apply {
            putExtras(createRecordsBundle(subjectUuid, videoUuid))
            // Assigning flags replaces any flags set earlier on this intent instead of adding to
            // them.
            flags = FLAG_ACTIVITY_CLEAR_TOP
        }

        private const val BILLING_ON_HOLD_KEY = "billing_on_hold"

        fun createBillingOnHoldPendingIntent(context: Context): PendingIntent {
            val intent = Intent(context, MainActivity::class.java)
            intent.addFlags(FLAG_ACTIVITY_CLEAR_TOP)
            intent.putExtra(BILLING_ON_HOLD_KEY, true)
            // With request code 0 and FLAG_UPDATE_CURRENT, a pending intent that already matches
            // keeps its identity but has its extras replaced by these ones.
            return PendingIntent.getActivity(context, 0, intent, FLAG_IMMUTABLE or FLAG_UPDATE_CURRENT)
        }
    }

    private val mainViewModel: MainActivityVM by viewModel()
    private val appUpdateHelper: AppUpdateHelper by inject()

    /**
     * pageId ties a tab to its bottom-navigation menu item, and tag is the fragment-manager tag
     * showTab uses to find that tab's fragment, so each tag must be unique.
     */
    enum class Tab(val pageId: Int, val tag: String) {
        HOME(R.id.mMainPage, "Home"),
        BABY_TRACKER(R.id.babyTrackerPage, "Baby tracker"),
        RECORDS(R.id.mRecordsPage, "Records"),
        SUBSCRIPTION(R.id.subscriptionPage, "Subscription"),
        EXPLORE(R.id.explorePage, "explore"),
        SETTINGS(R.id.settingsPage, "Settings")
    }

    /**
     * Holds the tab whose fragment is attached; it is saved in onSaveInstanceState and read back
     * in onCreate before setupNavigation runs.
     */
    private var currentTab = Tab.HOME

    @RequiresApi
    private val permissionsRequester: ActivityPermissionsRequester = requestNotificationPermission()

    /**
     * Show [Fragment] of selected [Tab]. The [Fragment] which is already added to
     * [FragmentManager] will only be attached.
     */
    private fun showTab(tab: Tab, extras: Bundle? = null) {
        // Example: going from HOME to RECORDS for the first time finds no "Records" fragment, so
        // the second branch detaches HOME, creates a RecordsFragment with the extras and adds it.
        // Coming back to HOME later takes the first branch and reattaches the fragment that
        // already exists.
        val manager = supportFragmentManager
        val oldTab = manager.findFragmentByTag(currentTab.tag)
        val newTab = manager.findFragmentByTag(tab.tag)

        // Asking for the tab already shown does nothing, and any extras passed in that case are
        // dropped.
        if (newTab != null && newTab != oldTab) {
            manager.beginTransaction().apply {
                if (oldTab != null) detach(oldTab)
                // Replaces the fragment's arguments on every switch, so a plain tab switch with no
                // extras sets them to null.
                newTab.arguments = extras
                attach(newTab)
                this@MainActivity.currentTab = tab
                // These reload calls run straight away, before the asynchronous commit below
                // attaches the fragment.
                if (newTab is RecordsFragment) {
                    newTab.reloadRecords()
                }
                if (newTab is BabyTrackerMainFragment) {
                    newTab.refreshData()
                }
                if (newTab is HomeMainFragment) {
                    newTab.reloadDataAction()
                }
            }.commit()
        } else if (newTab == null) {
            manager.beginTransaction().apply {
                if (oldTab != null) detach(oldTab)
                val fragment = when (tab) {
                    Tab.HOME -> HomeMainFragment()
                    Tab.BABY_TRACKER -> BabyTrackerMainFragment()
                    Tab.RECORDS -> RecordsFragment()
                    Tab.SUBSCRIPTION -> SubscriptionMainFragment()
                    Tab.EXPLORE -> ExploreAppFragment()
                    Tab.SETTINGS -> SettingsOptionsMainFragment()
                }.apply { arguments = extras }
                add(R.id.mMainContent, fragment, tab.tag)
                this@MainActivity.currentTab = tab
            }.commitNow()
        }
    }

    /**
     * Same as [showTab] but also select the tab on
     * the bottom navigation.
     */
    private fun showTabAndSelect(tab: Tab, extras: Bundle? = null) {
        showTab(tab, extras)
        // Setting selectedItemId also runs the listener set in setupNavigation, which calls
        // showTab again; by then the tab is current, so that second call does nothing.
        getBinding().navigation.selectedItemId = tab.pageId
    }

    private fun checkForAppUpdate() {
        Timber.d("Checking for app update")
        appUpdateHelper.checkForUpdate(updateIntentSenderListener)
    }

    private fun setBadgeCount(count: Int) = withBinding {
        val badge = navigation.getOrCreateBadge(R.id.explorePage)
        badge.number = count
        // A count of 0 hides the badge, while a count of 3 shows the number 3.
        badge.isVisible = count > 0
    }

    private fun applyNewVideoIndicator(hasNewVideo: Boolean) = withBinding {
        val recordsTabLayout = navigation
            .findViewById<ViewGroup>(R.id.mRecordsPage)!!

        val indicatorView = recordsTabLayout.findViewById<TextView>(R.id.badgeIndicator)
        // The indicator is inflated only once, the first time a new video appears. Later calls
        // find it by R.id.badgeIndicator and just toggle its visibility; if it was never inflated
        // and there is no new video, nothing happens.
        if (indicatorView == null && hasNewVideo) {
            LayoutInflater.from(this@MainActivity).inflate(
                R.layout.navigation_bar_new_video_indicator,
                recordsTabLayout,
                true
            )
        } else if (indicatorView != null) {
            indicatorView.isVisible = hasNewVideo
        }
    }

    private fun onAccountExpiredChanged(expired: Boolean) {
        Timber.d("User account expired: $expired")
        // Driven by loadingData in onCreate: true shows the badge on the subscription tab and
        // false hides it.
        getBinding().navigation.setTabBadgeVisible(R.id.subscriptionPage, expired)
    }

    private fun onPremiumChanged(premium: Boolean) {
        Timber.d("User account premium: $premium")
        getBinding().navigation.run {
            // The lock icon is shown on the records tab only while premium is false.
            setTabIcon(R.id.mRecordsPage, R.drawable.ic_lock)?.visibility = if (premium) View.GONE else View.VISIBLE
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        lockPortraitOrientation()

        val binding = NavigationHostBinding.inflate(layoutInflater)
        bindWithLoadingOverlay(binding)

        // Observers are registered before navigation is set up, so LiveData values delivered later
        // act on the bound navigation view.
        with(mainViewModel) {
            observeLiveData(
                appUpdateAvailableData
            ) { checkForAppUpdate() }

            observeLiveData(
                loadingData,
                ::onAccountExpiredChanged
            )

            observeLiveData(exploreNotificationsCountData, ::setBadgeCount)
            observeLiveData(flagData, ::onPremiumChanged)

            observeLiveData(hasNewVideoData, ::applyNewVideoIndicator)
        }

        if (savedInstanceState != null) {
            val savedTab = if (Build.VERSION.SDK_INT >= 33) {
                savedInstanceState.getSerializable(TAB_BUNDLE_KEY, Tab::class.java)
            } else {
                savedInstanceState.getSerializable(TAB_BUNDLE_KEY) as? Tab
            }
            // onSaveInstanceState always writes this key, so a restored bundle is expected to
            // contain a Tab.
            currentTab = savedTab!!
        }
        setupNavigation()

        // Each extra below is checked in turn and may switch the tab again, so a later match wins,
        // for example the billing-on-hold extra over an explicit tab extra.
        if (intent.hasExtra(TAB_BUNDLE_KEY)) {
            val nextTab = if (Build.VERSION.SDK_INT >= 33) {
                intent.getSerializableExtra(TAB_BUNDLE_KEY, Tab::class.java)
            } else {
                intent.getSerializableExtra(TAB_BUNDLE_KEY) as? Tab
            }
            showTabAndSelect(nextTab!!, intent.extras)
        }

        if (intent.hasExtra(CHECK_STATE_AFTER_PAIRING_KEY)) {
            mainViewModel.setOpenPlayback(
                intent.getBooleanExtra(CHECK_STATE_AFTER_PAIRING_KEY, false)
            )
        }
        if (intent.hasExtra(IS_AFTER_LOGIN_KEY)) {
            mainViewModel.release()
        }
        if (intent.hasExtra(BILLING_ON_HOLD_KEY)) {
            showTabAndSelect(Tab.SUBSCRIPTION, intent.extras)
        }

        if (intent.hasExtra("reminder_type")) {
            showTabAndSelect(Tab.BABY_TRACKER, intent.extras)
            // Removing the extra stops a recreated activity, which gets the same intent again,
            // from switching to the baby tracker a second time.
            intent.removeExtra("reminder_type")
        }

        if (Permissions.isAndroid13OrAbove()) {
            permissionsRequester.request()
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so update checks and data loads repeat each time the user comes
        // back to the app.
        mainViewModel.checkAppUpdate()
        mainViewModel.loadData()
        val fragment = supportFragmentManager.findFragmentByTag(currentTab.tag)
        // Only the home tab is refreshed here; other tabs refresh when showTab reattaches them.
        if (fragment != null && fragment is HomeMainFragment) {
            fragment.reloadDataAction()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putSerializable(TAB_BUNDLE_KEY, currentTab)
    }

    /**
     * Setup bottom navigation tabs and show the current tab.
     */
    private fun setupNavigation() = withBinding {
        Timber.d("Fragment's backstack: ${supportFragmentManager.fragments}")
        navigation.apply {

            // Removing this item means the bottom bar never offers the baby tracker, although
            // intents and showTab can still open it.
            menu.removeItem(R.id.babyTrackerPage)

            // Attaches the current tab's fragment before the listener exists, so the selection
            // below cannot trigger a second add.
            showTab(currentTab)

            itemIconTintList = null
            setOnItemSelectedListener { item -> onNavigationItemSelected(item) }

            showTabAndSelect(currentTab)

        }
    }

    private fun onNavigationItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.mMainPage -> showTab(Tab.HOME)
            R.id.babyTrackerPage -> {
                showTab(Tab.BABY_TRACKER)
            }
            R.id.explorePage -> {
                mainViewModel.resetExploreNotificationsCount()
                showTab(Tab.EXPLORE)
            }
            R.id.mRecordsPage -> {
                // A null flag counts as allowed, because orTrue treats a missing value as true;
                // only an explicit false opens the freemium dialog.
                if (mainViewModel.flagData.value.orTrue()) {
                    showTab(Tab.RECORDS)
                    return true
                } else {
                    logEvent("freemium_records")
                    showFullScreenDialog(DeviceFeature.RECORDS)
                    // Returning false leaves the records item unselected, so the previous tab
                    // stays highlighted.
                    return false
                }
            }

            R.id.settingsPage -> showTab(Tab.SETTINGS)
            R.id.subscriptionPage -> {
                logEvent("subscription_view")
                showTab(Tab.SUBSCRIPTION)
            }

            else -> return false
        }
        return true
    }

    /* Update API */
    private val intentSenderLauncher: ActivityResultLauncher<IntentSenderRequest> =
        registerForActivityResult(ActivityResultContracts.StartIntentSenderForResult()) { result: ActivityResult ->
            onUpdateActivityResult(result)
        }

    /**
     * The update helper calls this starter, which passes the intent sender on to the AndroidX
     * launcher instead of the older startIntentSenderForResult.
     */
    private val updateIntentSenderListener: IntentSenderForResultStarter = IntentSenderForResultStarter {
            intentSender, requestCode, fillInIntent, flagsMask, flagsValues, extraFlags, options
        -> launchUpdateIntentSender(
            intentSender,
            requestCode,
            fillInIntent,
            flagsMask,
            flagsValues,
            extraFlags,
            options
        )
    }

    private fun launchUpdateIntentSender(
        intentSender: IntentSender,
        requestCode: Int,
        fillInIntent: Intent?,
        flagsMask: Int,
        flagsValues: Int,
        extraFlags: Int,
        options: Bundle?
    ) {
        // The builder takes the values first and the mask second, the reverse of the order in
        // which they arrive here.
        intentSenderLauncher.launch(
            IntentSenderRequest.Builder(intentSender)
                .setFillInIntent(fillInIntent)
                .setFlags(flagsValues, flagsMask)
                .build()
        )
    }

    private fun onUpdateActivityResult(result: ActivityResult) {
        when (result.resultCode) {
            Activity.RESULT_CANCELED -> {
                Timber.d("onUpdateResult(): Cancelled")
                // Cancelling the update closes the activity.
                finish()
            }
            // in-app update failed
            1 -> {
                Timber.tag("MainActivity\$onUpdateActivityResult").d("Failed")
                // re-request update
                appUpdateHelper.checkForUpdate(updateIntentSenderListener)
            }
        }
    }

    override fun handleBack() {
        // Back goes first to the baby tracker or records fragment when either one is current; if
        // neither takes it, an open BetterOfferBottomSheet is removed, and otherwise the app
        // returns to HOME.
        val isOnBabyTracker = currentTab == Tab.BABY_TRACKER

        // Matching on the exact class means subclasses of these fragments are not found.
        val babyTrackerBottomsheetAdded = supportFragmentManager.fragments.firstOrNull {
            it.javaClass == BetterOfferBottomSheet::class.java
        }

        val isOnRecords = currentTab == Tab.RECORDS
        val recordsFragment = supportFragmentManager.fragments.firstOrNull {
            it.javaClass == RecordsFragment::class.java
        }

        if (isOnBabyTracker) {
            val babyTrackerFragment = supportFragmentManager.fragments.firstOrNull {
                it.javaClass == BabyTrackerMainFragment::class.java
            } as BabyTrackerMainFragment
            if (babyTrackerFragment.handleBackPressed()) {
                return
            }
        }
        if (isOnRecords && (recordsFragment as? RecordsFragment)?.handleBackPressed().orFalse()) return


        if (babyTrackerBottomsheetAdded != null) {
            supportFragmentManager.beginTransaction().run {
                remove(babyTrackerBottomsheetAdded)
                commit()
            }
        } else {
            // After this call HOME is current, so the showTab inside showTabAndSelect does nothing
            // and only the bottom-bar selection changes.
            showTab(Tab.HOME)
            showTabAndSelect(Tab.HOME)
        }
    }

    /**
     * Registered during construction, as AndroidX requires launchers to be registered before the
     * activity is started.
     */
    private val fullScreenDialogLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result: ActivityResult ->
        onFullScreenDialogResult(result)
    }

    fun showFullScreenDialog(dialogType: DeviceFeature) {
        val intent = Intent(this, FullScreenDialogActivity::class.java)
            .putExtras(FullScreenDialogActivity.createArguments(SaleScreen.FREEMIUM_FEATURES, freemiumDialogType = dialogType))
        fullScreenDialogLauncher.launch(intent)
    }

    private fun onFullScreenDialogResult(result: ActivityResult) {
        if (result.resultCode == RESULT_OK) {
            // Passing true when the user completes the dialog reloads data, so premium state
            // changes such as the records lock icon take effect.
            mainViewModel.loadData(true)
        }
    }

    override fun onFcmStateChanged(state: FcmVM.FcmState) {
        super.onFcmStateChanged(state)
        if (state is FcmVM.FcmState.SubscriptionChanged) {
            // A subscription change pushed through FCM reloads data the same way a completed
            // purchase dialog does.
            mainViewModel.loadData(true)
        }
    }

    fun openSubscriptionTab() {
        showTabAndSelect(Tab.SUBSCRIPTION)
    }
}
