/*
 * Builds the app's Koin dependency graph as two modules. monitoringModule(buildType, versionCode)
 * returns a module that registerDefinitions fills: each single lambda hands its Scope and
 * ParametersHolder to a private factory, which resolves the constructor's dependencies with get()
 * and, for a few, with Koin properties. The top-level AppModule(buildType) returns a second module
 * of inline single definitions, many of them for the same types. Every definition is a single, so
 * each instance is built lazily on its first lookup and then shared, and dependencies are resolved
 * by type at that moment rather than in registration order. buildType reaches BuildTypeConfig, the
 * user repository, the work scheduler and AnalyticsHelper, while versionCode reaches only
 * DeviceRepositoryImpl.
 */
package app.di3

import app.domain.AcceptInvitationUseCase
import app.domain.CameraUseCaseHolder
import app.domain.CheckCameraSwapSupportUseCase
import app.domain.CreateInvitationUseCase
import app.domain.ClearAppLogUseCase
import app.domain.DeleteInvitationUseCase
import app.domain.DeleteSubAccountUseCase
import app.domain.DeviceUseCase
import app.domain.ExploreAppUseCase
import app.domain.ExportAppLogUseCase
import app.domain.GetCameraCapabilityUseCase
import app.domain.GetCurrentDeviceCapabilitiesUseCase
import app.domain.GetDeviceIdUseCase
import app.domain.GetDevicesUseCase
import app.domain.GetExploreAppItemsUseCase
import app.domain.GetExploreNotificationsCountUseCase
import app.domain.GetFreeDevicesUseCase
import app.domain.GetFreeOrConnectingDevicesUseCase
import app.domain.GetDiscoveryDeviceUseCase
import app.domain.GetMemoryUseCase
import app.domain.GetPairedDeviceNameUseCase
import app.domain.GetRemoteDeviceCapabilitiesUseCase
import app.domain.GetSubAccountsUseCase
import app.domain.GetYearlySaleDialogVariantUseCase
import app.domain.InitDeviceDiscoveryUseCase
import app.domain.InstagramRepositoryUseCase
import app.domain.LoadLocalPhotosUseCase
import app.domain.LoadLocalVideosUseCase
import app.domain.LoadRemoteDBVideosUseCase
import app.domain.OnvifCheckCredentialsUseCase
import app.domain.OnvifConnectUseCase
import app.domain.OnvifDiscoveryUseCase
import app.domain.OnvifMoveDownUseCase
import app.domain.OnvifMoveUpUseCase
import app.domain.PairingObservationUseCase
import app.domain.ProcessLocalVideoRecordingUseCase
import app.domain.DataRepositoryHolder
import app.domain.SendSurveyUseCase
import app.domain.SendUserSurveyUseCase
import app.domain.StartRecordingVideoUseCase
import app.domain.VideoRepositoryUseCase
import app.domain.VideoTrackUseCase
import app.monitor.control.ByteFileWriter
import app.monitor.control.DefaultByteFileWriter
import app.pairing.PairingRepository
import app.pairing.PairingRepositoryImpl
import cz.talsator.monitoring.core.domain.GetDevicesWithStateUseCase
import cz.talsator.monitoring.core.repositories.appLog.AppLogRepository
import cz.talsator.monitoring.core.repositories.appLog.AppLogRepositoryImpl
import cz.talsator.monitoring.core.repositories.subject.SubjectRepository
import cz.talsator.monitoring.core.repositories.subject.SubjectRepositoryImpl
import cz.talsator.monitoring.core.repositories.videoRepository.VideoRepository
import cz.talsator.monitoring.core.repositories.videoRepository.VideoRepositoryImpl
import app.camera.CameraRepository
import app.camera.CameraRepositoryImpl
import app.device.DeviceRepository
import app.domain.AddDiscoveryCallbackUseCase
import app.domain.ClearLocalVideosAndPhotosUseCase
import app.domain.CreateFeedbackImageUseCase
import app.domain.CreateNewSubjectPhotoUseCase
import app.domain.CreateSubjectUseCase
import app.domain.DeleteFeedbackImageUseCase
import app.domain.DeleteSubjectUseCase
import app.domain.KickSlaveUseCase
import app.domain.EditSubjectUseCase
import app.domain.GetAllCamerasUseCase
import app.domain.GetCameraManufacturersUseCase
import app.domain.GetCamerasWithStatesUseCase
import app.domain.GetInitialMonitorSettingsUseCase
import app.domain.GetSubjectPlaybackHoursSavedUseCase
import app.domain.GetSubjectsUseCase
import app.domain.GetSubjectsWithStateUseCase
import app.domain.GetShowAiAssistantBubbleUseCase
import app.domain.GetVideoPathUseCase
import app.domain.OnvifMoveLeftUseCase
import app.domain.OnvifMoveRightUseCase
import app.domain.OnvifTakeScreenshotUseCase
import app.domain.ProducePairingCodeUseCase
import app.domain.SaveNewSubjectPhotoUseCase
import app.domain.SaveScreenShotUseCase
import app.domain.SaveSubjectPlaybackSettingsUseCase
import app.domain.SendCameraAnalyticsUseCase
import app.domain.SendEmailVerificationUseCase
import app.domain.SetHasShownAiAssistantUseCase
import app.domain.StartRtspStreamUseCase
import app.domain.StopRtspStreamUseCase
import app.domain.SubjectPlaybackActiveUseCase
import app.domain.UpdateNewsletterConsentUseCase
import app.domain.UpdateSubjectPhotoUseCase
import app.domain.UserProfileUseCase
import app.domain.UserScopedUseCase
import app.domain.VerifyEmailUseCase
import app.domain.RegisterCameraUseCase
import playback.SlavePlaybackRepository
import app.network.MonitoringApi
import app.server.ServerRepository
import cz.talsator.monitoring.core.repositories.deviceDiscovery.DeviceDiscoveryManager
import cz.talsator.monitoring.core.repositories.deviceDiscovery.DeviceDiscoveryRepositoryImpl
import cz.talsator.monitoring.core.repositories.monitoring.slave.SlavePlaybackRepositoryImpl
import cz.talsator.monitoring.core.repositories.user.UserRepository
import cz.talsator.monitoring.device.config.RemoteConfig
import cz.talsator.monitoring.device.device.DeviceService
import cz.talsator.monitoring.device.models.BuildType
import cz.talsator.monitoring.webrtc.WebRtc
import cz.talsator.onvif.OnvifService
import org.koin.core.module.Module
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import org.webrtc.EglBase
import app.config.BuildTypeConfig
import app.data.DataRepository
import app.domain.AccountDeleteUseCase
import app.domain.AddSubjectSnapshotUseCase
import app.domain.AiAssistantCompletionUseCase
import app.domain.AppLogStatusUseCase
import app.domain.AppUpdateUseCase
import app.domain.BillingDetailsUseCase
import app.domain.BillingUseCase
import app.domain.CameraRepositoryHolder
import app.domain.CanShowSaleScreenUseCase
import app.domain.CheckBillingUseCase
import app.domain.ClearGroupCacheUseCase
import app.domain.ClearUserDataUseCase
import app.domain.ConsumePairingCodeUseCase
import app.domain.ConsumePurchaseUseCase
import app.domain.ContentModifiers
import app.domain.DeleteActualSubjectUseCase
import app.domain.DeleteCameraUseCase
import app.domain.DeleteDeviceUseCase
import app.domain.DeleteRemoteVideoUseCase
import app.domain.DeleteSubjectPhotoUseCase
import app.domain.DownloadAssetForSharingUseCase
import app.domain.DownloadPlaybackSegmentUseCase
import app.domain.DownloadVideoForSharingUseCase
import app.domain.FetchAppLogUseCase
import app.domain.GenerateEncodedVideoThumbnailUseCase
import app.domain.GenerateVideoThumbnailUseCase
import app.domain.GetActualSubjectUseCase
import app.domain.GetAssetUrlUseCase
import app.domain.GetDeviceFileUseCase
import app.domain.GetGroupIdUseCase
import app.domain.GetPlaylistUseCase
import app.domain.GetPurchasedSubscriptionDetailUseCase
import app.domain.GetRemoteVideosUseCase
import app.domain.GetShownInstagramItemsUseCase
import app.domain.GetStartRatingUseCase
import app.domain.GetSubjectAuthUseCase
import app.domain.GetSubjectByIdUseCase
import app.domain.GetSubjectCountUseCase
import app.domain.GetSubjectNameUseCase
import app.domain.GetSubjectRoleUseCase
import app.domain.GetSubjectVideoCountUseCase
import app.domain.GetSubscriptionDetailUseCase
import app.domain.GetSubscriptionsDetailsUseCase
import app.domain.GetUserAccountStateUseCase
import app.domain.GetUserIdUseCase
import app.domain.GetVideoUseCase
import app.domain.HasAnnualSubscriptionUseCase
import app.domain.IncMonitorSessionCountUseCase
import app.domain.IncQuestionnaireAppStartUseCase
import app.domain.IncQuestionnaireCancelledCountUseCase
import app.domain.InitialAppStateUseCase
import app.domain.IsAppLogEnabledUseCase
import app.domain.IsFreeUserUseCase
import app.domain.IsUserAccountPremiumUseCase
import app.domain.IsUserAuthenticatedUseCase
import app.domain.IsUserRegisteredUseCase
import app.domain.CheckUserRegisteredUseCase
import app.domain.IsUserVerifiedUseCase
import app.domain.LoadCurrentMonitoringHistoryUseCase
import app.domain.LoadNextHistoryPageUseCase
import app.domain.LoginEmailUseCase
import app.domain.LoginGoogleUseCase
import app.domain.LogoutActiveUseCase
import app.domain.LogoutPassiveUseCase
import app.domain.LogoutUseCase
import app.domain.ObserveUserUseCase
import app.domain.OnBoardingDoneUseCase
import app.domain.PairDeviceUseCase
import app.domain.PairingProducer
import app.domain.PasswordChangeUseCase
import app.domain.PasswordResetUseCase
import app.domain.ProcessRemoteVideoRecordingUseCase
import app.domain.PurchaseOnetimeUseCase
import app.domain.PurchaseSubscriptionUseCase
import app.domain.RegisterAnonymousUseCase
import app.domain.RegisterWithEmailUseCase
import app.domain.RemoveDiscoveryCallbackUseCase
import domain.RequestNewSubjectSnapshotsUseCase
import app.domain.ResetQuestionnaireAlertRecurrenceUseCase
import app.domain.ResetUserStateUseCase
import app.domain.RestorePurchasesUseCase
import app.domain.SaveActualSubjectUseCase
import app.domain.SaveBabyTrackerDebugEndTimeUseCase
import app.domain.SendFeedbackUseCase
import app.domain.SetTestUrlUseCase
import app.domain.SetUserUseCase
import app.domain.ShareData
import app.domain.SlaveMonitoringTutorialDoneUseCase
import app.domain.RefreshDeviceDiscoveryUseCase
import app.domain.StartDeviceDiscoveryUseCase
import app.domain.SubjectHasNewVideoUseCase
import app.domain.SubjectLookupUseCase
import app.domain.UpdateCameraUseCase
import app.domain.UpdateShowedInstagramItemsUseCase
import app.domain.UpdateUserUseCase
import app.domain.UseCaseDependencies
import app.domain.UserAccessUseCase
import app.domain.UserDeviceRepositories
import app.domain.UserFlagUseCase
import app.domain.UpdateQuestionnaireDoneUseCase
import app.domain.UserRepositoryHolder
import app.domain.UserSessionUseCase
import app.domain.UserStateUseCase
import app.domain.UserSyncUseCase
import app.domain.VerifyVoucherUseCase
import app.explore.ExploreAppRepository
import app.instagram.ShownItemsStore
import app.storage.AssetStore
import app.alletor.TimePlanRepository
import cz.talsator.monitoring.core.repositories.aiAssistant.AiAssistantRepository
import cz.talsator.monitoring.core.repositories.appUpdate.AppUpdateRepository
import cz.talsator.monitoring.core.repositories.billing.BillingRepository
import cz.talsator.monitoring.core.repositories.work.WorkScheduler
import monitoring.history.MonitoringHistoryRepository
import app.analytics2.AnalyticsHelper
import cz.talsator.monitoring.core.repositories.appUpdate.AppUpdateRepositoryImpl
import cz.talsator.monitoring.core.repositories.user.UserRepositoryImpl
import domain.GetCamerasUseCase
import domain.RegisterDeviceUseCase
import app.explore.ExploreAppRepositoryImpl
import org.koin.android.ext.koin.androidApplication
import org.koin.dsl.module
import app.data.SettingsRepository
import app.alletor.AlleTorRepositoryImpl
import com.google.gson.Gson
import cz.talsator.monitoring.device.storage.MonitoringStorage
import app.device.DeviceRepositoryImpl
import app.instagram.ShownItemsRepository
import cz.talsator.monitoring.core.repositories.aiAssistant.AiAssistantRepositoryImpl
import cz.talsator.monitoring.core.repositories.assets.AssetsRepositoryImpl
import cz.talsator.monitoring.core.repositories.billing.BillingRepositoryImpl
import cz.talsator.monitoring.core.repositories.servers.ServerRepositoryImpl
import cz.talsator.monitoring.core.repositories.work.WorkSchedulerImpl
import monitoring.history.MonitoringHistoryRepositoryImpl

// Factory functions for the app's single Koin definitions.
object AppModule {
    /**
     * Each Scope extension factory in this object runs as the body of a single lambda whose
     * receiver is the Koin Scope. Each bare get() therefore resolves the declared type of the
     * matching constructor parameter when the singleton is first requested, not when the module is
     * built. Both parameters of GetFreeDevicesUseCase are resolved that way.
     */
    private fun Scope.createGetFreeDevicesUseCase() = GetFreeDevicesUseCase(get(), get())
    /**
     * Two lookups, with their types taken from GetDevicesUseCase's constructor.
     * registerDefinitions binds the result as a single, so every screen asking for
     * GetDevicesUseCase shares this one instance.
     */
    private fun Scope.createGetDevicesUseCase() = GetDevicesUseCase(get(), get())
    /**
     * PairingObservationUseCase is held as a single, so all its consumers observe pairing through
     * the same object this factory builds on first use.
     */
    private fun Scope.createPairingObservationUseCase() = PairingObservationUseCase(get())
    private fun Scope.createAuthTokenStore() = UserRepositoryHolder(get())
    /**
     * Backs the ExportAppLogUseCase single. Its one dependency is resolved by parameter type, like
     * the neighbouring ClearAppLogUseCase factory.
     */
    private fun Scope.createExportAppLogUseCase() = ExportAppLogUseCase(get())
    private fun Scope.createGetPairedDeviceNameUseCase() = GetPairedDeviceNameUseCase(get(), get())
    /**
     * Takes one dependency. ProcessRemoteVideoRecordingUseCase, by contrast, is built by a
     * top-level factory from both a video and a subject repository.
     */
    private fun Scope.createProcessLocalVideoRecordingUseCase() = ProcessLocalVideoRecordingUseCase(get())
    /**
     * Builds the DataRepositoryHolder that registerDefinitions binds. The holder's only
     * constructor dependency is resolved by its parameter type.
     */
    private fun Scope.createStreamTracker() = DataRepositoryHolder(get())
    private fun Scope.createClearAppLogUseCase() = ClearAppLogUseCase(get())
    /**
     * Unlike the app.domain use cases around it, GetDevicesWithStateUseCase comes from the core
     * domain package. It needs three lookups, all resolved positionally by constructor parameter
     * type.
     */
    private fun Scope.createGetDevicesWithStateUseCase() = GetDevicesWithStateUseCase(get(), get(), get())
    /**
     * Backs the VideoRepositoryUseCase single, which takes one dependency inferred from its
     * constructor.
     */
    private fun Scope.createVideoRepositoryUseCase() = VideoRepositoryUseCase(get())
    /**
     * Backs the DeviceUseCase single. As with every factory here, nothing is built until
     * DeviceUseCase is first requested.
     */
    private fun Scope.createDeviceUseCase() = DeviceUseCase(get())

    /**
     * Builds the core appLog AppLogRepository from named device, storage and database
     * dependencies. AppLogStatusUseCase looks this type up explicitly. It is a different type from
     * the device.database AppLogRepository that provideSlavePlaybackRepository resolves, so the
     * two are separate definitions with separate instances.
     */
    private fun Scope.createAppLogRepository(): AppLogRepository {
        return AppLogRepositoryImpl(
            device = get(),
            storage = get(),
            database = get()
        )
    }

    /**
     * Backs GetCameraCapabilityUseCase, whose one dependency is inferred from its constructor.
     */
    private fun Scope.createGetCameraCapabilityUseCase() = GetCameraCapabilityUseCase(get())
    /**
     * Backs LoadLocalVideosUseCase. The photo counterpart, LoadLocalPhotosUseCase, follows the
     * same one-lookup shape.
     */
    private fun Scope.createLoadLocalVideosUseCase() = LoadLocalVideosUseCase(get())
    private fun Scope.createInstagramRepositoryUseCase() = InstagramRepositoryUseCase(get())
    private fun Scope.createSendUserSurveyUseCase() = SendUserSurveyUseCase(get())
    /**
     * Needs two lookups, while GetCurrentDeviceCapabilitiesUseCase, built further down, needs only
     * one.
     */
    private fun Scope.createGetRemoteDeviceCapabilitiesUseCase() = GetRemoteDeviceCapabilitiesUseCase(get(), get())
    /**
     * Backs LoadRemoteDBVideosUseCase with a single dependency resolved by its parameter type.
     */
    private fun Scope.createLoadRemoteDBVideosUseCase() = LoadRemoteDBVideosUseCase(get())
    private fun Scope.createConnectionMonitor() = DataRepositoryHolder(get())
    private fun Scope.createSendSurveyUseCase() = SendSurveyUseCase(get())
    private fun Scope.createCheckCameraSwapSupportUseCase() = CheckCameraSwapSupportUseCase(get())
    private fun Scope.createLoadLocalPhotosUseCase() = LoadLocalPhotosUseCase(get())
    /**
     * GetSubAccountsUseCase belongs with the invitation and sub-account factories below, each of
     * which takes one dependency and is registered as a single.
     */
    private fun Scope.createGetSubAccountsUseCase() = GetSubAccountsUseCase(get())
    /**
     * First of the ONVIF factories. Discovery, credential check, connect, and the up and down
     * moves are all built here from a single inferred dependency.
     */
    private fun Scope.createOnvifDiscoveryUseCase() = OnvifDiscoveryUseCase(get())
    private fun Scope.createGetDeviceIdUseCase() = GetDeviceIdUseCase(get())
    private fun Scope.createStartRecordingVideoUseCase() = StartRecordingVideoUseCase(get())
    private fun Scope.createCreateInvitationUseCase() = CreateInvitationUseCase(get())
    private fun Scope.createOnvifCheckCredentialsUseCase() = OnvifCheckCredentialsUseCase(get())
    private fun Scope.createGetCurrentDeviceCapabilitiesUseCase() = GetCurrentDeviceCapabilitiesUseCase(get())
    private fun Scope.createVideoTrackUseCase() = VideoTrackUseCase(get())
    private fun Scope.createGetDiscoveryDeviceUseCase() = GetDiscoveryDeviceUseCase(get())
    /**
     * Backs CameraUseCaseHolder, registered among the ONVIF singles. Its one dependency is
     * inferred from the constructor.
     */
    private fun Scope.createCameraUseCaseHolder() = CameraUseCaseHolder(get())
    /**
     * Returns the interface type. registerDefinitions binds it as PairingRepository, and
     * ProducePairingCodeUseCase resolves it by that interface. The four constructor dependencies
     * of PairingRepositoryImpl are resolved by position and type when pairing is first used.
     */
    private fun Scope.createPairingRepository(): PairingRepository = PairingRepositoryImpl(
        get(),
        get(),
        get(),
        get()
    )

    /**
     * The three explore factories (items, notifications count and ExploreAppUseCase) each take one
     * dependency resolved by its parameter type.
     */
    private fun Scope.createGetExploreAppItemsUseCase() = GetExploreAppItemsUseCase(get())
    private fun Scope.createDeleteInvitationUseCase() = DeleteInvitationUseCase(get())
    private fun Scope.createOnvifConnectUseCase() = OnvifConnectUseCase(get())
    private fun Scope.createGetMemoryUseCase() = GetMemoryUseCase(get())
    private fun Scope.createGetExploreNotificationsCountUseCase() = GetExploreNotificationsCountUseCase(get())
    private fun Scope.createDeleteSubAccountUseCase() = DeleteSubAccountUseCase(get())
    /**
     * OnvifMoveUpUseCase and OnvifMoveDownUseCase come from Scope extension factories with an
     * inferred dependency. The left and right moves are built by provide functions that ask for
     * CameraRepository explicitly.
     */
    private fun Scope.createOnvifMoveUpUseCase() = OnvifMoveUpUseCase(get())

    /**
     * Builds the subject repository that all the subject use cases share. defaultName comes from
     * the Koin property default_subject_name, read when this singleton is first resolved. If that
     * property is not set, getProperty throws, so resolving SubjectRepository fails, and so does
     * resolving every use case that depends on it.
     */
    private fun Scope.createSubjectRepository(): SubjectRepository {
        return SubjectRepositoryImpl(
            deviceService = get(),
            api = get(),
            storage = get(),
            gson = get(),
            defaultName = getProperty("default_subject_name")
        )
    }

    private fun Scope.createExploreAppUseCase() = ExploreAppUseCase(get())
    private fun Scope.createAcceptInvitationUseCase() = AcceptInvitationUseCase(get())
    /**
     * GetFreeOrConnectingDevicesUseCase takes three lookups, one more than GetFreeDevicesUseCase.
     */
    private fun Scope.createGetFreeOrConnectingDevicesUseCase() = GetFreeOrConnectingDevicesUseCase(get(), get(), get())

    /**
     * Registered as the VideoRepository singleton. The RTSP, screenshot, video path, slave
     * playback and clear-media providers in this object all look it up by that type, so they act
     * on one instance. Its five dependencies are positional and resolved by constructor parameter
     * type.
     */
    private fun Scope.createVideoRepository(): VideoRepository = VideoRepositoryImpl(
        get(),
        get(),
        get(),
        get(),
        get()
    )

    /**
     * InitDeviceDiscoveryUseCase takes four lookups, all resolved on its first use. Which
     * singletons that builds depends on its constructor's parameter types.
     */
    private fun Scope.createInitDeviceDiscoveryUseCase() = InitDeviceDiscoveryUseCase(get(), get(), get(), get())
    private fun Scope.createGetYearlySaleDialogVariantUseCase() = GetYearlySaleDialogVariantUseCase(get())
    private fun Scope.createOnvifMoveDownUseCase() = OnvifMoveDownUseCase(get())
    /**
     * Binds DefaultByteFileWriter under the ByteFileWriter interface. Consumers that ask for the
     * interface get the one shared writer, built from one inferred dependency.
     */
    private fun Scope.createByteFileWriter(): ByteFileWriter = DefaultByteFileWriter(get())

    // Koin module of the app and the factories for the singletons it registers.
	fun monitoringModule(buildType: BuildType, versionCode: Int): Module {
		// Declaring the module instantiates nothing. The lambda's receiver is the new Module,
		// which registerDefinitions fills with definitions whose bodies run only when their types
		// are first resolved after the module is loaded.
		return org.koin.dsl.module {
			// versionCode is handed on as deviceRepositoryValue and is used only by the
			// DeviceRepository definition. For example, monitoringModule(type, 120) leads to
			// DeviceRepositoryImpl(versionCode = 120) through provideDeviceRepository's syncMode
			// parameter.
			registerDefinitions(buildType, versionCode, this)
		}
	}

	/**
	 * Each provide function in this object takes the Scope and ParametersHolder that a single
	 * lambda receives as this and it. Dependencies are fetched with explicit type arguments, so
	 * the definition chosen is the one bound to that type. This one clears local media through the
	 * shared VideoRepository.
	 */
	private fun provideClearLocalVideosAndPhotosUseCase(scope: Scope, it: ParametersHolder): ClearLocalVideosAndPhotosUseCase {
		return ClearLocalVideosAndPhotosUseCase(scope.get<VideoRepository>())
	}

	/**
	 * Builds the feedback image use case on the shared UserRepository. DeleteFeedbackImageUseCase
	 * is built the same way, so both work through one repository instance.
	 */
	private fun provideCreateFeedbackImageUseCase(scope: Scope, it: ParametersHolder): CreateFeedbackImageUseCase {
		return CreateFeedbackImageUseCase(scope.get<UserRepository>())
	}

	/**
	 * OnvifMoveLeftUseCase asks explicitly for CameraRepository, the binding that
	 * provideCameraRepository supplies, so it drives the same camera repository as every other
	 * camera use case here.
	 */
	private fun provideOnvifMoveLeftUseCase(scope: Scope, it: ParametersHolder): OnvifMoveLeftUseCase {
		return OnvifMoveLeftUseCase(scope.get<CameraRepository>())
	}

	/**
	 * Builds the SlavePlaybackRepository from five explicitly typed lookups. The third is written
	 * with its full package because the imported name AppLogRepository refers to the core appLog
	 * type that this module registers. The device.database type is a different one.
	 */
	private fun provideSlavePlaybackRepository(scope: Scope, it: ParametersHolder): SlavePlaybackRepository {
		return SlavePlaybackRepositoryImpl(
			scope.get<VideoRepository>(),
			scope.get<DeviceService>(),
			scope.get<cz.talsator.monitoring.device.database.AppLogRepository>(),
			scope.get<EglBase>(),
			scope.get<WebRtc>()
		)
	}

	/**
	 * Reads video paths through the shared VideoRepository, the same instance the RTSP start and
	 * stop use cases hold.
	 */
	private fun provideGetVideoPathUseCase(scope: Scope, it: ParametersHolder): GetVideoPathUseCase {
		return GetVideoPathUseCase(scope.get<VideoRepository>())
	}

	/**
	 * Counterpart of provideCreateFeedbackImageUseCase. Both are built from the same
	 * UserRepository single.
	 */
	private fun provideDeleteFeedbackImageUseCase(scope: Scope, it: ParametersHolder): DeleteFeedbackImageUseCase {
		return DeleteFeedbackImageUseCase(scope.get<UserRepository>())
	}

	/**
	 * Mirrors provideOnvifMoveLeftUseCase and resolves the same CameraRepository instance.
	 */
	private fun provideOnvifMoveRightUseCase(scope: Scope, it: ParametersHolder): OnvifMoveRightUseCase {
		return OnvifMoveRightUseCase(scope.get<CameraRepository>())
	}

	/**
	 * Needs both the user and the subject repository. Resolving it therefore also triggers
	 * SubjectRepository's default_subject_name property read if that singleton has not been built
	 * yet.
	 */
	private fun provideCreateSubjectUseCase(scope: Scope, it: ParametersHolder): CreateSubjectUseCase {
		return CreateSubjectUseCase(scope.get<UserRepository>(), scope.get<SubjectRepository>())
	}

	/**
	 * Stop and start RTSP use cases both look up VideoRepository explicitly and receive the same
	 * singleton.
	 */
	private fun provideStopRtspStreamUseCase(scope: Scope, it: ParametersHolder): StopRtspStreamUseCase {
		return StopRtspStreamUseCase(scope.get<VideoRepository>())
	}

	/**
	 * Shares UserRepository with SetHasShownAiAssistantUseCase, so both reach the same repository
	 * instance.
	 */
	private fun provideGetShowAiAssistantBubbleUseCase(scope: Scope, it: ParametersHolder): GetShowAiAssistantBubbleUseCase {
		return GetShowAiAssistantBubbleUseCase(scope.get<UserRepository>())
	}

	private fun provideOnvifTakeScreenshotUseCase(scope: Scope, it: ParametersHolder): OnvifTakeScreenshotUseCase {
		return OnvifTakeScreenshotUseCase(scope.get<VideoRepository>(), scope.get<CameraRepository>())
	}

	/**
	 * Deletes a subject through the shared SubjectRepository, the instance also held by the create
	 * and edit use cases.
	 */
	private fun provideDeleteSubjectUseCase(scope: Scope, it: ParametersHolder): DeleteSubjectUseCase {
		return DeleteSubjectUseCase(scope.get<SubjectRepository>())
	}

	/**
	 * Builds the start counterpart of provideStopRtspStreamUseCase on the same VideoRepository
	 * lookup.
	 */
	private fun provideStartRtspStreamUseCase(scope: Scope, it: ParametersHolder): StartRtspStreamUseCase {
		return StartRtspStreamUseCase(scope.get<VideoRepository>())
	}

	/**
	 * Paired with GetShowAiAssistantBubbleUseCase; both are built on the same UserRepository
	 * single.
	 */
	private fun provideSetHasShownAiAssistantUseCase(scope: Scope, it: ParametersHolder): SetHasShownAiAssistantUseCase {
		return SetHasShownAiAssistantUseCase(scope.get<UserRepository>())
	}

	/**
	 * Combines VideoRepository with DeviceRepository. Resolving it may therefore build
	 * DeviceRepositoryImpl, whose versionCode is the value given to monitoringModule.
	 */
	private fun provideSaveScreenShotUseCase(scope: Scope, it: ParametersHolder): SaveScreenShotUseCase {
		return SaveScreenShotUseCase(scope.get<VideoRepository>(), scope.get<DeviceRepository>())
	}

	/**
	 * Three explicit lookups: user, device and server repositories. The first resolution of this
	 * use case builds whichever of those singletons do not exist yet.
	 */
	private fun provideGetInitialMonitorSettingsUseCase(scope: Scope, it: ParametersHolder): GetInitialMonitorSettingsUseCase {
		return GetInitialMonitorSettingsUseCase(
			scope.get<UserRepository>(),
			scope.get<DeviceRepository>(),
			scope.get<ServerRepository>()
		)
	}

	/**
	 * Lists subjects from the user and subject repositories. Both are singles, so the list
	 * reflects the same repository state that the create, edit and delete use cases act on.
	 */
	private fun provideGetSubjectsUseCase(scope: Scope, it: ParametersHolder): GetSubjectsUseCase {
		return GetSubjectsUseCase(scope.get<UserRepository>(), scope.get<SubjectRepository>())
	}

	/**
	 * Built on UserRepository, like VerifyEmailUseCase further down.
	 */
	private fun provideSendEmailVerificationUseCase(scope: Scope, it: ParametersHolder): SendEmailVerificationUseCase {
		return SendEmailVerificationUseCase(scope.get<UserRepository>())
	}

	/**
	 * Registered as CameraRepository. The camera use cases in this object (left and right moves,
	 * screenshot, register, manufacturers, analytics and the camera lists) all resolve that type
	 * and share one instance. The network API, remote config, ONVIF service and device service are
	 * fetched by explicit type, in constructor order.
	 */
	private fun provideCameraRepository(scope: Scope, it: ParametersHolder): CameraRepository {
		return CameraRepositoryImpl(
			scope.get<MonitoringApi>(),
			scope.get<RemoteConfig>(),
			scope.get<OnvifService>(),
			scope.get<DeviceService>()
		)
	}

	/**
	 * Each of its three dependencies is a shared single. SubjectRepository additionally needs the
	 * default_subject_name property on its first resolution.
	 */
	private fun provideGetSubjectsWithStateUseCase(scope: Scope, it: ParametersHolder): GetSubjectsWithStateUseCase {
		// If DeviceDiscoveryManager comes from provideDeviceDiscoveryManager, resolving this
		// use case also needs both discovery properties to be loaded.
		return GetSubjectsWithStateUseCase(
			scope.get<UserRepository>(),
			scope.get<SubjectRepository>(),
			scope.get<DeviceDiscoveryManager>()
		)
	}

	/**
	 * The three subject photo providers (create, save and update) each take only the
	 * SubjectRepository single.
	 */
	private fun provideCreateNewSubjectPhotoUseCase(scope: Scope, it: ParametersHolder): CreateNewSubjectPhotoUseCase {
		return CreateNewSubjectPhotoUseCase(scope.get<SubjectRepository>())
	}

	private fun provideVerifyEmailUseCase(scope: Scope, it: ParametersHolder): VerifyEmailUseCase {
		return VerifyEmailUseCase(scope.get<UserRepository>())
	}

	/**
	 * Registers cameras through the shared CameraRepository, so the camera lists built on the same
	 * instance see the same repository.
	 */
	private fun provideRegisterCameraUseCase(scope: Scope, it: ParametersHolder): RegisterCameraUseCase {
		return RegisterCameraUseCase(scope.get<CameraRepository>())
	}

	private fun provideSaveNewSubjectPhotoUseCase(scope: Scope, it: ParametersHolder): SaveNewSubjectPhotoUseCase {
		return SaveNewSubjectPhotoUseCase(scope.get<SubjectRepository>())
	}

	private fun provideUpdateSubjectPhotoUseCase(scope: Scope, it: ParametersHolder): UpdateSubjectPhotoUseCase {
		return UpdateSubjectPhotoUseCase(scope.get<SubjectRepository>())
	}

	/**
	 * Depends only on DeviceDiscoveryManager, so resolving it alone is enough to build the
	 * discovery repository with its context and properties.
	 */
	private fun provideKickSlaveUseCase(scope: Scope, it: ParametersHolder): KickSlaveUseCase {
		return KickSlaveUseCase(scope.get<DeviceDiscoveryManager>())
	}

	/**
	 * Sends camera analytics through the same CameraRepository instance as the other camera use
	 * cases.
	 */
	private fun provideSendCameraAnalyticsUseCase(scope: Scope, it: ParametersHolder): SendCameraAnalyticsUseCase {
		return SendCameraAnalyticsUseCase(scope.get<CameraRepository>())
	}

	/**
	 * Resolves PairingRepository by interface, which createPairingRepository supplies, and
	 * DeviceRepository, which carries the module's versionCode.
	 */
	private fun provideProducePairingCodeUseCase(scope: Scope, it: ParametersHolder): ProducePairingCodeUseCase {
		return ProducePairingCodeUseCase(scope.get<PairingRepository>(), scope.get<DeviceRepository>())
	}

	/**
	 * Builds the same OnvifTakeScreenshotUseCase as provideOnvifTakeScreenshotUseCase, from the same
	 * VideoRepository and CameraRepository lookups.
	 */
	private fun provideOnvifTakeScreenshotUseCase2(scope: Scope, it: ParametersHolder): OnvifTakeScreenshotUseCase {
		// registerDefinitions binds OnvifTakeScreenshotUseCase through this variant, so the
		// screenshot singleton comes from here.
		return OnvifTakeScreenshotUseCase(scope.get<VideoRepository>(), scope.get<CameraRepository>())
	}

	/**
	 * Updates newsletter consent through the shared UserRepository.
	 */
	private fun provideUpdateNewsletterConsentUseCase(scope: Scope, it: ParametersHolder): UpdateNewsletterConsentUseCase {
		return UpdateNewsletterConsentUseCase(scope.get<UserRepository>())
	}

	/**
	 * Takes the user and camera repositories. GetCamerasWithStatesUseCase is built from the same
	 * two lookups.
	 */
	private fun provideGetAllCamerasUseCase(scope: Scope, it: ParametersHolder): GetAllCamerasUseCase {
		return GetAllCamerasUseCase(scope.get<UserRepository>(), scope.get<CameraRepository>())
	}

	/**
	 * The three playback setting providers (active flag, hours saved and save settings) each wrap
	 * the same SubjectRepository single.
	 */
	private fun provideSubjectPlaybackActiveUseCase(scope: Scope, it: ParametersHolder): SubjectPlaybackActiveUseCase {
		return SubjectPlaybackActiveUseCase(scope.get<SubjectRepository>())
	}

	private fun provideUserProfileUseCase(scope: Scope, it: ParametersHolder): UserProfileUseCase {
		return UserProfileUseCase(scope.get<UserRepository>())
	}

	/**
	 * Builds the same UserProfileUseCase as provideUserProfileUseCase, from the same
	 * UserRepository lookup.
	 */
	private fun provideUserProfileUseCase2(scope: Scope, it: ParametersHolder): UserProfileUseCase {
		// registerDefinitions binds UserProfileUseCase through this variant, so the profile
		// singleton is built here.
		return UserProfileUseCase(scope.get<UserRepository>())
	}

	/**
	 * Reads camera manufacturers through the shared CameraRepository.
	 */
	private fun provideGetCameraManufacturersUseCase(scope: Scope, it: ParametersHolder): GetCameraManufacturersUseCase {
		return GetCameraManufacturersUseCase(scope.get<CameraRepository>())
	}

	/**
	 * Same two dependencies as CreateSubjectUseCase, user and subject repositories, resolved by
	 * explicit type.
	 */
	private fun provideEditSubjectUseCase(scope: Scope, it: ParametersHolder): EditSubjectUseCase {
		return EditSubjectUseCase(scope.get<UserRepository>(), scope.get<SubjectRepository>())
	}

	private fun provideUserRepositoryHolder(scope: Scope, it: ParametersHolder): UserRepositoryHolder {
		return UserRepositoryHolder(scope.get<UserRepository>())
	}

	/**
	 * Built on the UserRepository single, like most user-facing use cases in this module.
	 */
	private fun provideUserScopedUseCase(scope: Scope, it: ParametersHolder): UserScopedUseCase {
		return UserScopedUseCase(scope.get<UserRepository>())
	}

	/**
	 * Reads playback hours from the shared SubjectRepository.
	 */
	private fun provideGetSubjectPlaybackHoursSavedUseCase(scope: Scope, it: ParametersHolder): GetSubjectPlaybackHoursSavedUseCase {
		return GetSubjectPlaybackHoursSavedUseCase(scope.get<SubjectRepository>())
	}

	/**
	 * Explicitly typed on DeviceDiscoveryManager. Its counterpart, RemoveDiscoveryCallbackUseCase,
	 * is built by a top-level factory whose dependency is inferred from the constructor parameter
	 * instead.
	 */
	private fun provideAddDiscoveryCallbackUseCase(scope: Scope, it: ParametersHolder): AddDiscoveryCallbackUseCase {
		return AddDiscoveryCallbackUseCase(scope.get<DeviceDiscoveryManager>())
	}

	private fun provideUserStateUseCase(scope: Scope, it: ParametersHolder): UserStateUseCase {
		return UserStateUseCase(scope.get<UserRepository>())
	}

	/**
	 * Takes the same user and camera repositories as GetAllCamerasUseCase, so both views read one
	 * camera repository instance.
	 */
	private fun provideGetCamerasWithStatesUseCase(scope: Scope, it: ParametersHolder): GetCamerasWithStatesUseCase {
		return GetCamerasWithStatesUseCase(scope.get<UserRepository>(), scope.get<CameraRepository>())
	}

	/**
	 * Saves playback settings through the SubjectRepository single that the playback read use
	 * cases also hold.
	 */
	private fun provideSaveSubjectPlaybackSettingsUseCase(scope: Scope, it: ParametersHolder): SaveSubjectPlaybackSettingsUseCase {
		return SaveSubjectPlaybackSettingsUseCase(scope.get<SubjectRepository>())
	}

	/**
	 * Syncs through the shared UserRepository single.
	 */
	private fun provideUserSyncUseCase(scope: Scope, it: ParametersHolder): UserSyncUseCase {
		return UserSyncUseCase(scope.get<UserRepository>())
	}

	/**
	 * The return type is DeviceDiscoveryManager, not the Impl class, so callers see only the
	 * manager's API. GetSubjectsWithStateUseCase, KickSlaveUseCase and
	 * AddDiscoveryCallbackUseCase all look up that type.
	 */
	private fun provideDeviceDiscoveryManager(scope: Scope, it: ParametersHolder): DeviceDiscoveryManager {
		// context comes from androidApplication(), which in Koin requires the Android context to
		// have been registered when Koin started. baseTopic and iosCoreVersion are Koin properties
		// read on first resolution; if either is missing, getProperty throws and the singleton is
		// not created. Building it also resolves DeviceRepository through the deviceRepository
		// argument.
		return DeviceDiscoveryRepositoryImpl(
			context = scope.androidApplication(),
			nsdManager = scope.get(),
			deviceInfoProvider = scope.get(),
			mqttDiscovery = scope.get(),
			deviceRepository = scope.get(),
			baseTopic = scope.getProperty("mqtt_base_topic"),
			iosCoreVersion = scope.getProperty("ios_core_version")
		)
	}

    /*
     * Holds only the module's wiring and keeps no state of its own. Being internal, it can only be
     * reached from inside this compilation module.
     */
    // Registers every core singleton definition in the given module.
    private fun registerDefinitions(buildType: BuildType, deviceRepositoryValue: Int, module: Module) {
        // In each lambda, this is the Scope performing the lookup and it is the ParametersHolder
        // of that get call; both are forwarded to the factory. A single gives one instance per
        // Koin application, created on first lookup, so the order of these lines does not decide
        // construction order. BuildTypeConfig keeps the captured buildType.
        module.single<BuildTypeConfig> { createBuildTypeConfig(buildType, this, it) }
        // InitialAppStateUseCase is built by the top-level createInitialAppStateUseCase, which
        // resolves its context, device, server, user, billing and discovery dependencies and reads
        // the ios_core_version property.
        module.single<InitialAppStateUseCase> { createInitialAppStateUseCase(this, it) }
        module.single<OnBoardingDoneUseCase> { provideOnBoardingDoneUseCase(this, it) }
        // ProducePairingCodeUseCase resolves this binding explicitly by the PairingRepository
        // type, so it gets the same instance that createPairingRepository builds here.
        module.single<PairingRepository> { createPairingRepository() }
        module.single<ProducePairingCodeUseCase> { provideProducePairingCodeUseCase(this, it) }
        // The top-level AppModule function also registers a PairingProducer single built from one
        // positional lookup.
        module.single<PairingProducer> { createPairingProducer(this, it) }
        module.single<ConsumePairingCodeUseCase> { createConsumePairingCodeUseCase(this, it) }
        module.single<PairingObservationUseCase> { createPairingObservationUseCase() }
        // Discovery initialisation is registered before the discovery singleton it may depend on.
        // This works because lookups happen only when a definition is first resolved.
        module.single<InitDeviceDiscoveryUseCase> { createInitDeviceDiscoveryUseCase() }
        // The callback, refresh, start, device lookup, kick and pair use cases from here to
        // PairDeviceUseCase work on the discovery layer, several of them through
        // DeviceDiscoveryManager registered below.
        module.single<AddDiscoveryCallbackUseCase> { provideAddDiscoveryCallbackUseCase(this, it) }
        module.single<RemoveDiscoveryCallbackUseCase> { createRemoveDiscoveryCallbackUseCase(this, it) }
        module.single<RefreshDeviceDiscoveryUseCase> { provideRefreshDeviceDiscoveryUseCase(this, it) }
        module.single<StartDeviceDiscoveryUseCase> { createStartDeviceDiscoveryUseCase(this, it) }
        module.single<GetDiscoveryDeviceUseCase> { createGetDiscoveryDeviceUseCase() }
        // ShareData takes no dependencies and is held as a single. Any state it keeps is therefore
        // shared by all its users for the lifetime of the Koin application.
        module.single<ShareData> { provideShareData(this, it) }
        module.single<KickSlaveUseCase> { provideKickSlaveUseCase(this, it) }
        // PairDeviceUseCase is built from one dependency resolved by its parameter type.
        module.single<PairDeviceUseCase> { createPairDeviceUseCase(this, it) }
        module.single<GetFreeDevicesUseCase> { createGetFreeDevicesUseCase() }
        module.single<GetFreeOrConnectingDevicesUseCase> { createGetFreeOrConnectingDevicesUseCase() }
        // Bound by the manager interface only. A lookup of DeviceDiscoveryRepositoryImpl itself
        // finds no definition in this module.
        module.single<DeviceDiscoveryManager> { provideDeviceDiscoveryManager(this, it) }
        // deviceRepositoryValue is monitoringModule's versionCode. provideDeviceRepository names
        // it syncMode and passes it unchanged as DeviceRepositoryImpl's versionCode: for example,
        // 57 in gives versionCode 57.
        module.single<DeviceRepository> { provideDeviceRepository(deviceRepositoryValue, this, it) }
        module.single<DeleteDeviceUseCase> { createDeleteDeviceUseCase(this, it) }
        module.single<GetDevicesUseCase> { createGetDevicesUseCase() }
        module.single<GetPairedDeviceNameUseCase> { createGetPairedDeviceNameUseCase() }
        module.single<GetDevicesWithStateUseCase> { createGetDevicesWithStateUseCase() }
        module.single<GetCameraCapabilityUseCase> { createGetCameraCapabilityUseCase() }
        module.single<GetRemoteDeviceCapabilitiesUseCase> { createGetRemoteDeviceCapabilitiesUseCase() }
        module.single<CheckCameraSwapSupportUseCase> { createCheckCameraSwapSupportUseCase() }
        module.single<GetDeviceIdUseCase> { createGetDeviceIdUseCase() }
        module.single<GetCurrentDeviceCapabilitiesUseCase> { createGetCurrentDeviceCapabilitiesUseCase() }
        module.single<GetMemoryUseCase> { createGetMemoryUseCase() }
        // SubjectRepository is needed by most subject use cases registered below, and its first
        // build reads default_subject_name.
        module.single<SubjectRepository> { createSubjectRepository() }
        // VideoRepository is shared by the RTSP, screenshot, playback and clear-media use cases.
        module.single<VideoRepository> { createVideoRepository() }
        module.single<ByteFileWriter> { createByteFileWriter() }
        // The slave playback repository needs the video repository, the device service, the
        // device.database app log, EglBase and WebRtc, all resolved on first use.
        module.single<SlavePlaybackRepository> { provideSlavePlaybackRepository(this, it) }
        // PlaybackService is built by its of factory. The type that get() resolves is inferred
        // from the parameter of of, and the result is held as a single like every other entry
        // here.
        module.single<app.monitoring.slave.PlaybackService> { app.monitoring.slave.PlaybackService.of(get()) }
        module.single<GetSubjectsUseCase> { provideGetSubjectsUseCase(this, it) }
        module.single<CreateSubjectUseCase> { provideCreateSubjectUseCase(this, it) }
        module.single<GetInitialMonitorSettingsUseCase> { provideGetInitialMonitorSettingsUseCase(this, it) }
        module.single<GetSubjectsWithStateUseCase> { provideGetSubjectsWithStateUseCase(this, it) }
        module.single<CreateNewSubjectPhotoUseCase> { provideCreateNewSubjectPhotoUseCase(this, it) }
        // ContentModifiers is built with no dependencies.
        module.single<ContentModifiers> { provideContentModifiers(this, it) }
        module.single<SaveNewSubjectPhotoUseCase> { provideSaveNewSubjectPhotoUseCase(this, it) }
        module.single<EditSubjectUseCase> { provideEditSubjectUseCase(this, it) }
        module.single<UpdateSubjectPhotoUseCase> { provideUpdateSubjectPhotoUseCase(this, it) }
        module.single<DeleteSubjectUseCase> { provideDeleteSubjectUseCase(this, it) }
        module.single<DeleteSubjectPhotoUseCase> { createDeleteSubjectPhotoUseCase(this, it) }
        module.single<GetSubjectAuthUseCase> { createGetSubjectAuthUseCase(this, it) }
        module.single<SaveActualSubjectUseCase> { createSaveActualSubjectUseCase(this, it) }
        module.single<GetActualSubjectUseCase> { createGetActualSubjectUseCase(this, it) }
        module.single<GetSubjectRoleUseCase> { createGetSubjectRoleUseCase(this, it) }
        module.single<DeleteActualSubjectUseCase> { createDeleteActualSubjectUseCase(this, it) }
        module.single<GetSubjectCountUseCase> { createGetSubjectCountUseCase(this, it) }
        module.single<AddSubjectSnapshotUseCase> { createAddSubjectSnapshotUseCase(this, it) }
        // Bundles the user, subject, discovery and camera repositories into one singleton. Each of
        // those is itself a single, so the bundle holds the same instances that other definitions
        // receive.
        module.single<UseCaseDependencies> { provideUseCaseDependencies(this, it) }
        // Takes three of the four repositories in UseCaseDependencies; the camera repository is
        // not among them.
        module.single<RequestNewSubjectSnapshotsUseCase> { provideRequestNewSubjectSnapshotsUseCase(this, it) }
        module.single<GetSubjectNameUseCase> { provideGetSubjectNameUseCase(this, it) }
        module.single<SubjectLookupUseCase> { provideSubjectLookupUseCase(this, it) }
        module.single<GetSubjectByIdUseCase> { provideGetSubjectByIdUseCase(this, it) }
        // GetPlaylistUseCase is built straight on MonitoringApi rather than on a repository.
        module.single<GetPlaylistUseCase> { provideGetPlaylistUseCase(this, it) }
        module.single<GetDeviceFileUseCase> { provideGetDeviceFileUseCase(this, it) }
        module.single<SubjectHasNewVideoUseCase> { createSubjectHasNewVideoUseCase(this, it) }
        module.single<GetVideoUseCase> { createGetVideoUseCase(this, it) }
        module.single<GetRemoteVideosUseCase> { createGetRemoteVideosUseCase(this, it) }
        module.single<GetSubjectVideoCountUseCase> { createGetSubjectVideoCountUseCase(this, it) }
        module.single<DeleteRemoteVideoUseCase> { createDeleteRemoteVideoUseCase(this, it) }
        module.single<DownloadVideoForSharingUseCase> { createDownloadVideoForSharingUseCase(this, it) }
        module.single<GenerateVideoThumbnailUseCase> { createGenerateVideoThumbnailUseCase(this, it) }
        module.single<GenerateEncodedVideoThumbnailUseCase> { createGenerateEncodedVideoThumbnailUseCase(this, it) }
        module.single<SetTestUrlUseCase> { createSetTestUrlUseCase(this, it) }
        module.single<IsAppLogEnabledUseCase> { createIsAppLogEnabledUseCase(this, it) }
        // Remote recordings are processed through both the video and the subject repository, while
        // the local counterpart below takes one inferred dependency.
        module.single<ProcessRemoteVideoRecordingUseCase> { createProcessRemoteVideoRecordingUseCase(this, it) }
        module.single<ProcessLocalVideoRecordingUseCase> { createProcessLocalVideoRecordingUseCase() }
        module.single<VideoRepositoryUseCase> { createVideoRepositoryUseCase() }
        module.single<LoadLocalVideosUseCase> { createLoadLocalVideosUseCase() }
        module.single<LoadRemoteDBVideosUseCase> { createLoadRemoteDBVideosUseCase() }
        module.single<LoadLocalPhotosUseCase> { createLoadLocalPhotosUseCase() }
        module.single<StartRecordingVideoUseCase> { createStartRecordingVideoUseCase() }
        module.single<VideoTrackUseCase> { createVideoTrackUseCase() }
        module.single<GetExploreAppItemsUseCase> { createGetExploreAppItemsUseCase() }
        module.single<GetExploreNotificationsCountUseCase> { createGetExploreNotificationsCountUseCase() }
        module.single<ExploreAppUseCase> { createExploreAppUseCase() }
        module.single<StartRtspStreamUseCase> { provideStartRtspStreamUseCase(this, it) }
        module.single<StopRtspStreamUseCase> { provideStopRtspStreamUseCase(this, it) }
        module.single<GetVideoPathUseCase> { provideGetVideoPathUseCase(this, it) }
        module.single<SaveScreenShotUseCase> { provideSaveScreenShotUseCase(this, it) }
        module.single<SaveSubjectPlaybackSettingsUseCase> { provideSaveSubjectPlaybackSettingsUseCase(this, it) }
        module.single<SubjectPlaybackActiveUseCase> { provideSubjectPlaybackActiveUseCase(this, it) }
        module.single<GetSubjectPlaybackHoursSavedUseCase> { provideGetSubjectPlaybackHoursSavedUseCase(this, it) }
        module.single<ClearLocalVideosAndPhotosUseCase> { provideClearLocalVideosAndPhotosUseCase(this, it) }
        module.single<UserSyncUseCase> { provideUserSyncUseCase(this, it) }
        // UserProfileUseCase comes from the second of the two profile providers.
        module.single<UserProfileUseCase> { provideUserProfileUseCase2(this, it) }
        module.single<UserScopedUseCase> { provideUserScopedUseCase(this, it) }
        // UserStateUseCase is built by the top-level createUserStateUseCase, with its repository
        // resolved by parameter type.
        module.single<UserStateUseCase> { createUserStateUseCase(this, it) }
        module.single<UserFlagUseCase> { createUserFlagUseCase(this, it) }
        module.single<SlaveMonitoringTutorialDoneUseCase> { createSlaveMonitoringTutorialDoneUseCase(this, it) }
        // The user repository receives the captured buildType and the api_key property. The
        // top-level AppModule function registers a second UserRepository definition that passes
        // the same constructor arguments by position.
        module.single<UserRepository> { createUserRepository(buildType, this, it) }
        module.single<ExploreAppRepository> { createExploreAppRepository(this, it) }
        // Bound as DataRepository. The object built is a SettingsRepository made from remote
        // config and storage.
        module.single<DataRepository> { createDataRepository(this, it) }
        // TimePlanRepository is built by AlleTorRepositoryImpl from one inferred dependency. The
        // top-level module registers the same binding again.
        module.single<TimePlanRepository> { createTimePlanRepository(this, it) }
        module.single<UserAccessUseCase> { createUserAccessUseCase(this, it) }
        module.single<RegisterAnonymousUseCase> { createRegisterAnonymousUseCase(this, it) }
        module.single<PasswordResetUseCase> { createPasswordResetUseCase(this, it) }
        module.single<RegisterWithEmailUseCase> { createRegisterWithEmailUseCase(this, it) }
        module.single<LoginEmailUseCase> { createLoginEmailUseCase(this, it) }
        module.single<PasswordChangeUseCase> { createPasswordChangeUseCase(this, it) }
        // The active and passive logout use cases below both take the device, user, server and
        // discovery dependencies, so resolving either may build the discovery repository.
        module.single<LogoutActiveUseCase> { createLogoutActiveUseCase(this, it) }
        module.single<LogoutPassiveUseCase> { createLogoutPassiveUseCase(this, it) }
        module.single<AccountDeleteUseCase> { provideAccountDeleteUseCase(this, it) }
        module.single<GetUserAccountStateUseCase> { provideGetUserAccountStateUseCase(this, it) }
        // UserSessionUseCase is built by a provider that asks for UserRepository explicitly.
        module.single<UserSessionUseCase> { provideUserSessionUseCase(this, it) }
        module.single<GetUserIdUseCase> { provideGetUserIdUseCase(this, it) }
        module.single<SaveBabyTrackerDebugEndTimeUseCase> { provideSaveBabyTrackerDebugEndTimeUseCase(this, it) }
        module.single<ObserveUserUseCase> { createObserveUserUseCase(this, it) }
        module.single<UpdateUserUseCase> { createUpdateUserUseCase(this, it) }
        module.single<CheckUserRegisteredUseCase> { createCheckUserRegisteredUseCase(this, it) }
        module.single<IncMonitorSessionCountUseCase> { createIncMonitorSessionCountUseCase(this, it) }
        module.single<IsUserAccountPremiumUseCase> { createIsUserAccountPremiumUseCase(this, it) }
        module.single<CanShowSaleScreenUseCase> { createCanShowSaleScreenUseCase(this, it) }
        module.single<LoginGoogleUseCase> { createLoginGoogleUseCase(this, it) }
        module.single<IsFreeUserUseCase> { createIsFreeUserUseCase(this, it) }
        module.single<HasAnnualSubscriptionUseCase> { createHasAnnualSubscriptionUseCase(this, it) }
        // UserRepositoryHolder is built by createUserTokenStore from the userRepository parameter.
        module.single<UserRepositoryHolder> { createUserTokenStore(this, it) }
        // DataRepositoryHolder comes from the Scope extension factory createStreamTracker.
        module.single<DataRepositoryHolder> { createStreamTracker() }
        module.single<DeviceUseCase> { createDeviceUseCase() }
        module.single<GetSubAccountsUseCase> { createGetSubAccountsUseCase() }
        module.single<CreateInvitationUseCase> { createCreateInvitationUseCase() }
        module.single<DeleteInvitationUseCase> { createDeleteInvitationUseCase() }
        module.single<DeleteSubAccountUseCase> { createDeleteSubAccountUseCase() }
        module.single<AcceptInvitationUseCase> { createAcceptInvitationUseCase() }
        module.single<GetYearlySaleDialogVariantUseCase> { createGetYearlySaleDialogVariantUseCase() }
        module.single<GetShowAiAssistantBubbleUseCase> { provideGetShowAiAssistantBubbleUseCase(this, it) }
        module.single<SetHasShownAiAssistantUseCase> { provideSetHasShownAiAssistantUseCase(this, it) }
        module.single<UpdateNewsletterConsentUseCase> { provideUpdateNewsletterConsentUseCase(this, it) }
        module.single<SendEmailVerificationUseCase> { provideSendEmailVerificationUseCase(this, it) }
        module.single<VerifyEmailUseCase> { provideVerifyEmailUseCase(this, it) }
        module.single<CreateFeedbackImageUseCase> { provideCreateFeedbackImageUseCase(this, it) }
        module.single<DeleteFeedbackImageUseCase> { provideDeleteFeedbackImageUseCase(this, it) }
        module.single<SendFeedbackUseCase> { createSendFeedbackUseCase(this, it) }
        module.single<GetGroupIdUseCase> { createGetGroupIdUseCase(this, it) }
        module.single<ClearGroupCacheUseCase> { createClearGroupCacheUseCase(this, it) }
        // UserDeviceRepositories pairs the user and device repositories in one singleton. The
        // top-level module registers the same type positionally.
        module.single<UserDeviceRepositories> { createUserDeviceRepositories(this, it) }
        module.single<BillingDetailsUseCase> { createBillingDetailsUseCase(this, it) }
        module.single<GetSubscriptionDetailUseCase> { createGetSubscriptionDetailUseCase(this, it) }
        module.single<GetSubscriptionsDetailsUseCase> { createGetSubscriptionsDetailsUseCase(this, it) }
        module.single<BillingUseCase> { createBillingUseCase(this, it) }
        // The subscription and one-time purchase use cases both take billing, device and user
        // repositories, so they share those instances.
        module.single<PurchaseSubscriptionUseCase> { providePurchaseSubscriptionUseCase(this, it) }
        module.single<PurchaseOnetimeUseCase> { providePurchaseOnetimeUseCase(this, it) }
        module.single<ConsumePurchaseUseCase> { provideConsumePurchaseUseCase(this, it) }
        module.single<GetPurchasedSubscriptionDetailUseCase> { provideGetPurchasedSubscriptionDetailUseCase(this, it) }
        module.single<VerifyVoucherUseCase> { provideVerifyVoucherUseCase(this, it) }
        module.single<SetUserUseCase> { provideSetUserUseCase(this, it) }
        module.single<CheckBillingUseCase> { provideCheckBillingUseCase(this, it) }
        module.single<RestorePurchasesUseCase> { createRestorePurchasesUseCase(this, it) }
        module.single<InstagramRepositoryUseCase> { createInstagramRepositoryUseCase() }
        // ServerRepository is built from network, mqtt and runtime dependencies.
        // AccountDeleteUseCase and GetInitialMonitorSettingsUseCase look it up explicitly.
        module.single<ServerRepository> { serverRepository(this, it) }
        // The work scheduler also receives the captured buildType, along with the application and
        // Gson.
        module.single<WorkScheduler> { workRepository(buildType, this, it) }
        // BillingRepository is built from billing, config, device, network and work dependencies,
        // each resolved by its parameter type.
        module.single<BillingRepository> { billingRepository(this, it) }
        module.single<MonitoringHistoryRepository> { createMonitoringHistoryRepository(this, it) }
        // AssetStore is bound to the AssetsRepositoryImpl that assetsRepository builds.
        module.single<AssetStore> { assetsRepository(this, it) }
        module.single<ResetQuestionnaireAlertRecurrenceUseCase> { createResetQuestionnaireAlertRecurrenceUseCase(this, it) }
        module.single<IncQuestionnaireAppStartUseCase> { createIncQuestionnaireAppStartUseCase(this, it) }
        module.single<UpdateQuestionnaireDoneUseCase> { createUpdateQuestionnaireDoneUseCase(this, it) }
        module.single<IncQuestionnaireCancelledCountUseCase> { createIncQuestionnaireCancelledCountUseCase(this, it) }
        module.single<FetchAppLogUseCase> { createFetchAppLogUseCase(this, it) }
        module.single<ExportAppLogUseCase> { createExportAppLogUseCase() }
        module.single<ClearAppLogUseCase> { createClearAppLogUseCase() }
        // This is the core appLog AppLogRepository, the one that AppLogStatusUseCase resolves by
        // explicit type.
        module.single<AppLogRepository> { createAppLogRepository() }
        module.single<SendUserSurveyUseCase> { createSendUserSurveyUseCase() }
        module.single<SendSurveyUseCase> { createSendSurveyUseCase() }
        module.single<OnvifDiscoveryUseCase> { createOnvifDiscoveryUseCase() }
        module.single<OnvifCheckCredentialsUseCase> { createOnvifCheckCredentialsUseCase() }
        module.single<CameraUseCaseHolder> { createCameraUseCaseHolder() }
        module.single<OnvifConnectUseCase> { createOnvifConnectUseCase() }
        module.single<OnvifMoveUpUseCase> { createOnvifMoveUpUseCase() }
        module.single<OnvifMoveDownUseCase> { createOnvifMoveDownUseCase() }
        module.single<OnvifMoveLeftUseCase> { provideOnvifMoveLeftUseCase(this, it) }
        module.single<OnvifMoveRightUseCase> { provideOnvifMoveRightUseCase(this, it) }
        // The screenshot use case comes from the second screenshot provider.
        module.single<OnvifTakeScreenshotUseCase> { provideOnvifTakeScreenshotUseCase2(this, it) }
        // CameraRepository is registered after the camera use cases that need it. This works
        // because they resolve it only on their first lookup.
        module.single<CameraRepository> { provideCameraRepository(this, it) }
        module.single<GetAllCamerasUseCase> { provideGetAllCamerasUseCase(this, it) }
        module.single<GetCamerasWithStatesUseCase> { provideGetCamerasWithStatesUseCase(this, it) }
        module.single<RegisterCameraUseCase> { provideRegisterCameraUseCase(this, it) }
        module.single<GetCameraManufacturersUseCase> { provideGetCameraManufacturersUseCase(this, it) }
        module.single<SendCameraAnalyticsUseCase> { provideSendCameraAnalyticsUseCase(this, it) }
        module.single<DeleteCameraUseCase> { createDeleteCameraUseCase(this, it) }
        module.single<UpdateCameraUseCase> { createUpdateCameraUseCase(this, it) }
        module.single<CameraRepositoryHolder> { createCameraRepositoryHolder(this, it) }
        module.single<GetAssetUrlUseCase> { createGetAssetUrlUseCase(this, it) }
        module.single<DownloadAssetForSharingUseCase> { createDownloadAssetForSharingUseCase(this, it) }
        module.single<AppUpdateUseCase> { createAppUpdateUseCase(this, it) }
        // AppUpdateRepository is also registered by the top-level module, there as
        // AppUpdateRepositoryImpl from one positional lookup.
        module.single<AppUpdateRepository> { createAppUpdateRepository(this, it) }
        module.single<LoadCurrentMonitoringHistoryUseCase> { createLoadCurrentMonitoringHistoryUseCase(this, it) }
        module.single<LoadNextHistoryPageUseCase> { createLoadNextHistoryPageUseCase(this, it) }
        // The shown-items store is shared between the get and update Instagram use cases that
        // follow, both of which look it up by ShownItemsStore.
        module.single<ShownItemsStore> { provideShownItemsStore(this, it) }
        module.single<GetShownInstagramItemsUseCase> { provideGetShownInstagramItemsUseCase(this, it) }
        module.single<UpdateShowedInstagramItemsUseCase> { provideUpdateShowedInstagramItemsUseCase(this, it) }
        module.single<AppLogStatusUseCase> { provideAppLogStatusUseCase(this, it) }
        module.single<AiAssistantCompletionUseCase> { provideAiAssistantCompletionUseCase(this, it) }
        // AiAssistantRepository, which AiAssistantCompletionUseCase resolves by explicit type, is
        // built from one network dependency.
        module.single<AiAssistantRepository> { aiAssistantRepository(this, it) }
        module.single<GetStartRatingUseCase> { createGetStartRatingUseCase(this, it) }
        module.single<IsUserVerifiedUseCase> { createIsUserVerifiedUseCase(this, it) }
        module.single<ResetUserStateUseCase> { createResetUserStateUseCase(this, it) }
        module.single<IsUserAuthenticatedUseCase> { createIsUserAuthenticatedUseCase(this, it) }
        module.single<ClearUserDataUseCase> { createClearUserDataUseCase(this, it) }
        module.single<IsUserRegisteredUseCase> { createIsUserRegisteredUseCase(this, it) }
        module.single<LogoutUseCase> { createLogoutUseCase(this, it) }
        // DownloadPlaybackSegmentUseCase takes a video and a playback dependency, both resolved by
        // their parameter types.
        module.single<DownloadPlaybackSegmentUseCase> { createDownloadPlaybackSegmentUseCase(this, it) }
    }
}

// The build type is captured by the definitions that need it (analytics and the user repository).
fun AppModule(buildType: BuildType) = module {

    // Each single here registers under the type its lambda returns, and each get() takes its type
    // from the constructor parameter in that position. Many of these types are also bound by
    // monitoringModule. When both modules are loaded into one Koin application, which definition
    // is kept depends on Koin's override setting and the order in which the modules are loaded.
    single { SendFeedbackUseCase(get(), get()) }
    single { DeleteCameraUseCase(get()) }
    single { GetActualSubjectUseCase(get()) }
    single { UserStateUseCase(get()) }

    // AnalyticsHelper is built from the captured buildType alone, with nothing resolved from the
    // graph.
    single { AnalyticsHelper(buildType) }

    single { UserAccessUseCase(get()) }
    single { UpdateCameraUseCase(get()) }
    single { SaveActualSubjectUseCase(get()) }
    single { UserFlagUseCase(get()) }

    single {
        // Passes androidApplication(), which needs the Android context registered with Koin, then
        // five positional lookups and the ios_core_version property. createInitialAppStateUseCase
        // builds the same use case with named arguments.
        InitialAppStateUseCase(
            androidApplication(),
            get(),
            get(),
            get(),
            get(),
            get(),
            getProperty("ios_core_version")
        )
    }

    // Two positional lookups; the named form in createUserDeviceRepositories names them
    // userRepository and deviceRepository.
    single { UserDeviceRepositories(get(), get()) }
    // GetCamerasUseCase comes from the domain package, not app.domain, and is registered only in
    // this module.
    single { GetCamerasUseCase(get()) }
    single { DeleteActualSubjectUseCase(get()) }
    single { SlaveMonitoringTutorialDoneUseCase(get()) }
    // Built here from one inferred dependency. provideRefreshDeviceDiscoveryUseCase asks for
    // DeviceDiscoveryManager explicitly.
    single { RefreshDeviceDiscoveryUseCase(get()) }
    // RegisterDeviceUseCase is registered only in this module and takes two positional lookups.
    single { RegisterDeviceUseCase(get(), get()) }
    single { LoadNextHistoryPageUseCase(get()) }
    single { GetSubjectRoleUseCase(get()) }

    // Same arguments as createUserRepository in positional form: six lookups, then the api_key
    // property and the captured buildType. A missing api_key property makes the first lookup of
    // UserRepository throw.
    single<UserRepository> {
        UserRepositoryImpl(
            get(),
            get(),
            get(),
            get(),
            get(),
            get(),
            getProperty("api_key"),
            buildType
        )
    }

    single { PasswordChangeUseCase(get()) }
    single { BillingDetailsUseCase(get(), get(), get()) }
    single { LoadCurrentMonitoringHistoryUseCase(get()) }
    single { GetSubjectCountUseCase(get()) }

    // Three positional lookups, named userRepository, networkApi and storageApi in
    // createExploreAppRepository.
    single<ExploreAppRepository> {
        ExploreAppRepositoryImpl(get(), get(), get())
    }

    single { LoginEmailUseCase(get(), get()) }
    single { BillingUseCase(get()) }
    single { AppUpdateUseCase(get()) }
    single { GetSubjectAuthUseCase(get()) }

    // Registered under SettingsRepository itself, apart from the DataRepository binding in
    // monitoringModule that also builds a SettingsRepository. With both modules loaded, the two
    // types therefore resolve to different instances.
    single<SettingsRepository> { SettingsRepository(get(), get()) }

    single { RegisterWithEmailUseCase(get(), get()) }
    single { RemoveDiscoveryCallbackUseCase(get()) }

    // Built from one positional lookup, which createAppUpdateRepository passes as storage.
    single<AppUpdateRepository> { AppUpdateRepositoryImpl(get()) }

    // PairingProducer's one lookup is named pairingRepository in createPairingProducer.
    single { PairingProducer(get()) }

    // Same binding as createTimePlanRepository, one inferred lookup passed to
    // AlleTorRepositoryImpl.
    single<TimePlanRepository> {
        AlleTorRepositoryImpl(get())
    }

    single { PasswordResetUseCase(get()) }
    single { GetSubscriptionsDetailsUseCase(get()) }
    single { GetAssetUrlUseCase(get()) }
    single { GetGroupIdUseCase(get()) }
    single { UpdateUserUseCase(get()) }

    single {
        // Four positional lookups for device, user, server and discovery, in the order
        // createLogoutActiveUseCase names them.
        LogoutActiveUseCase(
            get(),
            get(),
            get(),
            get()
        )
    }

    single { GetSubscriptionDetailUseCase(get()) }
    single { DownloadAssetForSharingUseCase(get()) }
    // Device and user repositories, by position.
    single { ClearGroupCacheUseCase(get(), get()) }
    single { RegisterAnonymousUseCase(get(), get()) }

    single {
        // Same four positional lookups as LogoutActiveUseCase.
        LogoutPassiveUseCase(
            get(),
            get(),
            get(),
            get()
        )
    }
}

// Bodies of the single definitions: each one resolves its dependencies from the scope.

private fun provideUseCaseDependencies(
    scope: Scope,
    parameters: org.koin.core.parameter.ParametersHolder,
): UseCaseDependencies {
    // scope.get(KClass, null, null) resolves by class with no qualifier and no parameters, the
    // same as get<T>(). Each of the four repositories here is fetched explicitly by its interface
    // type.
    return UseCaseDependencies(
        userRepository = scope.get(UserRepository::class, null, null),
        subjectRepository = scope.get(SubjectRepository::class, null, null),
        deviceDiscoveryRepository = scope.get(DeviceDiscoveryManager::class, null, null),
        cameraRepository = scope.get(CameraRepository::class, null, null),
    )
}

/**
 * Needs the user, subject and discovery repositories, so its first resolution can require the
 * default_subject_name, mqtt_base_topic and ios_core_version properties.
 */
private fun provideRequestNewSubjectSnapshotsUseCase(
    scope: Scope,
    parameters: org.koin.core.parameter.ParametersHolder,
): RequestNewSubjectSnapshotsUseCase {
    return RequestNewSubjectSnapshotsUseCase(
        userRepository = scope.get(UserRepository::class, null, null),
        subjectRepository = scope.get(SubjectRepository::class, null, null),
        deviceDiscoveryRepository = scope.get(DeviceDiscoveryManager::class, null, null),
    )
}

/**
 * One explicit UserRepository lookup, passed by the userRepository parameter name.
 */
private fun provideUserSessionUseCase(
    scope: Scope,
    parameters: org.koin.core.parameter.ParametersHolder,
): UserSessionUseCase {
    return UserSessionUseCase(userRepository = scope.get(UserRepository::class, null, null))
}

/**
 * Consumes purchases through the BillingRepository single that billingRepository builds.
 */
private fun provideConsumePurchaseUseCase(
    scope: Scope,
    parameters: org.koin.core.parameter.ParametersHolder,
): ConsumePurchaseUseCase {
    return ConsumePurchaseUseCase(billing = scope.get(BillingRepository::class, null, null))
}

/**
 * Reads the account state from the shared UserRepository.
 */
private fun provideGetUserAccountStateUseCase(
    scope: Scope,
    parameters: org.koin.core.parameter.ParametersHolder,
): GetUserAccountStateUseCase {
    return GetUserAccountStateUseCase(userRepository = scope.get(UserRepository::class, null, null))
}

/**
 * Takes billing and user repositories, both looked up explicitly by class.
 */
private fun provideGetPurchasedSubscriptionDetailUseCase(
    scope: Scope,
    parameters: org.koin.core.parameter.ParametersHolder,
): GetPurchasedSubscriptionDetailUseCase {
    return GetPurchasedSubscriptionDetailUseCase(
        billingRepository = scope.get(BillingRepository::class, null, null),
        userRepository = scope.get(UserRepository::class, null, null),
    )
}

/**
 * Resolving it builds any of the device, user, server and discovery singletons not yet present;
 * the discovery one needs the Android context and two properties.
 */
private fun provideAccountDeleteUseCase(
    scope: Scope,
    parameters: org.koin.core.parameter.ParametersHolder,
): AccountDeleteUseCase {
    return AccountDeleteUseCase(
        deviceRepository = scope.get(DeviceRepository::class, null, null),
        userRepository = scope.get(UserRepository::class, null, null),
        serverRepository = scope.get(ServerRepository::class, null, null),
        discoveryRepository = scope.get(DeviceDiscoveryManager::class, null, null),
    )
}

/**
 * Same three repositories as the subscription purchase provider, so both purchase paths share
 * billing, device and user instances.
 */
private fun providePurchaseOnetimeUseCase(
    scope: Scope,
    parameters: org.koin.core.parameter.ParametersHolder,
): PurchaseOnetimeUseCase {
    return PurchaseOnetimeUseCase(
        billingRepository = scope.get(BillingRepository::class, null, null),
        deviceRepository = scope.get(DeviceRepository::class, null, null),
        userRepository = scope.get(UserRepository::class, null, null),
    )
}

/**
 * Billing, device and user repositories, each fetched by explicit class.
 */
private fun providePurchaseSubscriptionUseCase(
    scope: Scope,
    parameters: org.koin.core.parameter.ParametersHolder,
): PurchaseSubscriptionUseCase {
    return PurchaseSubscriptionUseCase(
        billingRepository = scope.get(BillingRepository::class, null, null),
        deviceRepository = scope.get(DeviceRepository::class, null, null),
        userRepository = scope.get(UserRepository::class, null, null),
    )
}

/**
 * Marks onboarding through the UserRepository single.
 */
private fun provideOnBoardingDoneUseCase(
    scope: Scope,
    parameters: org.koin.core.parameter.ParametersHolder,
): OnBoardingDoneUseCase {
    return OnBoardingDoneUseCase(userRepository = scope.get(UserRepository::class, null, null))
}

/**
 * Reads subject names from the shared SubjectRepository.
 */
private fun provideGetSubjectNameUseCase(
    scope: Scope,
    parameters: org.koin.core.parameter.ParametersHolder,
): GetSubjectNameUseCase {
    return GetSubjectNameUseCase(subjectRepository = scope.get(SubjectRepository::class, null, null))
}

/**
 * Reads the user id from the shared UserRepository.
 */
private fun provideGetUserIdUseCase(
    scope: Scope,
    parameters: org.koin.core.parameter.ParametersHolder,
): GetUserIdUseCase {
    return GetUserIdUseCase(userRepository = scope.get(UserRepository::class, null, null))
}

/**
 * The constructor parameter is named user, but it receives the UserRepository single.
 */
private fun provideSetUserUseCase(
    scope: Scope,
    parameters: org.koin.core.parameter.ParametersHolder,
): SetUserUseCase {
    return SetUserUseCase(user = scope.get(UserRepository::class, null, null))
}

/**
 * Updates shown items through the ShownItemsStore single, the same instance that
 * GetShownInstagramItemsUseCase reads.
 */
private fun provideUpdateShowedInstagramItemsUseCase(
    scope: Scope,
    parameters: org.koin.core.parameter.ParametersHolder,
): UpdateShowedInstagramItemsUseCase {
    return UpdateShowedInstagramItemsUseCase(instagram = scope.get(ShownItemsStore::class, null, null))
}

/**
 * syncMode is monitoringModule's versionCode, passed through registerDefinitions unchanged, and it
 * is the only argument not taken from the graph. The device service, network API, storage, WebRtc
 * and Gson are looked up by explicit class.
 */
private fun provideDeviceRepository(
    syncMode: Int,
    scope: Scope,
    parameters: org.koin.core.parameter.ParametersHolder,
): DeviceRepository {
    return DeviceRepositoryImpl(
        deviceSource = scope.get(DeviceService::class, null, null),
        networkApi = scope.get(MonitoringApi::class, null, null),
        storageSource = scope.get(MonitoringStorage::class, null, null),
        webRtcSource = scope.get(WebRtc::class, null, null),
        gson = scope.get(Gson::class, null, null),
        versionCode = syncMode,
    )
}

/**
 * The store is a ShownItemsRepository built from MonitoringStorage and Gson, both fetched by
 * explicit class.
 */
private fun provideShownItemsStore(
    scope: Scope,
    parameters: org.koin.core.parameter.ParametersHolder,
): ShownItemsStore {
    return ShownItemsRepository(
        storage = scope.get(MonitoringStorage::class, null, null),
        gson = scope.get(Gson::class, null, null),
    )
}

/**
 * Explicitly typed on DeviceDiscoveryManager, unlike the top-level module's
 * RefreshDeviceDiscoveryUseCase definition, which infers its dependency.
 */
private fun provideRefreshDeviceDiscoveryUseCase(
    scope: Scope,
    parameters: org.koin.core.parameter.ParametersHolder,
): RefreshDeviceDiscoveryUseCase {
    return RefreshDeviceDiscoveryUseCase(deviceDiscoveryRepository = scope.get(DeviceDiscoveryManager::class, null, null))
}

/**
 * Reads device files through the DeviceRepository single, which carries the module's versionCode.
 */
private fun provideGetDeviceFileUseCase(
    scope: Scope,
    parameters: org.koin.core.parameter.ParametersHolder,
): GetDeviceFileUseCase {
    return GetDeviceFileUseCase(deviceRepository = scope.get(DeviceRepository::class, null, null))
}

/**
 * Reads from the same ShownItemsStore instance that the update use case writes to.
 */
private fun provideGetShownInstagramItemsUseCase(
    scope: Scope,
    parameters: org.koin.core.parameter.ParametersHolder,
): GetShownInstagramItemsUseCase {
    return GetShownInstagramItemsUseCase(instagram = scope.get(ShownItemsStore::class, null, null))
}

/**
 * Verifies vouchers through the BillingRepository single.
 */
private fun provideVerifyVoucherUseCase(
    scope: Scope,
    parameters: org.koin.core.parameter.ParametersHolder,
): VerifyVoucherUseCase {
    return VerifyVoucherUseCase(billing = scope.get(BillingRepository::class, null, null))
}

/**
 * Looks up the core appLog AppLogRepository, the type that createAppLogRepository builds.
 */
private fun provideAppLogStatusUseCase(
    scope: Scope,
    parameters: org.koin.core.parameter.ParametersHolder,
): AppLogStatusUseCase {
    return AppLogStatusUseCase(appLogRepository = scope.get(AppLogRepository::class, null, null))
}

/**
 * Built on the AiAssistantRepository single, passed as aiAssistantRepositoryApi.
 */
private fun provideAiAssistantCompletionUseCase(
    scope: Scope,
    parameters: org.koin.core.parameter.ParametersHolder,
): AiAssistantCompletionUseCase {
    return AiAssistantCompletionUseCase(aiAssistantRepositoryApi = scope.get(AiAssistantRepository::class, null, null))
}

/**
 * Depends on MonitoringApi directly rather than on a repository.
 */
private fun provideGetPlaylistUseCase(
    scope: Scope,
    parameters: org.koin.core.parameter.ParametersHolder,
): GetPlaylistUseCase {
    return GetPlaylistUseCase(networkApi = scope.get(MonitoringApi::class, null, null))
}

/**
 * Looks subjects up through the SubjectRepository single.
 */
private fun provideSubjectLookupUseCase(
    scope: Scope,
    parameters: org.koin.core.parameter.ParametersHolder,
): SubjectLookupUseCase {
    return SubjectLookupUseCase(subjectRepository = scope.get(SubjectRepository::class, null, null))
}

/**
 * Fetches a subject by id from the same SubjectRepository instance.
 */
private fun provideGetSubjectByIdUseCase(
    scope: Scope,
    parameters: org.koin.core.parameter.ParametersHolder,
): GetSubjectByIdUseCase {
    return GetSubjectByIdUseCase(subjectRepository = scope.get(SubjectRepository::class, null, null))
}

/**
 * Stores its value through the UserRepository single.
 */
private fun provideSaveBabyTrackerDebugEndTimeUseCase(
    scope: Scope,
    parameters: org.koin.core.parameter.ParametersHolder,
): SaveBabyTrackerDebugEndTimeUseCase {
    return SaveBabyTrackerDebugEndTimeUseCase(userRepository = scope.get(UserRepository::class, null, null))
}

/**
 * Checks billing through the BillingRepository single.
 */
private fun provideCheckBillingUseCase(
    scope: Scope,
    parameters: org.koin.core.parameter.ParametersHolder,
): CheckBillingUseCase {
    return CheckBillingUseCase(billing = scope.get(BillingRepository::class, null, null))
}

/**
 * Named-argument form of the top-level AppModule's InitialAppStateUseCase definition. Here
 * applicationContext is resolved by its parameter type, whereas that definition passes
 * androidApplication(). ios_core_version is the same property that DeviceDiscoveryRepositoryImpl
 * reads.
 */
private fun createInitialAppStateUseCase(
    scope: Scope,
    parameters: org.koin.core.parameter.ParametersHolder,
): InitialAppStateUseCase {
    return InitialAppStateUseCase(
        applicationContext = scope.get(),
        device = scope.get(),
        server = scope.get(),
        user = scope.get(),
        billing = scope.get(),
        discovery = scope.get(),
        iosCoreVersion = scope.getProperty("ios_core_version"),
    )
}

/**
 * The pairingRepository argument is resolved by its parameter type.
 */
private fun createPairingProducer(
    scope: Scope,
    parameters: org.koin.core.parameter.ParametersHolder,
): PairingProducer {
    return PairingProducer(
        pairingRepository = scope.get(),
    )
}

/**
 * Takes device and pairing repositories, both resolved by parameter type.
 */
private fun createConsumePairingCodeUseCase(
    scope: Scope,
    parameters: org.koin.core.parameter.ParametersHolder,
): ConsumePairingCodeUseCase {
    return ConsumePairingCodeUseCase(
        deviceRepository = scope.get(),
        pairingRepository = scope.get(),
    )
}

/**
 * The callback removal counterpart of AddDiscoveryCallbackUseCase, with its dependency inferred
 * from the parameter.
 */
private fun createRemoveDiscoveryCallbackUseCase(
    scope: Scope,
    parameters: org.koin.core.parameter.ParametersHolder,
): RemoveDiscoveryCallbackUseCase {
    return RemoveDiscoveryCallbackUseCase(
        deviceDiscoveryRepository = scope.get(),
    )
}

/**
 * Starts discovery through a dependency resolved by its parameter type.
 */
private fun createStartDeviceDiscoveryUseCase(
    scope: Scope,
    parameters: org.koin.core.parameter.ParametersHolder,
): StartDeviceDiscoveryUseCase {
    return StartDeviceDiscoveryUseCase(
        deviceDiscoveryRepository = scope.get(),
    )
}

/**
 * Pairs devices through the discovery dependency, inferred from the parameter.
 */
private fun createPairDeviceUseCase(
    scope: Scope,
    parameters: org.koin.core.parameter.ParametersHolder,
): PairDeviceUseCase {
    return PairDeviceUseCase(
        deviceDiscoveryRepository = scope.get(),
    )
}

/**
 * Takes user and device repositories. Resolving it may build DeviceRepositoryImpl with the
 * module's versionCode.
 */
private fun createDeleteDeviceUseCase(
    scope: Scope,
    parameters: org.koin.core.parameter.ParametersHolder,
): DeleteDeviceUseCase {
    return DeleteDeviceUseCase(
        userRepository = scope.get(),
        deviceRepository = scope.get(),
    )
}

/**
 * Deletes subject photos through the subject dependency.
 */
private fun createDeleteSubjectPhotoUseCase(
    scope: Scope,
    parameters: org.koin.core.parameter.ParametersHolder,
): DeleteSubjectPhotoUseCase {
    return DeleteSubjectPhotoUseCase(
        subjectRepository = scope.get(),
    )
}

/**
 * Reads subject auth data through the subject dependency.
 */
private fun createGetSubjectAuthUseCase(
    scope: Scope,
    parameters: org.koin.core.parameter.ParametersHolder,
): GetSubjectAuthUseCase {
    return GetSubjectAuthUseCase(
        subjectRepository = scope.get(),
    )
}

/**
 * The save, get and delete providers for the actual subject each take only a subject dependency.
 */
private fun createSaveActualSubjectUseCase(
    scope: Scope,
    parameters: org.koin.core.parameter.ParametersHolder,
): SaveActualSubjectUseCase {
    return SaveActualSubjectUseCase(
        subjectRepository = scope.get(),
    )
}

private fun createGetActualSubjectUseCase(
    scope: Scope,
    parameters: org.koin.core.parameter.ParametersHolder,
): GetActualSubjectUseCase {
    return GetActualSubjectUseCase(
        subjectRepository = scope.get(),
    )
}

/**
 * Reads the subject role through the subject dependency.
 */
private fun createGetSubjectRoleUseCase(
    scope: Scope,
    parameters: org.koin.core.parameter.ParametersHolder,
): GetSubjectRoleUseCase {
    return GetSubjectRoleUseCase(
        subjectRepository = scope.get(),
    )
}

private fun createDeleteActualSubjectUseCase(
    scope: Scope,
    parameters: org.koin.core.parameter.ParametersHolder,
): DeleteActualSubjectUseCase {
    return DeleteActualSubjectUseCase(
        subjectRepository = scope.get(),
    )
}

/**
 * Counts subjects through the subject dependency.
 */
private fun createGetSubjectCountUseCase(
    scope: Scope,
    parameters: org.koin.core.parameter.ParametersHolder,
): GetSubjectCountUseCase {
    return GetSubjectCountUseCase(
        subjectRepository = scope.get(),
    )
}

/**
 * The only subject snapshot provider that also takes the discovery dependency.
 */
private fun createAddSubjectSnapshotUseCase(
    scope: Scope,
    parameters: org.koin.core.parameter.ParametersHolder,
): AddSubjectSnapshotUseCase {
    return AddSubjectSnapshotUseCase(
        subjectRepository = scope.get(),
        deviceDiscoveryRepository = scope.get(),
    )
}

/**
 * Checks for new videos through the subject dependency, not the video repository.
 */
private fun createSubjectHasNewVideoUseCase(
    scope: Scope,
    parameters: org.koin.core.parameter.ParametersHolder,
): SubjectHasNewVideoUseCase {
    return SubjectHasNewVideoUseCase(
        subjectRepository = scope.get(),
    )
}

/**
 * Like GetRemoteVideosUseCase and the video count and delete providers, this takes the subject
 * dependency rather than the video one.
 */
private fun createGetVideoUseCase(
    scope: Scope,
    parameters: org.koin.core.parameter.ParametersHolder,
): GetVideoUseCase {
    return GetVideoUseCase(
        subjectRepository = scope.get(),
    )
}

private fun createGetRemoteVideosUseCase(
    scope: Scope,
    parameters: org.koin.core.parameter.ParametersHolder,
): GetRemoteVideosUseCase {
    return GetRemoteVideosUseCase(
        subjectRepository = scope.get(),
    )
}

private fun createGetSubjectVideoCountUseCase(
    scope: Scope,
    parameters: org.koin.core.parameter.ParametersHolder,
): GetSubjectVideoCountUseCase {
    return GetSubjectVideoCountUseCase(
        subjectRepository = scope.get(),
    )
}

private fun createDeleteRemoteVideoUseCase(
    scope: Scope,
    parameters: org.koin.core.parameter.ParametersHolder,
): DeleteRemoteVideoUseCase {
    return DeleteRemoteVideoUseCase(
        subjectRepository = scope.get(),
    )
}

/**
 * The argument is named videoRepositoryApi and is resolved by its parameter type.
 */
private fun createDownloadVideoForSharingUseCase(
    scope: Scope,
    parameters: org.koin.core.parameter.ParametersHolder,
): DownloadVideoForSharingUseCase {
    return DownloadVideoForSharingUseCase(
        videoRepositoryApi = scope.get(),
    )
}

private fun createGenerateVideoThumbnailUseCase(
    scope: Scope,
    parameters: org.koin.core.parameter.ParametersHolder,
): GenerateVideoThumbnailUseCase {
    return GenerateVideoThumbnailUseCase(
        videoRepository = scope.get(),
    )
}

/**
 * Takes a video dependency and a device API, both resolved by parameter type.
 */
private fun createGenerateEncodedVideoThumbnailUseCase(
    scope: Scope,
    parameters: org.koin.core.parameter.ParametersHolder,
): GenerateEncodedVideoThumbnailUseCase {
    return GenerateEncodedVideoThumbnailUseCase(
        videoRepository = scope.get(),
        deviceApi = scope.get(),
    )
}

/**
 * The test URL use case takes an appLogRepository dependency resolved by parameter type.
 */
private fun createSetTestUrlUseCase(
    scope: Scope,
    parameters: org.koin.core.parameter.ParametersHolder,
): SetTestUrlUseCase {
    return SetTestUrlUseCase(
        appLogRepository = scope.get(),
    )
}

private fun createIsAppLogEnabledUseCase(
    scope: Scope,
    parameters: org.koin.core.parameter.ParametersHolder,
): IsAppLogEnabledUseCase {
    return IsAppLogEnabledUseCase(
        appLogRepository = scope.get(),
    )
}

/**
 * Takes both the video and the subject dependency, unlike its local counterpart.
 */
private fun createProcessRemoteVideoRecordingUseCase(
    scope: Scope,
    parameters: org.koin.core.parameter.ParametersHolder,
): ProcessRemoteVideoRecordingUseCase {
    return ProcessRemoteVideoRecordingUseCase(
        videoRepository = scope.get(),
        subjectRepository = scope.get(),
    )
}

private fun createUserStateUseCase(
    scope: Scope,
    parameters: org.koin.core.parameter.ParametersHolder,
): UserStateUseCase {
    return UserStateUseCase(
        userRepository = scope.get(),
    )
}

private fun createUserFlagUseCase(
    scope: Scope,
    parameters: org.koin.core.parameter.ParametersHolder,
): UserFlagUseCase {
    return UserFlagUseCase(
        userRepository = scope.get(),
    )
}

private fun createSlaveMonitoringTutorialDoneUseCase(
    scope: Scope,
    parameters: org.koin.core.parameter.ParametersHolder,
): SlaveMonitoringTutorialDoneUseCase {
    return SlaveMonitoringTutorialDoneUseCase(
        userRepository = scope.get(),
    )
}

/**
 * buildType is the value captured by registerDefinitions. apiKey is read from the api_key Koin
 * property on first resolution and throws if that property is missing.
 */
private fun createUserRepository(
    buildType: BuildType,
    scope: Scope,
    parameters: org.koin.core.parameter.ParametersHolder,
): UserRepository {
    return UserRepositoryImpl(
        gson = scope.get(),
        network = scope.get(),
        storage = scope.get(),
        device = scope.get(),
        remoteConfig = scope.get(),
        mqttClone = scope.get(),
        apiKey = scope.getProperty("api_key"),
        buildType = buildType,
    )
}

/**
 * Named form of the top-level ExploreAppRepository definition, with the same three dependencies.
 */
private fun createExploreAppRepository(
    scope: Scope,
    parameters: org.koin.core.parameter.ParametersHolder,
): ExploreAppRepository {
    return ExploreAppRepositoryImpl(
        userRepository = scope.get(),
        networkApi = scope.get(),
        storageApi = scope.get(),
    )
}

/**
 * Returns a SettingsRepository under the DataRepository type, built from remote config and
 * storage.
 */
private fun createDataRepository(
    scope: Scope,
    parameters: org.koin.core.parameter.ParametersHolder,
): DataRepository {
    return SettingsRepository(
        remoteConfig = scope.get(),
        storage = scope.get(),
    )
}

/**
 * The single argument is inferred from AlleTorRepositoryImpl's constructor.
 */
private fun createTimePlanRepository(
    scope: Scope,
    parameters: org.koin.core.parameter.ParametersHolder,
): TimePlanRepository {
    return AlleTorRepositoryImpl(scope.get())
}

private fun createUserAccessUseCase(
    scope: Scope,
    parameters: org.koin.core.parameter.ParametersHolder,
): UserAccessUseCase {
    return UserAccessUseCase(
        userRepository = scope.get(),
    )
}

/**
 * Anonymous registration takes device and user dependencies.
 */
private fun createRegisterAnonymousUseCase(
    scope: Scope,
    parameters: org.koin.core.parameter.ParametersHolder,
): RegisterAnonymousUseCase {
    return RegisterAnonymousUseCase(
        deviceRepository = scope.get(),
        userRepository = scope.get(),
    )
}

private fun createPasswordResetUseCase(
    scope: Scope,
    parameters: org.koin.core.parameter.ParametersHolder,
): PasswordResetUseCase {
    return PasswordResetUseCase(
        userRepository = scope.get(),
    )
}

/**
 * Email registration takes the same device and user dependencies as anonymous registration.
 */
private fun createRegisterWithEmailUseCase(
    scope: Scope,
    parameters: org.koin.core.parameter.ParametersHolder,
): RegisterWithEmailUseCase {
    return RegisterWithEmailUseCase(
        deviceRepository = scope.get(),
        userRepository = scope.get(),
    )
}

/**
 * Email login takes device and user dependencies, like Google login.
 */
private fun createLoginEmailUseCase(
    scope: Scope,
    parameters: org.koin.core.parameter.ParametersHolder,
): LoginEmailUseCase {
    return LoginEmailUseCase(
        deviceRepository = scope.get(),
        userRepository = scope.get(),
    )
}

private fun createPasswordChangeUseCase(
    scope: Scope,
    parameters: org.koin.core.parameter.ParametersHolder,
): PasswordChangeUseCase {
    return PasswordChangeUseCase(
        userRepository = scope.get(),
    )
}

/**
 * Active logout takes four dependencies, all resolved by parameter type.
 */
private fun createLogoutActiveUseCase(
    scope: Scope,
    parameters: org.koin.core.parameter.ParametersHolder,
): LogoutActiveUseCase {
    return LogoutActiveUseCase(
        deviceRepository = scope.get(),
        userRepository = scope.get(),
        serverRepository = scope.get(),
        discoveryRepository = scope.get(),
    )
}

/**
 * Passive logout takes the same four dependency names as active logout.
 */
private fun createLogoutPassiveUseCase(
    scope: Scope,
    parameters: org.koin.core.parameter.ParametersHolder,
): LogoutPassiveUseCase {
    return LogoutPassiveUseCase(
        deviceRepository = scope.get(),
        userRepository = scope.get(),
        serverRepository = scope.get(),
        discoveryRepository = scope.get(),
    )
}

private fun createObserveUserUseCase(
    scope: Scope,
    parameters: org.koin.core.parameter.ParametersHolder,
): ObserveUserUseCase {
    return ObserveUserUseCase(
        userRepository = scope.get(),
    )
}

private fun createUpdateUserUseCase(
    scope: Scope,
    parameters: org.koin.core.parameter.ParametersHolder,
): UpdateUserUseCase {
    return UpdateUserUseCase(
        userRepository = scope.get(),
    )
}

private fun createCheckUserRegisteredUseCase(
    scope: Scope,
    parameters: org.koin.core.parameter.ParametersHolder,
): CheckUserRegisteredUseCase {
    return CheckUserRegisteredUseCase(
        userRepository = scope.get(),
    )
}

private fun createIncMonitorSessionCountUseCase(
    scope: Scope,
    parameters: org.koin.core.parameter.ParametersHolder,
): IncMonitorSessionCountUseCase {
    return IncMonitorSessionCountUseCase(
        userRepository = scope.get(),
    )
}

/**
 * Premium status is read through the user dependency.
 */
private fun createIsUserAccountPremiumUseCase(
    scope: Scope,
    parameters: org.koin.core.parameter.ParametersHolder,
): IsUserAccountPremiumUseCase {
    return IsUserAccountPremiumUseCase(
        userRepository = scope.get(),
    )
}

/**
 * The sale screen check reads through the user dependency.
 */
private fun createCanShowSaleScreenUseCase(
    scope: Scope,
    parameters: org.koin.core.parameter.ParametersHolder,
): CanShowSaleScreenUseCase {
    return CanShowSaleScreenUseCase(
        userRepository = scope.get(),
    )
}

/**
 * Google login takes device and user dependencies.
 */
private fun createLoginGoogleUseCase(
    scope: Scope,
    parameters: org.koin.core.parameter.ParametersHolder,
): LoginGoogleUseCase {
    return LoginGoogleUseCase(
        deviceRepository = scope.get(),
        userRepository = scope.get(),
    )
}

private fun createIsFreeUserUseCase(
    scope: Scope,
    parameters: org.koin.core.parameter.ParametersHolder,
): IsFreeUserUseCase {
    return IsFreeUserUseCase(
        userRepository = scope.get(),
    )
}

/**
 * Takes both the user and the billing dependency.
 */
private fun createHasAnnualSubscriptionUseCase(
    scope: Scope,
    parameters: org.koin.core.parameter.ParametersHolder,
): HasAnnualSubscriptionUseCase {
    return HasAnnualSubscriptionUseCase(
        userRepository = scope.get(),
        billingRepository = scope.get(),
    )
}

/**
 * Builds UserRepositoryHolder with its userRepository parameter resolved by type.
 */
private fun createUserTokenStore(
    scope: Scope,
    parameters: org.koin.core.parameter.ParametersHolder,
): UserRepositoryHolder {
    return UserRepositoryHolder(
        userRepository = scope.get(),
    )
}

/**
 * Sends feedback with user and app log dependencies.
 */
private fun createSendFeedbackUseCase(
    scope: Scope,
    parameters: org.koin.core.parameter.ParametersHolder,
): SendFeedbackUseCase {
    return SendFeedbackUseCase(
        userRepository = scope.get(),
        appLogRepository = scope.get(),
    )
}

private fun createGetGroupIdUseCase(
    scope: Scope,
    parameters: org.koin.core.parameter.ParametersHolder,
): GetGroupIdUseCase {
    return GetGroupIdUseCase(
        userRepository = scope.get(),
    )
}

private fun createClearGroupCacheUseCase(
    scope: Scope,
    parameters: org.koin.core.parameter.ParametersHolder,
): ClearGroupCacheUseCase {
    return ClearGroupCacheUseCase(
        deviceRepository = scope.get(),
        userRepository = scope.get(),
    )
}

/**
 * Builds the pair of user and device repositories as one object.
 */
private fun createUserDeviceRepositories(
    scope: Scope,
    parameters: org.koin.core.parameter.ParametersHolder,
): UserDeviceRepositories {
    return UserDeviceRepositories(
        userRepository = scope.get(),
        deviceRepository = scope.get(),
    )
}

/**
 * Billing details take billing, device and user dependencies.
 */
private fun createBillingDetailsUseCase(
    scope: Scope,
    parameters: org.koin.core.parameter.ParametersHolder,
): BillingDetailsUseCase {
    return BillingDetailsUseCase(
        billingRepository = scope.get(),
        deviceRepository = scope.get(),
        userRepository = scope.get(),
    )
}

/**
 * The subscription detail providers here take one billing dependency each.
 */
private fun createGetSubscriptionDetailUseCase(
    scope: Scope,
    parameters: org.koin.core.parameter.ParametersHolder,
): GetSubscriptionDetailUseCase {
    return GetSubscriptionDetailUseCase(
        billing = scope.get(),
    )
}

private fun createGetSubscriptionsDetailsUseCase(
    scope: Scope,
    parameters: org.koin.core.parameter.ParametersHolder,
): GetSubscriptionsDetailsUseCase {
    return GetSubscriptionsDetailsUseCase(
        billing = scope.get(),
    )
}

private fun createBillingUseCase(
    scope: Scope,
    parameters: org.koin.core.parameter.ParametersHolder,
): BillingUseCase {
    return BillingUseCase(
        billing = scope.get(),
    )
}

/**
 * Restores purchases through the billing dependency.
 */
private fun createRestorePurchasesUseCase(
    scope: Scope,
    parameters: org.koin.core.parameter.ParametersHolder,
): RestorePurchasesUseCase {
    return RestorePurchasesUseCase(
        billing = scope.get(),
    )
}

/**
 * Network, mqtt and runtime are each resolved by parameter type.
 */
private fun serverRepository(
    scope: Scope,
    parameters: org.koin.core.parameter.ParametersHolder,
): ServerRepository {
    return ServerRepositoryImpl(
        network = scope.get(),
        mqtt = scope.get(),
        runtime = scope.get(),
    )
}

/**
 * buildType is forwarded from registerDefinitions alongside the application and Gson.
 */
private fun workRepository(
    buildType: BuildType,
    scope: Scope,
    parameters: org.koin.core.parameter.ParametersHolder,
): WorkScheduler {
    return WorkSchedulerImpl(
        application = scope.get(),
        gson = scope.get(),
        buildType = buildType,
    )
}

/**
 * Five dependencies: billing, config, device, network and work.
 */
private fun billingRepository(
    scope: Scope,
    parameters: org.koin.core.parameter.ParametersHolder,
): BillingRepository {
    return BillingRepositoryImpl(
        billing = scope.get(),
        config = scope.get(),
        device = scope.get(),
        network = scope.get(),
        work = scope.get(),
    )
}

/**
 * The monitoring history repository needs only the network dependency.
 */
private fun createMonitoringHistoryRepository(
    scope: Scope,
    parameters: org.koin.core.parameter.ParametersHolder,
): MonitoringHistoryRepository {
    return MonitoringHistoryRepositoryImpl(
        network = scope.get(),
    )
}

/**
 * Builds AssetsRepositoryImpl from network and device dependencies, bound as AssetStore.
 */
private fun assetsRepository(
    scope: Scope,
    parameters: org.koin.core.parameter.ParametersHolder,
): AssetStore {
    return AssetsRepositoryImpl(
        network = scope.get(),
        device = scope.get(),
    )
}

/**
 * The questionnaire providers from here on each take only the user dependency.
 */
private fun createResetQuestionnaireAlertRecurrenceUseCase(
    scope: Scope,
    parameters: org.koin.core.parameter.ParametersHolder,
): ResetQuestionnaireAlertRecurrenceUseCase {
    return ResetQuestionnaireAlertRecurrenceUseCase(
        userRepository = scope.get(),
    )
}

private fun createIncQuestionnaireAppStartUseCase(
    scope: Scope,
    parameters: org.koin.core.parameter.ParametersHolder,
): IncQuestionnaireAppStartUseCase {
    return IncQuestionnaireAppStartUseCase(
        userRepository = scope.get(),
    )
}

private fun createUpdateQuestionnaireDoneUseCase(
    scope: Scope,
    parameters: org.koin.core.parameter.ParametersHolder,
): UpdateQuestionnaireDoneUseCase {
    return UpdateQuestionnaireDoneUseCase(
        userRepository = scope.get(),
    )
}

private fun createIncQuestionnaireCancelledCountUseCase(
    scope: Scope,
    parameters: org.koin.core.parameter.ParametersHolder,
): IncQuestionnaireCancelledCountUseCase {
    return IncQuestionnaireCancelledCountUseCase(
        userRepository = scope.get(),
    )
}

/**
 * Fetches the app log through an appLogRepository dependency resolved by type.
 */
private fun createFetchAppLogUseCase(
    scope: Scope,
    parameters: org.koin.core.parameter.ParametersHolder,
): FetchAppLogUseCase {
    return FetchAppLogUseCase(
        appLogRepository = scope.get(),
    )
}

/**
 * The delete and update camera providers take one camera dependency each.
 */
private fun createDeleteCameraUseCase(
    scope: Scope,
    parameters: org.koin.core.parameter.ParametersHolder,
): DeleteCameraUseCase {
    return DeleteCameraUseCase(
        camera = scope.get(),
    )
}

private fun createUpdateCameraUseCase(
    scope: Scope,
    parameters: org.koin.core.parameter.ParametersHolder,
): UpdateCameraUseCase {
    return UpdateCameraUseCase(
        camera = scope.get(),
    )
}

/**
 * Wraps one camera dependency.
 */
private fun createCameraRepositoryHolder(
    scope: Scope,
    parameters: org.koin.core.parameter.ParametersHolder,
): CameraRepositoryHolder {
    return CameraRepositoryHolder(
        camera = scope.get(),
    )
}

/**
 * The asset URL and asset download providers both take assetsRepositoryApi, resolved by type.
 */
private fun createGetAssetUrlUseCase(
    scope: Scope,
    parameters: org.koin.core.parameter.ParametersHolder,
): GetAssetUrlUseCase {
    return GetAssetUrlUseCase(
        assetsRepositoryApi = scope.get(),
    )
}

private fun createDownloadAssetForSharingUseCase(
    scope: Scope,
    parameters: org.koin.core.parameter.ParametersHolder,
): DownloadAssetForSharingUseCase {
    return DownloadAssetForSharingUseCase(
        assetsRepositoryApi = scope.get(),
    )
}

/**
 * AppUpdateUseCase takes one appUpdateRepository dependency.
 */
private fun createAppUpdateUseCase(
    scope: Scope,
    parameters: org.koin.core.parameter.ParametersHolder,
): AppUpdateUseCase {
    return AppUpdateUseCase(
        appUpdateRepository = scope.get(),
    )
}

/**
 * Builds AppUpdateRepositoryImpl from storage.
 */
private fun createAppUpdateRepository(
    scope: Scope,
    parameters: org.koin.core.parameter.ParametersHolder,
): AppUpdateRepository {
    return AppUpdateRepositoryImpl(
        storage = scope.get(),
    )
}

/**
 * The current history provider takes analyticsRepositoryApi, resolved by parameter type.
 */
private fun createLoadCurrentMonitoringHistoryUseCase(
    scope: Scope,
    parameters: org.koin.core.parameter.ParametersHolder,
): LoadCurrentMonitoringHistoryUseCase {
    return LoadCurrentMonitoringHistoryUseCase(
        analyticsRepositoryApi = scope.get(),
    )
}

/**
 * The next-page history provider takes the same analyticsRepositoryApi dependency.
 */
private fun createLoadNextHistoryPageUseCase(
    scope: Scope,
    parameters: org.koin.core.parameter.ParametersHolder,
): LoadNextHistoryPageUseCase {
    return LoadNextHistoryPageUseCase(
        analyticsRepositoryApi = scope.get(),
    )
}

/**
 * Builds AiAssistantRepositoryImpl from one network dependency.
 */
private fun aiAssistantRepository(
    scope: Scope,
    parameters: org.koin.core.parameter.ParametersHolder,
): AiAssistantRepository {
    return AiAssistantRepositoryImpl(
        network = scope.get(),
    )
}

/**
 * The user-status providers down to LogoutUseCase each take only the user dependency.
 */
private fun createGetStartRatingUseCase(
    scope: Scope,
    parameters: org.koin.core.parameter.ParametersHolder,
): GetStartRatingUseCase {
    return GetStartRatingUseCase(
        userRepository = scope.get(),
    )
}

private fun createIsUserVerifiedUseCase(
    scope: Scope,
    parameters: org.koin.core.parameter.ParametersHolder,
): IsUserVerifiedUseCase {
    return IsUserVerifiedUseCase(
        userRepository = scope.get(),
    )
}

private fun createResetUserStateUseCase(
    scope: Scope,
    parameters: org.koin.core.parameter.ParametersHolder,
): ResetUserStateUseCase {
    return ResetUserStateUseCase(
        userRepository = scope.get(),
    )
}

private fun createIsUserAuthenticatedUseCase(
    scope: Scope,
    parameters: org.koin.core.parameter.ParametersHolder,
): IsUserAuthenticatedUseCase {
    return IsUserAuthenticatedUseCase(
        userRepository = scope.get(),
    )
}

private fun createClearUserDataUseCase(
    scope: Scope,
    parameters: org.koin.core.parameter.ParametersHolder,
): ClearUserDataUseCase {
    return ClearUserDataUseCase(
        userRepository = scope.get(),
    )
}

private fun createIsUserRegisteredUseCase(
    scope: Scope,
    parameters: org.koin.core.parameter.ParametersHolder,
): IsUserRegisteredUseCase {
    return IsUserRegisteredUseCase(
        userRepository = scope.get(),
    )
}

private fun createLogoutUseCase(
    scope: Scope,
    parameters: org.koin.core.parameter.ParametersHolder,
): LogoutUseCase {
    return LogoutUseCase(
        userRepository = scope.get(),
    )
}

/**
 * Takes videoRepositoryApi and playbackRepositoryApi, both resolved by parameter type.
 */
private fun createDownloadPlaybackSegmentUseCase(
    scope: Scope,
    parameters: org.koin.core.parameter.ParametersHolder,
): DownloadPlaybackSegmentUseCase {
    return DownloadPlaybackSegmentUseCase(
        videoRepositoryApi = scope.get(),
        playbackRepositoryApi = scope.get(),
    )
}

/**
 * Wraps the buildType captured at registration; nothing is resolved from the scope.
 */
private fun createBuildTypeConfig(
    buildType: BuildType,
    scope: Scope,
    parameters: org.koin.core.parameter.ParametersHolder,
): BuildTypeConfig {
    return BuildTypeConfig(buildType)
}

/**
 * ShareData is built with no arguments.
 */
private fun provideShareData(
    scope: Scope,
    parameters: org.koin.core.parameter.ParametersHolder,
): ShareData {
    return ShareData()
}

/**
 * ContentModifiers is built with no arguments.
 */
private fun provideContentModifiers(
    scope: Scope,
    parameters: org.koin.core.parameter.ParametersHolder,
): ContentModifiers {
    return ContentModifiers()
}
