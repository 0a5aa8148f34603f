/*
 * Home screen of the main activity: it draws the dashboard in Compose, turns user actions into
 * view-model calls and routes view-model events to dialogs, bottom sheets and activities. Compose
 * collects the state flows in setupViews, and observeViewModels subscribes to the one-off events
 * and flags once the view exists. MainActivityVM and HomeVM are scoped to the activity, so other
 * screens of that activity share their state. The premium flag decides whether an interstitial ad
 * is kept loaded. runAfterAd then holds a monitoring launch in pendingAction until that ad is
 * closed.
 */
package cz.talsator.monitoring.ui.main.fragments.home

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.PopupMenu
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.core.content.FileProvider
import androidx.lifecycle.asFlow
import androidx.lifecycle.asLiveData
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.ads.MaxInterstitialAd
import cz.talsator.monitoring.BuildConfig
import cz.talsator.monitoring.core.exceptions.UrlChangedException
import cz.talsator.monitoring.core.models.GenericMonitoringSubject
import cz.talsator.monitoring.core.models.SubjectWithState
import cz.talsator.monitoring.device.log.Logging
import cz.talsator.monitoring.ui.BaseActivity
import cz.talsator.monitoring.ui.DebugVM
import cz.talsator.monitoring.ui.FcmVM
import cz.talsator.monitoring.ui.aiAssistant.AiAssistantActivity
import cz.talsator.monitoring.ui.billing.dialogs.FullScreenDialogActivity
import cz.talsator.monitoring.ui.dialogs.CallToMonitorDialog
import cz.talsator.monitoring.ui.dialogs.DeleteSubjectDialog
import cz.talsator.monitoring.ui.dialogs.InfoDebugDialog
import cz.talsator.monitoring.ui.dialogs.KickSlaveDialog
import cz.talsator.monitoring.ui.dialogs.NewDeviceSubjectCameraDialog
import cz.talsator.monitoring.ui.dialogs.QuestionnaireDialog
import cz.talsator.monitoring.ui.dialogs.RestoreMonitoringDialog
import cz.talsator.monitoring.ui.log.LogActivity
import cz.talsator.monitoring.ui.main.BaseMainFragment
import cz.talsator.monitoring.ui.main.MainActivity
import cz.talsator.monitoring.ui.main.fragments.home.content.HomeMainContent
import cz.talsator.monitoring.ui.main.fragments.home.content.model.HomeMainActions
import cz.talsator.monitoring.ui.main.fragments.home.content.model.HomeMainData
import cz.talsator.monitoring.ui.main.fragments.home.content.model.SnapshotActions
import cz.talsator.monitoring.ui.main.model.MainActivityEvent
import cz.talsator.monitoring.ui.monitoring.master.MasterActivity
import cz.talsator.monitoring.ui.monitoring.slave.SlaveActivity
import cz.talsator.monitoring.ui.pairing.PairingActivity
import cz.talsator.monitoring.ui.settings.howToUse.HowToUseItem
import cz.talsator.monitoring.ui.splash.SplashActivity
import cz.talsator.monitoring.ui.subjects.BottomSheetSelectMonitoringSubjectsFragment
import cz.talsator.monitoring.ui.subjects.BottomSheetSubjectFragment
import cz.talsator.monitoring.databinding.FragmentHomeBinding
import ui.mainevent.CallToMonitorSubjects
import ui.mainevent.GetDevicesError
import ui.mainevent.GetSubjectsError
import ui.mainevent.GroupWithDevicesNotFound
import ui.mainevent.NoInternet
import ui.mainevent.SelectMonitorSubjects
import ui.mainevent.ShowRestoreMonitoringDialog
import ui.mainevent.StartMasterMonitoring
import ui.mainevent.StartMultiSubjectParentMonitoring
import ui.mainevent.StartSlaveMonitoring
import ui.mainevent.SubjectAlreadyInUse
import extensions.hideItem
import app.extensions.launchActivity
import app.extensions.observeLiveData
import app.extensions.openActivity
import app.extensions.restartActivity
import app.extensions.showDialog
import app.extensions.showBottomSheetOnce
import app.extensions.showErrorDialog
import app.extensions.showNoInternetDialog
import app.extensions.showToast
import app.extensions.showToastMessage
import java.net.URLConnection
import java.util.concurrent.TimeUnit
import kotlin.math.min
import kotlin.math.pow
import kotlin.random.Random
import kotlinx.coroutines.delay
import cz.talsator.monitoring.ui.main.fragments.home.model.combineSnapshots
import app.paywall.SaleScreen
import org.joda.time.DateTime
import org.koin.androidx.viewmodel.ext.android.activityViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import cz.talsator.monitoring.device.models.DeviceRole
import app.ui.DeviceRole as UiDeviceRole
import app.home.model.HomeMainSettings
import timber.log.Timber
import app.util2.orFalse
import ui.main.MainActivityVM

class HomeMainFragment : BaseMainFragment<FragmentHomeBinding>() {
    /**
     * Taken from the activity scope, so the subjects, cameras, devices and events read here are
     * the same objects that other fragments of MainActivity see.
     */
    private val monitoringViewModel: MainActivityVM by activityViewModel()
    private val homeViewModel: HomeVM by activityViewModel()
    /**
     * These two are scoped to this fragment, unlike the two above, and are recreated with it.
     */
    private val fcmViewModel: FcmVM by viewModel()
    private val debugViewModel: DebugVM by viewModel()
    /**
     * Counts ad load failures in a row. onAdLoadFailed uses it for the backoff delay, and
     * onAdLoaded sets it back to 0.
     */
    private var adRetryCount = 0
    /**
     * Set only by runAfterAd while an ad is on screen. onAdHidden runs it, and the wrapper clears
     * the field first so the launch cannot run twice.
     */
    private var pendingAction: (() -> Unit)? = null
    /**
     * Stays null while the user is premium, so runAfterAd sees no ready ad and launches at once.
     */
    private var interstitialAd: MaxInterstitialAd? = null
    /**
     * Shared by pairCamera and editCamera, so both new and edited IP cameras reload the camera
     * list, but only when the result is RESULT_OK.
     */
    private val cameraPairingLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result -> onCameraPairingResult(result) }

    /**
     * Used by handlePairingResult, and unlike the camera launcher it reloads devices whatever
     * result code comes back.
     */
    private val producerPairingLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { monitoringViewModel.refreshDevices() }

    /**
     * setupViews has to run after super so that the binding used by withBinding exists. Observers
     * are then attached to the view lifecycle.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
        observeViewModels()
    }

    /**
     * Each collectAsState below recomposes HomeMainContent when its flow emits. HomeMainData and
     * HomeMainActions take their values by position, so the order of the arguments must match
     * their constructors.
     */
    private fun setupViews() {
        withBinding {
            composeView.setContent {
                val isLoading by monitoringViewModel.loadingStateFlow.collectAsState()
                val headerTitle by homeViewModel.getPairedDeviceNameFlow().collectAsState()
                val shownInstagramItems by homeViewModel.getShownInstagramItemsFlow().collectAsState()
                val showTip by homeViewModel.getAiAssistantBubbleFlow().collectAsState()
                // flagData is LiveData, so it is turned into a Flow and read as false until its
                // first value arrives. Until then the premium-only parts of the UI are hidden.
                val isPremium by monitoringViewModel.flagData.asFlow().collectAsState(false)
                val subjectsFlow = monitoringViewModel.subjectsStateFlow
                val subjects by subjectsFlow.collectAsState()
                val deviceStatesFlow = monitoringViewModel.activeSubjectsStateFlow
                val devices by monitoringViewModel.devicesStateFlow.collectAsState()
                val camerasFlow = monitoringViewModel.camerasStateFlow
                val cameras by camerasFlow.collectAsState()
                val monitoringStatesFlow = monitoringViewModel.snapshotUrlsStateFlow
                val checkedItemsFlow = homeViewModel.getSelectedInstagramIdsFlow()
                val checkedItems by checkedItemsFlow.collectAsState()
                // The five flows are merged by combineSnapshots into the list of dashboard items.
                // The raw flows are passed in, not the collected values, so the combined list
                // follows every source as it changes.
                val items by combineSnapshots(
                    subjectsFlow, deviceStatesFlow, camerasFlow, monitoringStatesFlow, checkedItemsFlow
                ).collectAsState(emptyList())
                val isGridLayout by homeViewModel.getTipDialogVisibleFlow().collectAsState()

                // True with at least two entries in the device list or with any camera. For
                // example, one device and no cameras gives false, while one device and one camera
                // gives true.
                val hasDevices = devices.size > 1 || cameras.isNotEmpty()

                // The derived flags, worked for a non-premium user with two devices, no cameras
                // and no subjects: hasDevices true, the banner flag true, the subjects-or-cameras
                // flag false, the subjects flag false and the devices-and-subjects flag false.
                HomeMainContent(
                    data = HomeMainData(
                        isLoading,
                        headerTitle,
                        hasDevices,
                        items,
                        shownInstagramItems,
                        showTip,
                        !isPremium && hasDevices,
                        isGridLayout,
                        subjects.isNotEmpty() || cameras.isNotEmpty(),
                        subjects.isNotEmpty(),
                        hasDevices && subjects.isNotEmpty(),
                        isPremium,
                        checkedItems.isNotEmpty(),
                    ),
                    settings = HomeMainSettings(BuildConfig.DEBUG),
                    actions = HomeMainActions(
                        { showDebugMenu(popupAnchor) },
                        ::addDevice,
                        ::startMonitoringAsCU,
                        ::startMonitoringAsPU,
                        { item ->
                            homeViewModel.updateShowedInstagramItemsOnClick(
                                notImplementedForInstagramItems(item, homeViewModel.getShownInstagramItemsFlow().value)
                            )
                            notImplementedForFragment(item)
                        },
                        {
                            // The two sale lambdas open the same full-screen dialog with different
                            // SaleScreen arguments. Only the second logs an analytics event first.
                            launchActivity(
                                FullScreenDialogActivity::class.java,
                                FullScreenDialogActivity.createArguments(SaleScreen.YEARLY_SALE)
                            )
                        },
                        {
                            logEvent("click_dashboard_banner_expired")
                            launchActivity(
                                FullScreenDialogActivity::class.java,
                                FullScreenDialogActivity.createArguments(SaleScreen.YEARLY_SALE_HOME)
                            )
                        },
                        {
                            homeViewModel.setAiAssistantShown()
                            openAiAssistant()
                        },
                        SnapshotActions(
                            { id -> monitoringViewModel.startMonitoring(id, false) },
                            { id -> monitoringViewModel.startMonitoring(id, true) },
                            homeViewModel::toggleInstagramId,
                            {
                                logEvent("freemium_camera_snapshot")
                                (activity as? MainActivity)?.openSubscriptionTab()
                            },
                            homeViewModel::toggleTipDialog,
                            ::editSubject,
                            ::editCamera,
                            ::deleteSubject,
                            ::deleteCamera,
                            monitoringViewModel::refreshSnapshots,
                        ),
                        {
                            // Logs the same "start monitoring as CU" text as startMonitoringAsCU,
                            // but it starts the virtual-camera flow in the view model.
                            Logging.log("HomeMainFragment\$setupViews", "start monitoring as CU")
                            logEvent("click_start_as_virtual_cam")
                            monitoringViewModel.resolveStartAsVirtualCameraFlow()
                        },
                        {
                            // The selected ids are read from the flow's current value when
                            // clicked, not captured at composition, so the latest selection is
                            // always used.
                            monitoringViewModel.startMonitoringForChecked(homeViewModel.getSelectedInstagramIdsFlow().value)
                        },
                        ::pairCamera,
                        ::pairPhone,
                    ),
                )
            }
        }
    }

    /**
     * Opens the chooser for adding a device, subject or camera. The dialog starts the actual
     * pairing.
     */
    private fun addDevice() {
        logEvent("click_plus")
        showDialog(NewDeviceSubjectCameraDialog())
    }

    /**
     * The camera is looked up in the current snapshot of the state flow. An id that is not there
     * shows nothing.
     */
    private fun deleteCamera(id: String) {
        monitoringViewModel.camerasStateFlow.value.find { it.genericCamera.id == id }
            ?.genericCamera?.let { showDeleteCameraDialog(it) }
    }

    /**
     * Looks up by id in the current subject list and shows nothing for an unknown id. The false
     * flag is passed unchanged to DeleteSubjectDialog.
     */
    private fun deleteSubject(id: String) {
        Timber.tag("HomeMainFragment").d("deleteSubject: $id")
        monitoringViewModel.subjectsStateFlow.value.find { it.id == id }
            ?.let { showDialog(DeleteSubjectDialog(it, false)) }
    }

    /**
     * Reopens camera setup for an existing camera through cameraPairingLauncher, so a successful
     * save reloads the cameras like a new pairing does.
     */
    private fun editCamera(id: String) {
        monitoringViewModel.camerasStateFlow.value.find { it.genericCamera.id == id }
            ?.genericCamera?.let { cameraPairingLauncher.launch(createIpCameraIntent(it)) }
    }

    /**
     * Copies only id, name and avatarType into a SubjectWithState for the bottom sheet. Other
     * subject fields are not passed on.
     */
    private fun editSubject(id: String) {
        monitoringViewModel.subjectsStateFlow.value.find { it.id == id }?.let { subject ->
            val model = SubjectWithState(subject.id, subject.name, subject.avatarType)
            Timber.tag("HomeMainFragment").d("editSubject: $model")
            showBottomSheet(
                BottomSheetSubjectFragment.newInstance(model, 2131952769)
            )
        }
    }

    private fun showInfoDialog(title: String, message: String) {
        showDialog(InfoDebugDialog(title, message))
    }

    /**
     * Inflates the debug menu and hides three of its items before it is shown. The listener maps
     * each menu id to a DebugVM call, and results come back through debugViewModel.state.
     */
    private fun showDebugMenu(anchor: View) {
        PopupMenu(requireContext(), anchor).apply {
            menuInflater.inflate(2131689476, menu)
            menu.hideItem(2131362585)
            menu.hideItem(2131361988)
            menu.hideItem(2131362586)
            setOnMenuItemClickListener {
                when (it.itemId) {
                    2131361989 -> debugViewModel.setBabyTrackerDebugEndTime(1L)
                    // Both end times are epoch milliseconds computed from the current time with
                    // Joda-Time, one day and one month ahead.
                    2131361990 -> debugViewModel.setBabyTrackerDebugEndTime(
                        DateTime.now().plusDays(1).millis
                    )
                    2131361991 -> debugViewModel.setBabyTrackerDebugEndTime(
                        DateTime.now().plusMonths(1).millis
                    )
                    2131362117 -> debugViewModel.clearAppLog()
                    2131362139 -> debugViewModel.consumePurchase()
                    2131362159 -> throw NullPointerException("Some debug message")
                    2131362185 -> debugViewModel.setUrl(false)
                    2131362186 -> debugViewModel.getDeviceCapabilities()
                    2131362187 -> debugViewModel.getDeviceId()
                    2131362311 -> debugViewModel.exportAppLog(buildConfigInfo())
                    2131362379 -> debugViewModel.getGroupId()
                    2131362761 -> debugViewModel.setUrl(true)
                    2131362814 -> debugViewModel.resetMonitorSession()
                    2131362816 -> debugViewModel.resetQuestionnaireAlertRecurrence()
                    2131362910 -> launchActivity(LogActivity::class.java, LogActivity.createArguments(buildConfigInfo()))
                }
                // Returning true marks the click as handled, also for ids that match no branch.
                true
            }
        }.show()
    }

    /**
     * Records that the assistant was shown before opening it, so the bubble flow can change when
     * the user returns.
     */
    private fun openAiAssistant() {
        homeViewModel.setAiAssistantShown()
        openActivity(AiAssistantActivity::class.java)
    }

    /**
     * Sets closePairing to true and goes through cameraPairingLauncher, so the camera list reloads
     * when pairing reports success.
     */
    private fun pairCamera() {
        logEvent("pair_my_camera")
        val intent = Intent(requireContext(), PairingActivity::class.java)
        intent.putExtras(
            PairingActivity.createArguments(
                PairingActivity.PairingFragmentType.PAIR_MY_CAMERA,
                closePairing = true,
            )
        )
        // The activity result reaches onCameraPairingResult through the callback registered on the
        // launcher field.
        cameraPairingLauncher.launch(intent)
    }

    /**
     * A cancelled or failed pairing leaves the camera list as it is. Only RESULT_OK reloads it.
     */
    private fun onCameraPairingResult(result: ActivityResult) {
        if (result.resultCode == Activity.RESULT_OK) {
            monitoringViewModel.refreshCameras()
        }
    }

    /**
     * Uses a plain launch with no result callback, so nothing here reloads after phone pairing.
     * Device changes arrive instead through other paths such as the FCM GroupChanged state.
     */
    private fun pairPhone() {
        logEvent("pair_my_mobile")
        launchActivity(
            PairingActivity::class.java,
            PairingActivity.createArguments(PairingActivity.PairingFragmentType.PAIR_MY_PHONE)
        )
    }

    /**
     * Public so the host can ask for a refresh. It reloads only the header device name and the
     * Instagram items, not subjects, devices or cameras.
     */
    fun reloadDataAction() {
        homeViewModel.checkPairedDeviceName()
        homeViewModel.checkInstagramItems()
    }

    /**
     * Every observer is bound to the fragment through observeLiveData. Loading state, main events,
     * FCM state and the premium flag drive the methods below.
     */
    private fun observeViewModels() {
        observeLiveData(monitoringViewModel.loadingStateFlow.asLiveData()) { isLoading -> loading(isLoading) }

        observeLiveData(monitoringViewModel.eventsData) { event -> handleMainEvent(event) }

        // Each new list of subject ids goes to homeViewModel.removeNonExistingIds, which keeps the
        // checked-item set that toggleInstagramId builds in line with the subjects.
        observeLiveData(monitoringViewModel.subjectIds) { items -> homeViewModel.removeNonExistingIds(items) }

        observeLiveData(homeViewModel.getNavigationEvent()) { showDialog(QuestionnaireDialog()) }

        observeLiveData(homeViewModel.getDismissEvent()) { showRandomHowToUse() }

        observeLiveData(homeViewModel.getPairingState()) { result -> handlePairingResult(result) }

        observeLiveData(fcmViewModel.state) { fcmState -> handleFcmState(fcmState) }

        observeLiveData(monitoringViewModel.flagData) { isPremium ->
            updateInterstitialAds(isPremium)
        }

        // The debug observers are attached only in debug builds, so release builds never react to
        // DebugVM state or URL changes.
        if (BuildConfig.DEBUG) {
            observeLiveData(debugViewModel.state) { state -> showDebugResult(state) }

            observeLiveData(debugViewModel.urlChanged) { isProdUrl -> handleDebugUrlToggle(isProdUrl) }
        }
    }

    /**
     * Called on every premium flag value. A non-premium value builds a fresh ad with its listener
     * and starts loading it. A premium value drops the ad, which turns runAfterAd into a direct
     * launch.
     */
    private fun updateInterstitialAds(isPremium: Boolean) {
        if (!isPremium) {
            // The ad unit id comes from a string resource, and the ad is bound to the hosting
            // activity.
            interstitialAd = MaxInterstitialAd(
                getString(2131951938),
                activity
            )
            interstitialAd?.setListener(object : MaxAdListener {
                override fun onAdDisplayed(ad: MaxAd) {
                    Timber.d("onAdDisplayed")
                }

                override fun onAdHidden(ad: MaxAd) {
                    Timber.d("onAdHidden")
                    // Runs the launch that runAfterAd deferred. If no launch is waiting, closing
                    // the ad does nothing.
                    pendingAction?.invoke()
                }

                override fun onAdClicked(ad: MaxAd) {
                    Timber.d("onAdClicked")
                }

                // Retries in a coroutine so the wait does not block the SDK callback.
                override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
                    Timber.d("onAdLoadFailed")
                    launch {
                        // Traced delays: after the 1st failure 2^1 = 2 s, after the 3rd 2^3 = 8 s,
                        // and from the 6th onward 2^6 = 64 s, because min clamps the exponent at
                        // 6.
                        adRetryCount++
                        // Exponential backoff, capped at 2^6 seconds
                        val retryDelay = TimeUnit.SECONDS.toMillis(
                            2.0.pow(min(6, adRetryCount)).toLong()
                        )
                        delay(retryDelay)
                        // Uses the field rather than the captured ad, so if the user became
                        // premium during the wait the null field skips the reload.
                        interstitialAd?.loadAd()
                    }
                }

                // Reloads at once, without backoff and without raising adRetryCount.
                override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {
                    Timber.d("onAdDisplayFailed")
                    interstitialAd?.loadAd()
                }

                // A successful load resets the backoff, so the next failure waits only 2 s again.
                override fun onAdLoaded(ad: MaxAd) {
                    Timber.d("onAdLoaded")
                    adRetryCount = 0
                }

            })
            interstitialAd?.loadAd()
        } else {
            interstitialAd = null
        }
    }

    /**
     * IDLE means there is nothing to do. Any other state opens producer pairing.
     */
    private fun handlePairingResult(result: HomeVM.PairingState) {
        if (result == HomeVM.PairingState.IDLE) {
            return
        }
        // Setting the state back to IDLE before launching means the next value the observer gets
        // is ignored by the check above and does not start pairing a second time.
        homeViewModel.resetPairingState()

        // The result is handled by producerPairingLauncher, which reloads devices once pairing
        // closes.
        val intent = Intent(requireContext(), PairingActivity::class.java)
        intent.putExtras(
            PairingActivity.createArguments(
                PairingActivity.PairingFragmentType.PRODUCER,
                closePairing = true
            )
        )
        producerPairingLauncher.launch(intent)
    }

    /**
     * Every branch gives back a status string that ends up in one toast. Some branches also show a
     * dialog or open an activity first.
     */
    private fun showDebugResult(debugResult: DebugVM.DebugState) {
        val context = requireContext()
        val text = when (debugResult) {
            is DebugVM.DebugState.AppLogExported -> {
                try {
                    val file = debugResult.file
                    // The file is shared through a FileProvider content URI whose authority is the
                    // package name plus ".provider". The MIME type is guessed from the file name.
                    val logUri = FileProvider.getUriForFile(
                        requireContext(), requireContext().packageName + ".provider", file
                    )

                    val intent = Intent(Intent.ACTION_SEND)
                    intent.type = URLConnection.guessContentTypeFromName(file.name)
                    intent.putExtra(Intent.EXTRA_STREAM, logUri)
                    intent.putExtra(Intent.EXTRA_SUBJECT, "lois app log")
                    intent.putExtra(Intent.EXTRA_TEXT, file.name)
                    startActivity(Intent.createChooser(intent, "Select Application"))
                    "App log path: ${file.absolutePath}"
                } catch (e: Exception) {
                    // Any failure while building or starting the share intent is logged, and its
                    // text replaces the path in the toast.
                    Timber.tag("DebugHomeFragment\$observeDebugState").e(e)
                    "App log exception: $e"
                }
            }

            is DebugVM.DebugState.AppLogShowed -> {
                debugResult.text
                openActivity(LogActivity::class.java)
                "App log showed"
            }

            DebugVM.DebugState.AppLogCleared ->
                "App log cleared"

            DebugVM.DebugState.ConsumeInAppFailure ->
                "InApp has not been successfully consumed!"

            DebugVM.DebugState.ConsumeInAppSuccess ->
                "InApp has been successfully consumed."

            DebugVM.DebugState.Error ->
                "Something unexpected happened."

            DebugVM.DebugState.FakeUserLocation ->
                "User location has been mocked."

            DebugVM.DebugState.RealUserLocation ->
                "User location has been reset to real one."

            DebugVM.DebugState.MonitorSessionReset ->
                "Monitor sessions reset."

            DebugVM.DebugState.QuestionnaireReset ->
                "Questionnaire recurrence reset."

            is DebugVM.DebugState.DeviceIdFound -> {
                showInfoDialog("Device ID", debugResult.deviceId)
                "Device ID shown in dialog"
            }

            is DebugVM.DebugState.GroupIdFound -> {
                showInfoDialog("Group ID", debugResult.groupId)
                "Group ID shown in dialog"
            }

            is DebugVM.DebugState.CapabilitiesFound -> {
                showInfoDialog("Current Device Capabilities", debugResult.capabilities)
                "Capabilities in dialog"
            }
        }

        // The toast is shown for every state, including the branches that already opened a dialog.
        context.showToastMessage(text)
    }

    /**
     * Maps each MainActivityEvent to one UI reaction. The when is used as a statement, so any
     * event type not listed here is ignored.
     */
    private fun handleMainEvent(event: MainActivityEvent) {
        when (event) {
            // A refreshed device list can change the paired device shown in the header, so its
            // name is checked again.
            MainActivityEvent.DeviceListRefreshed -> homeViewModel.checkPairedDeviceName()
            is GetDevicesError -> {
                Logging.logError(
                    HomeMainFragment::class.java.simpleName,
                    "Start monitoring failed (Get devices) due to ${event.exception}",
                )
                showErrorDialog(messageRes = 2131952798)
            }
            // Camera loading errors are swallowed on purpose; the camera list stays as it was.
            MainActivityEvent.Error.GetCamerasError -> {
                // Nothing is shown for this error
            }
            MainActivityEvent.Error.DeleteCameraError,
            MainActivityEvent.Error.DeleteSubjectError,
                -> {
                showErrorDialog(messageRes = 2131952798)
            }
            // A device without a group is logged out of the app, and the logout is logged as a
            // passive logout.
            MainActivityEvent.Error.DeviceHasNoGroupError -> {
                Logging.logFlow(
                    "HomeMainFragment\$observeStartMonitorState",
                    "Device has no group error",
                    "passive logout",
                )
                monitoringViewModel.logOutUser()
            }

            is GetSubjectsError -> {
                Logging.logError(
                    HomeMainFragment::class.java.simpleName,
                    "Start monitoring failed (Get subjects) due to ${event.exception}",
                )
                showErrorDialog(messageRes = 2131952798)
            }
            is GroupWithDevicesNotFound -> {
                    // Picks the pairing side from the requested role: SLAVE opens CONSUMER pairing
                    // and MASTER opens PRODUCER pairing.
                    val pairingType = when (event.mode) {
                        UiDeviceRole.SLAVE -> {
                            PairingActivity.PairingFragmentType.CONSUMER
                        }
                        UiDeviceRole.MASTER -> {
                            PairingActivity.PairingFragmentType.PRODUCER
                        }
                    }
                    launchActivity(PairingActivity::class.java,
                        PairingActivity.createArguments(
                            pairingType,
                        )
                    )
            }
            is NoInternet -> {
                (activity as BaseActivity<*>).showNoInternetDialog()
            }
            is CallToMonitorSubjects -> {
                showDialog(CallToMonitorDialog(event.subject, event.devices, event.onlyCallToMonitor))
            }
            is SubjectAlreadyInUse -> {
                showDialog(KickSlaveDialog(event.deviceId, event.deviceName, event.subject))
            }
            is ShowRestoreMonitoringDialog -> {
                showDialog(RestoreMonitoringDialog(event.subjects, event.mode))
            }
            is SelectMonitorSubjects -> {
                (activity as BaseActivity<*>).showBottomSheetOnce(
                    BottomSheetSelectMonitoringSubjectsFragment.newInstance(
                        DeviceRole.valueOf(event.mode.name),
                        null,
                        true,
                        false,
                    )
                )
            }
            MainActivityEvent.UserLoggedOutOfGroup -> {
                (activity as BaseActivity<*>).restartActivity(SplashActivity::class.java)
            }
            MainActivityEvent.StartMonitoring.CreateNewSubject -> {
                showBottomSheet(
                    BottomSheetSubjectFragment.newInstance(null, 2131953791)
                )
            }
            is StartMasterMonitoring -> {
                // The lambda may run later from onAdHidden, so it holds the fragment in a named
                // value and calls launchActivity on it.
                val fragment = this
                runAfterAd {
                    fragment.launchActivity(
                        MasterActivity::class.java,
                        MasterActivity.createArgs(event.subject)
                    )
                }

            }
            MainActivityEvent.StartMonitoring.SelectVirtualCameraSubject -> {
                (activity as BaseActivity<*>).showBottomSheetOnce(
                    BottomSheetSelectMonitoringSubjectsFragment.newInstance(
                        DeviceRole.SLAVE,
                        null,
                        true,
                        false,
                    )
                )
            }
            is StartMultiSubjectParentMonitoring -> {
                val fragment = this
                // Multi-subject monitoring also waits for the interstitial, like single-subject
                // master monitoring. Slave monitoring below starts at once, with no ad.
                runAfterAd {
                    fragment.launchActivity(
                        MasterActivity::class.java,
                        MasterActivity.createArgsForSubjects(
                            event.subjects.toTypedArray()
                        )
                    )
                }
            }
            is StartSlaveMonitoring -> {
                // The cast needs the event's subject to be a GenericSubject; any other kind throws
                // ClassCastException here.
                val subject = event.subject as GenericMonitoringSubject.GenericSubject
                launchActivity(
                    SlaveActivity::class.java,
                    SlaveActivity.createArgs(subject.subject)
                )
            }
        }
    }

    /**
     * Picks one HowToUseItem at random when the dismiss event fires. For example, with 5 entries
     * the index is between 0 and 4. A null from getOrNull just returns.
     */
    private fun showRandomHowToUse() {
        val item = HowToUseItem.entries.getOrNull(Random.nextInt(HowToUseItem.entries.size)) ?: return
        notImplementedForHowToUse(item)
    }

    /**
     * Each FCM change reloads only the list it affects. A group change also rechecks the header
     * device name. All other states are ignored.
     */
    private fun handleFcmState(fcmState: FcmVM.FcmState) {
        when (fcmState) {
            FcmVM.FcmState.GroupChanged -> {
                Timber.d("FCM Group changed - get devices online")
                monitoringViewModel.refreshDevices()
                homeViewModel.checkPairedDeviceName()
            }
            FcmVM.FcmState.SubjectChanged -> {
                Timber.d("FCM Subject changed - get subjects online")
                monitoringViewModel.refreshSubjects()
            }
            FcmVM.FcmState.CameraChanged -> {
                Timber.d("FCM Camera changed - get cameras online")
                monitoringViewModel.refreshCameras()
            }
            else -> {}
        }
    }

    /**
     * Shows the toast, waits 2000 ms and then throws UrlChangedException from the coroutine, so
     * the message is on screen before the exception is raised.
     */
    private fun handleDebugUrlToggle(isProdUrl: Boolean) {
        launch {
            val msg = "Test debug URL changed to ${if (isProdUrl) "PROD" else "DEV"}, restarting..."
            showToast(msg)
            delay(2000L)
            throw UrlChangedException(msg)
        }
    }

    /**
     * Starts monitoring as the child device through startMonitoringAsSlave. Results come back as
     * main events such as StartSlaveMonitoring or SelectMonitorSubjects.
     */
    private fun startMonitoringAsCU() {
        Logging.log("HomeMainFragment\$startMonitoringAsCU", "start monitoring as CU")
        logEvent("select_child")
        monitoringViewModel.startMonitoringAsSlave()
    }

    /**
     * Starts monitoring as the parent device. The view model answers with events that
     * handleMainEvent routes, for example StartMasterMonitoring, which goes through runAfterAd.
     */
    private fun startMonitoringAsPU() {
        Logging.log("HomeMainFragment\$startMonitoringAsPU", "start monitoring as PU")
        logEvent("select_parent")
        monitoringViewModel.startMonitoring()
    }

    /**
     * The activity starts at once for premium users or when no ad is ready. Otherwise it is parked
     * in pendingAction and runs only after the ad is hidden.
     */
    private fun runAfterAd(startActivity: () -> Unit) {
        // A premium flag with no value yet counts as false through orFalse, so the ad path is
        // tried.
        if (!monitoringViewModel.flagData.value.orFalse()) {
            if (interstitialAd?.isReady.orFalse()) {
                // The wrapper clears pendingAction before it starts the activity, so a second
                // onAdHidden cannot launch it again.
                pendingAction = {
                    pendingAction = null
                    startActivity.invoke()
                }
                interstitialAd?.showAd(activity)
                return
            }
        }
        // Reached for premium users, for a null or not-ready ad, and when no ad was shown.
        startActivity.invoke()
    }

    /**
     * The container and saved state are not used. The binding is handed to createView from the
     * base class.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?,
    ): View {
        // Inflates through the fragment's own layoutInflater rather than the inflater passed in,
        // and with no parent.
        val binding = FragmentHomeBinding.inflate(layoutInflater)
        return createView(binding, null)
    }
}
