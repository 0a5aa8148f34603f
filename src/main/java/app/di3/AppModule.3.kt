package app.di3

import app.camera.CameraRepository
import app.config.BuildTypeConfig
import app.data.DataRepository
import app.device.DeviceRepository
import app.domain.AcceptInvitationUseCase
import app.domain.AccountDeleteUseCase
import app.domain.AddDiscoveryCallbackUseCase
import app.domain.AddSubjectSnapshotUseCase
import app.domain.AiAssistantCompletionUseCase
import app.domain.AppLogStatusUseCase
import app.domain.AppUpdateUseCase
import app.domain.BillingDetailsUseCase
import app.domain.BillingUseCase
import app.domain.CameraRepositoryHolder
import app.domain.CameraUseCaseHolder
import app.domain.CanShowSaleScreenUseCase
import app.domain.CheckBillingUseCase
import app.domain.CheckCameraSwapSupportUseCase
import app.domain.ClearAppLogUseCase
import app.domain.ClearGroupCacheUseCase
import app.domain.ClearLocalVideosAndPhotosUseCase
import app.domain.ClearUserDataUseCase
import app.domain.ConsumePairingCodeUseCase
import app.domain.ConsumePurchaseUseCase
import app.domain.ContentModifiers
import app.domain.CreateFeedbackImageUseCase
import app.domain.CreateInvitationUseCase
import app.domain.CreateSubjectUseCase
import app.domain.DeleteActualSubjectUseCase
import app.domain.DeleteCameraUseCase
import app.domain.DeleteDeviceUseCase
import app.domain.DeleteFeedbackImageUseCase
import app.domain.DeleteInvitationUseCase
import app.domain.DeleteRemoteVideoUseCase
import app.domain.DeleteSubAccountUseCase
import app.domain.DeleteSubjectPhotoUseCase
import app.domain.DeleteSubjectUseCase
import app.domain.DeviceDiscoveryUseCase
import app.domain.DeviceUseCase
import app.domain.DownloadAssetForSharingUseCase
import app.domain.DownloadPlaybackSegmentUseCase
import app.domain.DownloadVideoForSharingUseCase
import app.domain.EditSubjectUseCase
import app.domain.ExploreAppUseCase
import app.domain.ExportAppLogUseCase
import app.domain.FetchAppLogUseCase
import app.domain.GenerateEncodedVideoThumbnailUseCase
import app.domain.GenerateVideoThumbnailUseCase
import app.domain.GetActualSubjectUseCase
import app.domain.GetAllCamerasUseCase
import app.domain.GetAssetUrlUseCase
import app.domain.GetCameraCapabilityUseCase
import app.domain.GetCameraManufacturersUseCase
import app.domain.GetCamerasWithStatesUseCase
import app.domain.GetCurrentDeviceCapabilitiesUseCase
import app.domain.GetDeviceFileUseCase
import app.domain.GetDeviceIdUseCase
import app.domain.GetDevicesUseCase
import app.domain.GetDiscoveryDeviceUseCase
import app.domain.GetExploreAppItemsUseCase
import app.domain.GetExploreNotificationsCountUseCase
import app.domain.GetFreeDevicesUseCase
import app.domain.GetFreeOrConnectingDevicesUseCase
import app.domain.GetGroupIdUseCase
import app.domain.GetInitialMonitorSettingsUseCase
import app.domain.GetMemoryUseCase
import app.domain.GetPairedDeviceNameUseCase
import app.domain.GetPlaylistUseCase
import app.domain.GetPurchasedSubscriptionDetailUseCase
import app.domain.GetRemoteDeviceCapabilitiesUseCase
import app.domain.GetRemoteVideosUseCase
import app.domain.GetShowAiAssistantBubbleUseCase
import app.domain.GetShownInstagramItemsUseCase
import app.domain.GetStartRatingUseCase
import app.domain.GetSubAccountsUseCase
import app.domain.GetSubjectAuthUseCase
import app.domain.GetSubjectByIdUseCase
import app.domain.GetSubjectCountUseCase
import app.domain.GetSubjectNameUseCase
import app.domain.GetSubjectPlaybackHoursSavedUseCase
import app.domain.GetSubjectRoleUseCase
import app.domain.GetSubjectVideoCountUseCase
import app.domain.GetSubjectsUseCase
import app.domain.GetSubjectsWithStateUseCase
import app.domain.GetSubscriptionDetailUseCase
import app.domain.GetSubscriptionsDetailsUseCase
import app.domain.GetUserAccountStateUseCase
import app.domain.GetUserIdUseCase
import app.domain.GetVideoPathUseCase
import app.domain.GetVideoUseCase
import app.domain.GetYearlySaleDialogVariantUseCase
import app.domain.HasAnnualSubscriptionUseCase
import app.domain.IncMonitorSessionCountUseCase
import app.domain.IncQuestionnaireAppStartUseCase
import app.domain.IncQuestionnaireCancelledCountUseCase
import app.domain.InitDeviceDiscoveryUseCase
import app.domain.InitialAppStateUseCase
import app.domain.InstagramRepositoryUseCase
import app.domain.IsAppLogEnabledUseCase
import app.domain.IsFreeUserUseCase
import app.domain.IsUserAccountPremiumUseCase
import app.domain.IsUserAuthenticatedUseCase
import app.domain.IsUserRegisteredUseCase
import app.domain.IsUserRegisteredUseCase2
import app.domain.IsUserVerifiedUseCase
import app.domain.LoadCurrentMonitoringHistoryUseCase
import app.domain.LoadLocalPhotosUseCase
import app.domain.LoadLocalVideosUseCase
import app.domain.LoadNextHistoryPageUseCase
import app.domain.LoadRemoteDBVideosUseCase
import app.domain.LoginEmailUseCase
import app.domain.LoginGoogleUseCase
import app.domain.LogoutActiveUseCase
import app.domain.LogoutPassiveUseCase
import app.domain.LogoutUseCase
import app.domain.ObserveUserUseCase
import app.domain.OnBoardingDoneUseCase
import app.domain.OnvifCheckCredentialsUseCase
import app.domain.OnvifConnectUseCase
import app.domain.OnvifDiscoveryUseCase
import app.domain.OnvifMoveDownUseCase
import app.domain.OnvifMoveLeftUseCase
import app.domain.OnvifMoveRightUseCase
import app.domain.OnvifMoveUpUseCase
import app.domain.OnvifTakeScreenshotUseCase
import app.domain.OnvifTakeScreenshotUseCase2
import app.domain.PairDeviceUseCase
import app.domain.PairingObservationUseCase
import app.domain.PairingProducer
import app.domain.PasswordChangeUseCase
import app.domain.PasswordResetUseCase
import app.domain.ProcessLocalVideoRecordingUseCase
import app.domain.ProcessRemoteVideoRecordingUseCase
import app.domain.ProducePairingCodeUseCase
import app.domain.PurchaseOnetimeUseCase
import app.domain.PurchaseSubscriptionUseCase
import app.domain.RegisterAnonymousUseCase
import app.domain.RegisterCameraUseCase
import app.domain.RegisterWithEmailUseCase
import app.domain.RemoveDiscoveryCallbackUseCase
import app.domain.RepositoryHolder
import app.domain.RepositoryHolder2
import app.domain.RequestSubjectSnapshotsUseCase
import app.domain.ResetQuestionnaireAlertRecurrenceUseCase
import app.domain.ResetUserStateUseCase
import app.domain.RestorePurchasesUseCase
import app.domain.SaveActualSubjectUseCase
import app.domain.SaveBabyTrackerDebugEndTimeUseCase
import app.domain.SaveNewSubjectPhotoUseCase
import app.domain.SaveScreenShotUseCase
import app.domain.SaveSubjectPlaybackSettingsUseCase
import app.domain.SendCameraAnalyticsUseCase
import app.domain.SendEmailVerificationUseCase
import app.domain.SendFeedbackUseCase
import app.domain.SendSurveyUseCase
import app.domain.SendUserSurveyUseCase
import app.domain.SetAppLogEnabledUseCase
import app.domain.SetHasShownAiAssistantUseCase
import app.domain.SetUserUseCase
import app.domain.ShareData
import app.domain.SlaveMonitoringTutorialDoneUseCase
import app.domain.StartRecordingVideoUseCase
import app.domain.StartRtspStreamUseCase
import app.domain.StopDeviceDiscoveryUseCase
import app.domain.StopDeviceDiscoveryUseCase2
import app.domain.StopRtspStreamUseCase
import app.domain.SubjectHasNewVideoUseCase
import app.domain.SubjectLookupUseCase
import app.domain.SubjectPlaybackActiveUseCase
import app.domain.UpdateCameraUseCase
import app.domain.UpdateNewsletterConsentUseCase
import app.domain.UpdateShowedInstagramItemsUseCase
import app.domain.UpdateSubjectPhotoUseCase
import app.domain.UpdateUserUseCase
import app.domain.UseCaseDependencies
import app.domain.UserAccessUseCase
import app.domain.UserDeviceRepositories
import app.domain.UserFlagUseCase
import app.domain.UserLogoutUseCase
import app.domain.UserProfileUseCase
import app.domain.UserProfileUseCase2
import app.domain.UserProfileUseCase3
import app.domain.UserRepositoryHolder
import app.domain.UserRepositoryHolder2
import app.domain.UserRepositoryHolderA
import app.domain.UserRepositoryHolderB
import app.domain.UserRepositoryHolderUseCase
import app.domain.UserScopedUseCase
import app.domain.UserSessionUseCase
import app.domain.UserStateUseCase
import app.domain.UserStateUseCase2
import app.domain.UserSyncUseCase
import app.domain.UserSyncUseCase2
import app.domain.VerifyEmailUseCase
import app.domain.VerifyVoucherUseCase
import app.domain.VideoRepositoryUseCase
import app.domain.VideoTrackUseCase
import app.explore.ExploreAppRepository
import app.instagram.ShownItemsStore
import app.monitor.control.ByteFileWriter
import app.network.ServerRepository
import app.pairing.PairingRepository
import app.playback.SlavePlaybackRepository
import app.storage.AssetStore
import app.alletor.TimePlanRepository
import cz.talsator.monitoring.core.domain.GetDevicesWithStateUseCase
import cz.talsator.monitoring.core.repositories.aiAssistant.AiAssistantRepository
import cz.talsator.monitoring.core.repositories.appLog.AppLogRepository
import cz.talsator.monitoring.core.repositories.appUpdate.AppUpdateRepository
import cz.talsator.monitoring.core.repositories.billing.BillingRepository
import cz.talsator.monitoring.core.repositories.deviceDiscovery.DeviceDiscoveryManager
import cz.talsator.monitoring.core.repositories.subject.SubjectRepository
import cz.talsator.monitoring.core.repositories.user.UserRepository
import cz.talsator.monitoring.core.repositories.videoRepository.VideoRepository
import cz.talsator.monitoring.core.repositories.work.WorkScheduler
import cz.talsator.monitoring.device.models.BuildType
import monitoring.history.MonitoringHistoryRepository
import org.koin.core.module.Module

/**
 * Holds only the module's wiring and keeps no state of its own. Being internal, it can only be
 * reached from inside this compilation module.
 */
internal object AppModule {

    // Registers every core singleton definition in the given module.
    private fun registerDefinitions(buildType: BuildType, deviceRepositoryValue: Int, module: Module) {
        // The type argument, not the factory's return type or name, is the key Koin binds. A
        // consumer must ask for BuildTypeConfig itself; a subtype the factory returns is not found
        // by its own class unless it is bound as well. The build type is captured when the module
        // is built, so changing it needs a new module, not a new resolution.
        module.single<BuildTypeConfig> { createBuildTypeConfig(buildType, this, it) }
        // A single definition is created lazily, on its first resolution, and cached. The order of
        // these lines is therefore not a creation order. A factory that needs a type registered
        // further down still works, because that type is only resolved when the factory runs.
        module.single<InitialAppStateUseCase> { createCoreVersionedService(this, it) }
        // Because the instance is cached, the parameters in `it` reach the factory only on the
        // first resolution. Parameters passed to later `get` calls for the same type are ignored.
        module.single<OnBoardingDoneUseCase> { provideUserService(this, it) }
        // There are no qualifiers, so each type may be registered only once in this list. A second
        // `single` of the same type would clash with the first, and Koin would not keep both as
        // separate bindings.
        module.single<PairingRepository> { createMonitoringCore(this, it) }
        module.single<ProducePairingCodeUseCase> { provideMessengerBinding(this, it) }
        module.single<PairingProducer> { createCoreClientService(this, it) }
        module.single<ConsumePairingCodeUseCase> { createH2Gateway(this, it) }
        module.single<PairingObservationUseCase> { createSettingsStore(this, it) }
        module.single<InitDeviceDiscoveryUseCase> { createSessionManager(this, it) }
        module.single<AddDiscoveryCallbackUseCase> { provideDeviceDiscoveryUpdater(this, it) }
        module.single<RemoveDiscoveryCallbackUseCase> { createDeviceDiscoveryService2(this, it) }
        module.single<StopDeviceDiscoveryUseCase> { provideDeviceDiscoveryService(this, it) }
        module.single<StopDeviceDiscoveryUseCase2> { createDeviceDiscoveryScanner(this, it) }
        module.single<GetDiscoveryDeviceUseCase> { createDiscoveryListener(this, it) }
        module.single<ShareData> { provideDeviceDiscoveryIndex(this, it) }
        module.single<DeviceDiscoveryUseCase> { createDeviceDiscoveryClient(this, it) }
        module.single<PairDeviceUseCase> { createDeviceDiscoveryHandler(this, it) }
        module.single<GetFreeDevicesUseCase> { createDeviceDiscoveryService(this, it) }
        module.single<GetFreeOrConnectingDevicesUseCase> { createDeviceConnector(this, it) }
        module.single<DeviceDiscoveryManager> { provideDeviceDiscoveryRepository(this, it) }
        // deviceRepositoryValue is the only outside value this factory receives besides the scope
        // and parameters. It is captured once, so the DeviceRepository singleton keeps the value
        // it was first built with for its whole life.
        module.single<DeviceRepository> { provideDeviceSyncHandler(deviceRepositoryValue, this, it) }
        module.single<DeleteDeviceUseCase> { createUserSettings(this, it) }
        module.single<GetDevicesUseCase> { createUserProfileService(this, it) }
        module.single<GetPairedDeviceNameUseCase> { createLoginService(this, it) }
        // GetDevicesWithStateUseCase comes from the core domain package, not app.domain. Any
        // consumer has to import that exact type to resolve this binding.
        module.single<GetDevicesWithStateUseCase> { createGetDevicesWithStateUseCase(this, it) }
        module.single<GetCameraCapabilityUseCase> { createDeviceStateMonitor(this, it) }
        module.single<GetRemoteDeviceCapabilitiesUseCase> { createSubjectSyncer(this, it) }
        module.single<CheckCameraSwapSupportUseCase> { createNetworkInfo(this, it) }
        module.single<GetDeviceIdUseCase> { createHeartbeatSender(this, it) }
        module.single<GetCurrentDeviceCapabilitiesUseCase> { createDeviceLinkService(this, it) }
        module.single<GetMemoryUseCase> { createTokenRefresher(this, it) }
        // SubjectRepository, VideoRepository, UserRepository and the other core repository
        // interfaces are bound by their core types. Consumers in the core packages can then
        // resolve them without knowing the app-side factory.
        module.single<SubjectRepository> { createSubjectRepository(this, it) }
        module.single<VideoRepository> { createVideoRepository(this, it) }
        module.single<ByteFileWriter> { createDeviceObserver(this, it) }
        module.single<SlavePlaybackRepository> { provideSlavePlaybackRepository(this, it) }
        module.single<GetSubjectsUseCase> { provideUserSubjectSync(this, it) }
        module.single<CreateSubjectUseCase> { provideUserSubjectLink(this, it) }
        module.single<GetInitialMonitorSettingsUseCase> { provideUserSessionManager(this, it) }
        module.single<GetSubjectsWithStateUseCase> { provideUserSubjectDiscovery(this, it) }
        module.single<ContentModifiers> { provideSubjectLookup(this, it) }
        module.single<SaveNewSubjectPhotoUseCase> { provideSubjectMonitor(this, it) }
        module.single<EditSubjectUseCase> { provideUserSubjectRelay(this, it) }
        module.single<UpdateSubjectPhotoUseCase> { provideSubjectRepository(this, it) }
        module.single<DeleteSubjectUseCase> { provideSubjectStore(this, it) }
        module.single<DeleteSubjectPhotoUseCase> { createSubjectService(this, it) }
        module.single<GetSubjectAuthUseCase> { createSubjectSupportService(this, it) }
        module.single<SaveActualSubjectUseCase> { createSubjectManager(this, it) }
        module.single<GetActualSubjectUseCase> { createSubjectRepositoryService(this, it) }
        module.single<GetSubjectRoleUseCase> { createSubjectProvider(this, it) }
        module.single<DeleteActualSubjectUseCase> { createSubjectSyncService(this, it) }
        module.single<GetSubjectCountUseCase> { createSubjectQueryService(this, it) }
        module.single<AddSubjectSnapshotUseCase> { createSubjectDiscoveryService(this, it) }
        module.single<UseCaseDependencies> { provideUserSubjectDiscoveryService(this, it) }
        module.single<RequestSubjectSnapshotsUseCase> { provideUserSubjectDiscoveryAdapter(this, it) }
        module.single<GetSubjectNameUseCase> { provideSubjectOnlyService(this, it) }
        module.single<SubjectLookupUseCase> { provideSubjectWrapper(this, it) }
        module.single<GetSubjectByIdUseCase> { provideSubjectRepoService(this, it) }
        module.single<GetPlaylistUseCase> { provideDServiceAdapter(this, it) }
        module.single<GetDeviceFileUseCase> { provideHandlerAdapter(this, it) }
        module.single<SubjectHasNewVideoUseCase> { createSubjectSync(this, it) }
        module.single<GetVideoUseCase> { createSubjectMapper(this, it) }
        module.single<GetRemoteVideosUseCase> { createSubjectPreferences(this, it) }
        module.single<GetSubjectVideoCountUseCase> { createSubjectReporter(this, it) }
        module.single<DeleteRemoteVideoUseCase> { createSubjectSettings(this, it) }
        module.single<DownloadVideoForSharingUseCase> { createVideoExporter(this, it) }
        module.single<GenerateVideoThumbnailUseCase> { createVideoCleaner(this, it) }
        module.single<GenerateEncodedVideoThumbnailUseCase> { createVideoDeviceLink(this, it) }
        module.single<SetAppLogEnabledUseCase> { createAppLogSender(this, it) }
        module.single<IsAppLogEnabledUseCase> { createAppLogArchiver(this, it) }
        module.single<ProcessRemoteVideoRecordingUseCase> { createVideoSubjectLink(this, it) }
        module.single<ProcessLocalVideoRecordingUseCase> { createVideoStatusUseCase(this, it) }
        module.single<VideoRepositoryUseCase> { createVideoPlayer(this, it) }
        module.single<LoadLocalVideosUseCase> { createVideoTrackHolder(this, it) }
        module.single<LoadRemoteDBVideosUseCase> { createVideoQualityPolicy(this, it) }
        module.single<LoadLocalPhotosUseCase> { createVideoCodecSelector(this, it) }
        module.single<StartRecordingVideoUseCase> { createVideoEncoder(this, it) }
        module.single<VideoTrackUseCase> { createVideoRecorder(this, it) }
        module.single<GetExploreAppItemsUseCase> { createEventDispatcher(this, it) }
        module.single<GetExploreNotificationsCountUseCase> { createNotificationSender(this, it) }
        module.single<ExploreAppUseCase> { createRemoteConfigFetcher(this, it) }
        module.single<StartRtspStreamUseCase> { provideVideoSessionService(this, it) }
        module.single<StopRtspStreamUseCase> { provideVideoStreamService(this, it) }
        module.single<GetVideoPathUseCase> { provideVideoRecordService(this, it) }
        module.single<SaveScreenShotUseCase> { provideVideoHistoryService(this, it) }
        module.single<SaveSubjectPlaybackSettingsUseCase> { provideSubjectService(this, it) }
        module.single<SubjectPlaybackActiveUseCase> { provideSubjectCatalog(this, it) }
        module.single<GetSubjectPlaybackHoursSavedUseCase> { provideSubjectIndex(this, it) }
        module.single<ClearLocalVideosAndPhotosUseCase> { provideVideoSourceLink(this, it) }
        module.single<UserSyncUseCase2> { provideUserPolicy(this, it) }
        module.single<UserProfileUseCase2> { provideUserProvider(this, it) }
        module.single<UserScopedUseCase> { provideUserDevices(this, it) }
        module.single<UserStateUseCase> { createUserService(this, it) }
        module.single<UserFlagUseCase> { createUserSyncService(this, it) }
        module.single<SlaveMonitoringTutorialDoneUseCase> { createUserManager(this, it) }
        // UserRepository is the only user-area definition that receives buildType. Like
        // BuildTypeConfig and WorkScheduler, it sees the value fixed when the module was built.
        module.single<UserRepository> { createUserRepository(buildType, this, it) }
        module.single<ExploreAppRepository> { createStorageUserService(this, it) }
        module.single<DataRepository> { createConfigStorageService(this, it) }
        module.single<TimePlanRepository> { createApiClientService(this, it) }
        module.single<UserAccessUseCase> { createUserSessionService(this, it) }
        module.single<RegisterAnonymousUseCase> { createH2UserMonitorService(this, it) }
        module.single<PasswordResetUseCase> { createUserStateService(this, it) }
        module.single<RegisterWithEmailUseCase> { createH2UserSyncService(this, it) }
        module.single<LoginEmailUseCase> { createH2UserStateService(this, it) }
        module.single<PasswordChangeUseCase> { createUserQueryService(this, it) }
        module.single<LogoutActiveUseCase> { createH2UserDiscoveryService(this, it) }
        module.single<LogoutPassiveUseCase> { createUserDiscoveryService(this, it) }
        module.single<AccountDeleteUseCase> { provideSessionAggregator(this, it) }
        module.single<GetUserAccountStateUseCase> { provideUserOnlyService(this, it) }
        module.single<UserSessionUseCase> { provideUserSingleService(this, it) }
        module.single<GetUserIdUseCase> { provideUserRepoService(this, it) }
        module.single<SaveBabyTrackerDebugEndTimeUseCase> { provideUserCoordinator(this, it) }
        module.single<ObserveUserUseCase> { createUserSyncTask(this, it) }
        module.single<UpdateUserUseCase> { createUserLoader(this, it) }
        module.single<IsUserRegisteredUseCase2> { createUserNotifier(this, it) }
        module.single<IncMonitorSessionCountUseCase> { createUserValidator(this, it) }
        module.single<IsUserAccountPremiumUseCase> { createUserTracker(this, it) }
        module.single<CanShowSaleScreenUseCase> { createUserFetcher(this, it) }
        module.single<LoginGoogleUseCase> { createH2UserLink(this, it) }
        module.single<UserSyncUseCase> { createUserRegistrar(this, it) }
        module.single<IsFreeUserUseCase> { createUserUploader(this, it) }
        module.single<HasAnnualSubscriptionUseCase> { createUserBillingSync(this, it) }
        module.single<UserRepositoryHolderA> { createUserTokenStore(this, it) }
        module.single<UserRepositoryHolder> { createUserTransformer(this, it) }
        module.single<UserRepositoryHolderB> { createAuthTokenStore(this, it) }
        module.single<RepositoryHolder> { createStreamTracker(this, it) }
        module.single<DeviceUseCase> { createFrameSink(this, it) }
        module.single<RepositoryHolder2> { createConnectionMonitor(this, it) }
        module.single<GetSubAccountsUseCase> { createDeviceRegistry(this, it) }
        module.single<CreateInvitationUseCase> { createSyncScheduler(this, it) }
        module.single<DeleteInvitationUseCase> { createUserSyncTask2(this, it) }
        module.single<DeleteSubAccountUseCase> { createAccountLinker(this, it) }
        module.single<AcceptInvitationUseCase> { createAccountCache(this, it) }
        module.single<GetYearlySaleDialogVariantUseCase> { createUserLocalStore(this, it) }
        module.single<UserRepositoryHolder2> { provideUserProfileService(this, it) }
        module.single<UserProfileUseCase> { provideUserAuthService(this, it) }
        module.single<UserStateUseCase2> { provideUserPreferences(this, it) }
        module.single<GetShowAiAssistantBubbleUseCase> { provideUserAccount(this, it) }
        module.single<SetHasShownAiAssistantUseCase> { provideUserNotifier(this, it) }
        module.single<UpdateNewsletterConsentUseCase> { provideUserDirectory(this, it) }
        module.single<SendEmailVerificationUseCase> { provideUserStatus(this, it) }
        module.single<VerifyEmailUseCase> { provideUserRegistry(this, it) }
        module.single<CreateFeedbackImageUseCase> { provideUserCredentials(this, it) }
        module.single<DeleteFeedbackImageUseCase> { provideUserLogin(this, it) }
        module.single<SendFeedbackUseCase> { createUserAppLogService(this, it) }
        module.single<GetGroupIdUseCase> { createUserSupportService(this, it) }
        module.single<ClearGroupCacheUseCase> { createH2UserService(this, it) }
        module.single<UserDeviceRepositories> { createUserH2Service(this, it) }
        module.single<BillingDetailsUseCase> { createBillingService(this, it) }
        module.single<GetSubscriptionDetailUseCase> { createBillingRepositoryService(this, it) }
        module.single<GetSubscriptionsDetailsUseCase> { createBillingQueryService(this, it) }
        module.single<BillingUseCase> { createBillingSyncService(this, it) }
        module.single<PurchaseSubscriptionUseCase> { provideBillingUserService(this, it) }
        module.single<PurchaseOnetimeUseCase> { provideBillingUserGateway(this, it) }
        module.single<ConsumePurchaseUseCase> { provideBillingOnlyService(this, it) }
        module.single<GetPurchasedSubscriptionDetailUseCase> { provideBillingUserPair(this, it) }
        module.single<VerifyVoucherUseCase> { provideBillingRepoService(this, it) }
        module.single<SetUserUseCase> { provideUserRepoHelper(this, it) }
        module.single<CheckBillingUseCase> { provideBillingCoordinator(this, it) }
        module.single<RestorePurchasesUseCase> { createBillingSync(this, it) }
        module.single<InstagramRepositoryUseCase> { createMediaController(this, it) }
        // The factory names below do not always match the type they provide, for example
        // createHttpClient for MonitoringHistoryRepository. Go by the type argument when locating
        // a binding.
        module.single<ServerRepository> { serverRepository(this, it) }
        // WorkScheduler is the third and last definition given buildType. No other factory here
        // sees it directly, only through whatever it resolves.
        module.single<WorkScheduler> { workRepository(buildType, this, it) }
        module.single<BillingRepository> { billingRepository(this, it) }
        module.single<MonitoringHistoryRepository> { createHttpClient(this, it) }
        module.single<AssetStore> { assetsRepository(this, it) }
        module.single<ResetQuestionnaireAlertRecurrenceUseCase> { createUserSessionRegistrar(this, it) }
        module.single<IncQuestionnaireAppStartUseCase> { createUserRetryer(this, it) }
        module.single<UserLogoutUseCase> { createUserPoller(this, it) }
        module.single<IncQuestionnaireCancelledCountUseCase> { createUserRetentionPolicy(this, it) }
        module.single<FetchAppLogUseCase> { createAppLogStore(this, it) }
        module.single<ExportAppLogUseCase> { createLogWriter(this, it) }
        module.single<ClearAppLogUseCase> { createLogReader(this, it) }
        // A missing definition is not reported when the module loads. It surfaces as a resolution
        // failure when a factory that needs it first runs. Removing a line here can therefore
        // break a distant screen only at run time.
        module.single<AppLogRepository> { createAppLogRepository(this, it) }
        module.single<SendUserSurveyUseCase> { createSessionCache(this, it) }
        module.single<SendSurveyUseCase> { createPreferenceStore(this, it) }
        // The ONVIF use cases are separate singletons per action (discover, check credentials,
        // connect, each move direction, both screenshot types). Every one is cached on its own, so
        // state held by one is not shared with another through this module.
        module.single<OnvifDiscoveryUseCase> { createWebRtcConfig(this, it) }
        module.single<OnvifCheckCredentialsUseCase> { createPeerConnectionFactory(this, it) }
        module.single<CameraUseCaseHolder> { createIceServerProvider(this, it) }
        module.single<OnvifConnectUseCase> { createCertificateStore(this, it) }
        module.single<OnvifMoveUpUseCase> { createSignalingClient(this, it) }
        module.single<OnvifMoveDownUseCase> { createRtcStatsCollector(this, it) }
        module.single<OnvifMoveLeftUseCase> { provideSettingsStore(this, it) }
        module.single<OnvifMoveRightUseCase> { provideSettingsCache(this, it) }
        module.single<OnvifTakeScreenshotUseCase2> { provideSettingsReader(this, it) }
        module.single<OnvifTakeScreenshotUseCase> { provideVideoSettingsSync(this, it) }
        // CameraRepository and CameraRepositoryHolder are distinct keys. Resolving one never
        // returns the cached instance of the other, even if their factories build related objects.
        module.single<CameraRepository> { provideDeviceConfigRepository(this, it) }
        module.single<GetAllCamerasUseCase> { provideUserSettings(this, it) }
        module.single<GetCamerasWithStatesUseCase> { provideUserSettingsSync(this, it) }
        module.single<RegisterCameraUseCase> { provideSettingsAdapter(this, it) }
        module.single<GetCameraManufacturersUseCase> { provideSettingsHolder(this, it) }
        module.single<SendCameraAnalyticsUseCase> { provideSettingsMonitor(this, it) }
        module.single<DeleteCameraUseCase> { createG2Service(this, it) }
        module.single<UpdateCameraUseCase> { createG2Client(this, it) }
        module.single<CameraRepositoryHolder> { createG2Manager(this, it) }
        module.single<GetAssetUrlUseCase> { createF2Service(this, it) }
        module.single<DownloadAssetForSharingUseCase> { createF2Provider(this, it) }
        module.single<AppUpdateUseCase> { createAppUpdateService(this, it) }
        module.single<AppUpdateRepository> { createAppUpdateRepository(this, it) }
        module.single<LoadCurrentMonitoringHistoryUseCase> { createL2Service(this, it) }
        module.single<LoadNextHistoryPageUseCase> { createL2SyncService(this, it) }
        // ShownItemsStore is bound separately from the two Instagram use cases that follow. They
        // reach it only if their factories resolve it from the scope they are given.
        module.single<ShownItemsStore> { provideStorageGsonStore(this, it) }
        module.single<GetShownInstagramItemsUseCase> { provideK2Wrapper(this, it) }
        module.single<UpdateShowedInstagramItemsUseCase> { provideK2Adapter(this, it) }
        module.single<AppLogStatusUseCase> { provideAppLogService(this, it) }
        module.single<AiAssistantCompletionUseCase> { provideAiAssistantService(this, it) }
        module.single<AiAssistantRepository> { aiAssistantRepository(this, it) }
        module.single<GetStartRatingUseCase> { createUserCache(this, it) }
        module.single<IsUserVerifiedUseCase> { createUserMapper(this, it) }
        module.single<ResetUserStateUseCase> { createUserPreferences(this, it) }
        module.single<IsUserAuthenticatedUseCase> { createUserReporter(this, it) }
        module.single<ClearUserDataUseCase> { createUserExporter(this, it) }
        module.single<IsUserRegisteredUseCase> { createUserCleaner(this, it) }
        module.single<LogoutUseCase> { createUserScheduler(this, it) }
        module.single<UserProfileUseCase3> { createUserLogger(this, it) }
        module.single<UserRepositoryHolderUseCase> { createUserArchiver(this, it) }
        // Last definition. Appending here or anywhere else in the list makes no difference to when
        // an instance is created, since every entry is a lazy single.
        module.single<DownloadPlaybackSegmentUseCase> { createVideoStore(this, it) }
    }
}
