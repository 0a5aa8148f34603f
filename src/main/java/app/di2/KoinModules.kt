/*
 * Builds the Koin dependency graph in two modules: one made on demand from a BuildType, holding a
 * viewModel definition for each screen ViewModel, and one fixed module of app-wide singletons.
 * Each module's lambda calls a private Module extension function that registers the definitions.
 * Every constructor argument except MainActivityVM's buildType is resolved with get() from
 * whatever modules are loaded together. No instance is built until a ViewModel or singleton is
 * first requested, so a missing or mismatched definition fails only at that moment, not when the
 * modules are declared.
 */
package app.di2

import notification.ScheduleWelcomeNotificationsUseCase

import app.healthcheck.HealthCheckReportCreator
import app.healthcheck.HealthCheckVM
import app.logview.LogVM
import ui.main.MainActivityVM
import app.master.MasterActivityVM

import cz.talsator.monitoring.device.models.BuildType
import cz.talsator.monitoring.helpers.AppUpdateHelper
import cz.talsator.monitoring.helpers.FileHelper
import cz.talsator.monitoring.helpers.InAppReviewHelper
import cz.talsator.monitoring.helpers.InteractiveTutorialHelper
import cz.talsator.monitoring.helpers.NotificationHelper
import cz.talsator.monitoring.ui.DebugVM
import cz.talsator.monitoring.ui.FcmVM
import cz.talsator.monitoring.ui.FunnelEventVM
import cz.talsator.monitoring.ui.aiAssistant.AiAssistantActivityVM
import cz.talsator.monitoring.ui.billing.AnalyticsVM
import cz.talsator.monitoring.ui.billing.BillingVM
import cz.talsator.monitoring.ui.billing.dialogs.OffersViewModel
import cz.talsator.monitoring.ui.billing.dialogs.discount.DiscountCodeVM
import cz.talsator.monitoring.ui.main.fragments.explore.ExploreAppVM
import cz.talsator.monitoring.ui.main.fragments.home.HomeVM
import cz.talsator.monitoring.ui.main.fragments.records.RecordsVM
import cz.talsator.monitoring.ui.monitoring.history.MonitoringHistoryVM
import cz.talsator.monitoring.ui.monitoring.master.OnvifMonitoringVM
import cz.talsator.monitoring.ui.monitoring.slave.SlaveActivityVM
import cz.talsator.monitoring.ui.onboarding.OnBoardingActivityVM
import cz.talsator.monitoring.ui.pairing.fragments.consumer.ConsumerVM
import cz.talsator.monitoring.ui.pairing.fragments.producer.ProducerVM
import cz.talsator.monitoring.ui.pairing.fragments.start.PairingVM
import cz.talsator.monitoring.ui.pairing.fragments.subAccount.SubAccountPasswordVM
import cz.talsator.monitoring.ui.settings.account.AccountVM
import cz.talsator.monitoring.ui.settings.devices.DevicesVM
import cz.talsator.monitoring.ui.settings.feedback.FeedbackVM
import cz.talsator.monitoring.ui.settings.helpDesk.HelpDeskVM
import cz.talsator.monitoring.ui.settings.subAccounts.list.SubAccountsVM
import cz.talsator.monitoring.ui.settings.subAccounts.share.ShareVM
import cz.talsator.monitoring.ui.splash.SplashActivityVM
import cz.talsator.monitoring.ui.subjects.SubjectsVM

import org.koin.android.ext.koin.androidApplication
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module
import org.koin.dsl.module

/**
 * This module is handling all ViewModels
 * @param buildType passed to the main activity ViewModel
 */
fun createViewModelModule(buildType: BuildType) = module { defineViewModels(buildType) }

/**
 * This module is handling the app-wide singletons
 */
val appModule = module { defineSingletons() }

/**
 * Each viewModel block registers a factory lambda that Koin runs whenever a screen asks for that
 * ViewModel type. The Android ViewModelStore then keeps the instance for its owner, so the lambda
 * can run again for another activity or fragment. Arguments are passed by name, so renaming a
 * constructor parameter in any of these classes breaks compilation here.
 */
private fun Module.defineViewModels(buildType: BuildType) {
    /**
     * Analytics ViewModel factory
     */
    viewModel {
        // Both arguments need a definition whose type matches the parameter in some module loaded
        // next to this one.
        AnalyticsVM(
            sendUserSurvey = get(),
            sendSurvey = get()
        )
    }

    /**
     * Main ViewModel factory
     */
    viewModel {
        // This is the only definition that takes a value not from the container. buildType is
        // captured from createViewModelModule's parameter when the module is built, so every
        // MainActivityVM made from one module instance gets the same value, and a different value
        // needs a new module.
        MainActivityVM(
            getUserAccountState = get(),
            isSubjectInUse = get(),
            kickSlave = get(),
            callToMonitor = get(),
            getFreeDevices = get(),
            refreshDeviceDiscovery = get(),
            subscribeDeviceDiscovery = get(),
            initDeviceDiscovery = get(),
            sendAcceptCallToMonitor = get(),
            getDevices = get(),
            getSubjects = get(),
            getCameras = get(),
            requestNewSnapshotsUseCase = get(),
            getSubjectSnapshotUrl = get(),
            getActualSubjects = get(),
            getActualSubjectRole = get(),
            deleteSubject = get(),
            deleteCamera = get(),
            getMonitoringStartTime = get(),
            logOut = get(),
            getHasNewVideo = get(),
            getExploreNotificationsCount = get(),
            resetExploreNotificationsCount = get(),
            appUpdate = get(),
            getTestUrl = get(),
            buildType = buildType
        )
    }

    /**
     * Debug ViewModel factory
     */
    viewModel {
        // Registered with no condition: nothing in this module checks buildType before providing
        // DebugVM, so any setup that loads the module can resolve it.
        DebugVM(
            consumePurchase = get(),
            resetQuestionnaireAlertRecurrence = get(),
            getGroupId = get(),
            getDeviceId = get(),
            getCurrentDeviceCapabilities = get(),
            exportAppLog = get(),
            clearAppLog = get(),
            saveBabyTrackerDebugEndTimeUseCase = get(),
            setTestUrl = get()
        )
    }

    /**
     * Pairing ViewModel factory
     */
    viewModel {
        PairingVM(
            registerAnonymousUser = get(),
        )
    }

    /**
     * Pairing Producer ViewModel factory
     */
    viewModel {
        // ProducerVM and ConsumerVM both take updateUser. Whether they share one object depends on
        // how that type is defined: a single gives both the same instance, while a factory gives
        // each its own.
        ProducerVM(
            producePairingCode = get(),
            producerPairingFlow = get(),
            deleteDevice = get(),
            updateUser = get(),
            logOut = get(),
            hasAnnualSubscription = get()
        )
    }

    /**
     * Pairing Consumer ViewModel factory
     */
    viewModel {
        ConsumerVM(
            consumePairingCode = get(),
            consumerPairingFlow = get(),
            updateUser = get()
        )
    }

    /**
     * Splash ViewModel factory
     */
    viewModel {
        // If the scheduleWelcomeNotifications parameter is declared as
        // ScheduleWelcomeNotificationsUseCase, it receives the single from appModule, so every
        // splash instance shares that object.
        SplashActivityVM(
            initialApp = get(),
            incAppStart = get(),
            appUpdate = get(),
            registerAnonymousUser = get(),
            scheduleWelcomeNotifications = get(),
            verifyEmailUseCase = get()
        )
    }

    /**
     * OnBoarding ViewModel factory
     */
    viewModel {
        OnBoardingActivityVM(
            onBoardingDone = get(),
            registerAnonymousUser = get()
        )
    }

    /**
     * Home ViewModel factory
     */
    viewModel {
        // Eight dependencies are resolved on every HomeVM creation, and a failure in any one of
        // them aborts creation of the whole ViewModel.
        HomeVM(
            getPairedDeviceName = get(),
            updateQuestionnaireDone = get(),
            incQuestionnaireCancelledCount = get(),
            getShowTipDialogUseCase = get(),
            loadShowedInstagramItems = get(),
            updateShowedInstagramItems = get(),
            getShowAiAssistantBubbleUseCase = get(),
            setHasShownAiAssistantUseCase = get()

        )
    }

    /**
     * Devices ViewModel factory
     */
    viewModel {
        // The device discovery arguments here repeat those of MainActivityVM and SubjectsVM. Each
        // is resolved separately per ViewModel, so they share state only if their definitions are
        // singles.
        DevicesVM(
            getDevicesWithState = get(),
            deleteDevice = get(),
            clearGroup = get(),
            getSubjectById = get(),
            getFreeDevices = get(),
            refreshDeviceDiscovery = get(),
            callToMonitor = get(),
            subscribeDeviceDiscovery = get(),
            unsubscribeDeviceDiscovery = get()
        )
    }

    /**
     * Slave ViewModel factory
     */
    viewModel {
        // app is resolved by its declared type, so that type needs a definition in the container,
        // for example one provided by Koin's Android setup.
        SlaveActivityVM(
            app = get(),
            getInitialMonitorSettings = get(),
            isSlaveMonitoringTutorialDoneUseCase = get(),
            slaveMonitoringTutorialDone = get(),
            getCameraCapability = get(),
            checkCameraSwapSupport = get(),
            saveActualSubject = get(),
            getActualSubject = get(),
            addSubjectSnapshot = get(),
            getPlaylistUseCase = get(),
            getRtspServerUrlUseCase = get(),
            hasUserAccountPremiumUseCase = get(),
            getInterMemoryUseCase = get(),
            getSubjectPlaybackActiveUseCase = get(),
            getSubjectPlaybackHoursSavedUseCase = get()
        )
    }

    /**
     * Monitoring ViewModel factory
     */
    viewModel {
        // Besides use cases, this ViewModel takes deviceRepository and deviceDiscoveryRepository
        // directly, and audioManager also needs a definition for its parameter type.
        MasterActivityVM(
            audioManager = get(),
            getInitialMonitorSettings = get(),
            saveActualSubject = get(),
            getActualSubject = get(),
            createSubjectImageAuth = get(),
            getCustomAvatarUrl = get(),
            getPlaylistUseCase = get(),
            startRecordingVideoUseCase = get(),
            stopRecordingVideoUseCase = get(),
            processLocalVideoRecordingUseCase = get(),
            getFreeOrConnectingDevices = get(),
            getStartRatingUseCase = get(),
            incMonitorSessionCountUseCase = get(),
            saveScreenShotUseCase = get(),
            hasUserAccountPremiumUseCase = get(),
            deviceRepository = get(),
            deviceDiscoveryRepository = get()
        )
    }

    /**
     * Subjects ViewModel factory
     */
    viewModel {
        // get() chooses a definition by the parameter's declared type. Argument names such as
        // sendAcceptCallToMonitor play no part in which instance is injected.
        SubjectsVM(
            getSubjectsWithState = get(),
            createSubject = get(),
            editSubject = get(),
            createNewSubjectPhoto = get(),
            saveNewSubjectPhoto = get(),
            updateSubjectPhoto = get(),
            deleteSubject = get(),
            deleteSubjectPhoto = get(),
            isSubjectInUse = get(),
            refreshDeviceDiscovery = get(),
            kickSlave = get(),
            callToMonitor = get(),
            subscribeDeviceDiscovery = get(),
            unsubscribeDeviceDiscovery = get(),
            sendAcceptCallToMonitor = get(),
            getFreeDevices = get(),
            clearGroup = get(),
            getCameras = get(),
            deleteCamera = get()
        )
    }

    /**
     * FeedBack ViewModel factory
     */
    viewModel {
        FeedbackVM(
            sendFeedback = get()
        )
    }

    /**
     * HelpDesk ViewModel factory
     */
    viewModel {
        // If fileHelper is declared as FileHelper, it is served by the single in appModule, which
        // must then be loaded together with this module or creation fails.
        HelpDeskVM(
            sendFeedback = get(),
            isUserRegistered = get(),
            createFeedbackImage = get(),
            deletePhoto = get(),
            fileHelper = get()
        )
    }

    /**
     * Account ViewModel factory
     */
    viewModel {
        // Sixteen dependencies are resolved each time an AccountVM is created, and the first one
        // without a matching definition stops the whole construction.
        AccountVM(
            loginEmail = get(),
            loginGoogle = get(),
            registerEmail = get(),
            passwordReset = get(),
            passwordChange = get(),
            logoutActive = get(),
            deleteAccount = get(),
            getUserAccountState = get(),
            getGetUserLoginEmail = get(),
            isRegisteredUser = get(),
            getPurchasesSubscriptionDetail = get(),
            updateSaleScreenShown = get(),
            canShowSaleScreen = get(),
            isFreeUserUseCase = get(),
            updateNewsletterConsent = get(),
            verifyEmail = get()
        )
    }

    /**
     * Billing ViewModel factory
     */
    viewModel {
        // Each purchase and detail argument is resolved independently. A BillingVM gets whatever
        // instance its definition yields at creation time, and that instance is kept for the
        // ViewModel's lifetime.
        BillingVM(
            getBillingDetails = get(),
            getSubscriptionDetail = get(),
            getSubscriptionsDetails = get(),
            getBabyTrackerInAppDetail = get(),
            purchaseSubscription = get(),
            purchaseOnetime = get(),
            saveUsedDiscountCode = get(),
            retentionOffer = get(),
            restorePurchases = get()
        )
    }

    /**
     * FCM ViewModel factory
     */
    viewModel {
        FcmVM(
            getUserAccountState = get(),
            passiveLogOut = get()
        )
    }

    /**
     * ONVIF Monitoring ViewModel factory
     */
    viewModel {
        // The seven camera actions, from connect through screenshotFFmpeg, are separate
        // constructor arguments, so each needs its own definition keyed by its type.
        OnvifMonitoringVM(
            connect = get(),
            moveUp = get(),
            moveDown = get(),
            moveLeft = get(),
            moveRight = get(),
            screenshot = get(),
            screenshotFFmpeg = get()
        )
    }

    /**
     * Explore Apps ViewModel factory
     */
    viewModel {
        // application is resolved by type, like app in SlaveActivityVM and application in
        // RecordsVM, so those three depend on the same container entry.
        ExploreAppVM(
            getExploreAppItemsUseCase = get(),
            application = get()
        )
    }

    /**
     * Discount Code ViewModel factory
     */
    viewModel {
        DiscountCodeVM(
            verifyVoucherUseCase = get()
        )
    }

    /**
     * History ViewModel factory
     */
    viewModel {
        // Seven history and sharing arguments; a definition missing for any of them surfaces only
        // when the history screen first requests this ViewModel.
        MonitoringHistoryVM(
            loadCurrentMonitoringHistoryUseCase = get(),
            loadNextPageUseCase = get(),
            getVideoUseCase = get(),
            getAssetUrlUseCase = get(),
            generateVideoThumbnailUseCase = get(),
            downloadVideoForSharingUseCase = get(),
            downloadAssetForSharingUseCase = get()
        )
    }

    /**
     * Sub Accounts ViewModel factory
     */
    viewModel {
        SubAccountsVM(
            isUserRegisteredUseCase = get(),
            getSubAccountsUseCase = get(),
            deleteInvitationUseCase = get(),
            deleteSubAccountUseCase = get()
        )
    }

    /**
     * Sub Account ViewModel factory
     */
    viewModel {
        // ShareVM takes isUserRegisteredUseCase just as SubAccountsVM does. If that type is
        // defined as a single, both screens read from one object.
        ShareVM(
            isUserRegisteredUseCase = get(),
            createInvitationUseCase = get()
        )
    }

    /**
     * Sub Account Password ViewModel factory
     */
    viewModel {
        SubAccountPasswordVM(
            acceptInvitation = get()
        )
    }

    /**
     * Yearly Sale ViewModel factory
     */
    viewModel {
        OffersViewModel(
            getRemoteConfigYearlySaleVariant = get()
        )
    }

    /**
     * Records ViewModel factory
     */
    viewModel {
        // RecordsVM has thirteen arguments, the last being application. All of them are resolved
        // again for each new owner that requests it.
        RecordsVM(
            getSubjectVideoCountUseCase = get(),
            getRemoteVideosUseCase = get(),
            getDeviceFileUseCase = get(),
            deleteRemoteVideoUseCase = get(),
            downloadVideoForSharingUseCase = get(),
            loadRemoteDBVideosUseCase = get(),
            loadLocalVideosUseCase = get(),
            loadLocalPhotoUseCase = get(),
            generateEncodedVideoThumbnailUseCase = get(),
            getSubjectsWithStateUseCase = get(),
            getSubjectAuthUseCase = get(),
            clearLocalVideosAndPhotosUseCase = get(),
            application = get()
        )
    }

    /**
     * Funnel event ViewModel factory
     */
    viewModel {
        FunnelEventVM(
            funnelEventUseCase = get(),
            analytics = get()
        )
    }

    /**
     * AI Assistant ViewModel factory
     */
    viewModel {
        AiAssistantActivityVM(
            aiAssistant = get()
        )
    }

    /**
     * Log ViewModel factory
     */
    viewModel {
        // showAppLog needs a definition for its declared type, just like the other use case
        // arguments.
        LogVM(
            showAppLog =  get()
        )
    }

    /**
     * Health check ViewModel factory
     */
    viewModel {
        // If reportCreator is declared as HealthCheckReportCreator, it gets the single built at
        // the end of this file, which needs the Android application set in Koin.
        HealthCheckVM(
            reportCreator = get()
        )
    }
}

/**
 * Koin creates a single once per container, lazily on first request, and hands the same object to
 * every consumer after that. These helpers are therefore shared across all the ViewModels above
 * and live as long as the container.
 */
private fun Module.defineSingletons() {
    single {
        // getProperty reads "app_name" from the Koin properties when the helper is first created,
        // so the property has to be registered before then. Because this is a single, the value is
        // read only once.
        NotificationHelper(
            context = get(),
            notificationManager = get(),
            appName = getProperty("app_name")
        )
    }
    // app is resolved by type, like the app argument of SlaveActivityVM.
    single { AppUpdateHelper(app = get()) }
    single { FileHelper(application = get()) }
    single {
        // This use case is kept as a single here, unlike the viewModel entries, so one instance
        // serves every consumer, including SplashActivityVM if its parameter has this type.
        ScheduleWelcomeNotificationsUseCase(
            userRepository = get(),
            workScheduler = get()
        )
    }
    single { InAppReviewHelper(app = get()) }
    single {
        // The helper holds four get and set pairs of use cases. Because the helper is a single,
        // the instances it receives stay fixed for the life of the container, even if their own
        // definitions are factories.
        InteractiveTutorialHelper(
            getHasShownPUTutorialUseCase = get(),
            setHasShownPUTutorialUseCase = get(),
            getHasShownCUTutorialUseCase = get(),
            setHasShownCUTutorialUseCase = get(),
            getHasShownSettingsTutorialUseCase = get(),
            setHasShownSettingsTutorialUseCase = get(),
            getHasShownBabyTrackerTutorialUseCase = get(),
            setHasShownBabyTrackerTutorialUseCase = get()
        )
    }
    single {
        // androidApplication() is used here instead of get(). It reads the Application handed to
        // Koin at startup, so creating this singleton fails if Koin was started without an Android
        // context.
        HealthCheckReportCreator(
            applicationContext = androidApplication(),
            network = get(),
            runtime = get(),
            deviceDiscovery = get()
        )
    }
}
