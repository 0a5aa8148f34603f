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
import app.domain.RepositoryHolder
import app.domain.RepositoryHolder2
import app.domain.SendSurveyUseCase
import app.domain.SendUserSurveyUseCase
import app.domain.StartRecordingVideoUseCase
import app.domain.UserRepositoryHolderB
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

import scope.KoinScope

// Factory functions for the app's single Koin definitions.
object AppModule {
    /**
     * Each one-line factory builds its use case from the scope. The number of get() calls has to
     * equal the constructor's parameter count. Every dependency type they ask for must already be
     * resolvable in the same scope, or construction fails at call time.
     */
    private fun KoinScope.createDeviceDiscoveryService() = GetFreeDevicesUseCase(get(), get())
    private fun KoinScope.createUserProfileService() = GetDevicesUseCase(get(), get())
    private fun KoinScope.createSettingsStore() = PairingObservationUseCase(get())
    private fun KoinScope.createAuthTokenStore() = UserRepositoryHolderB(get())
    private fun KoinScope.createLogWriter() = ExportAppLogUseCase(get())
    private fun KoinScope.createLoginService() = GetPairedDeviceNameUseCase(get(), get())
    private fun KoinScope.createVideoStatusUseCase() = ProcessLocalVideoRecordingUseCase(get())
    private fun KoinScope.createStreamTracker() = RepositoryHolder(get())
    private fun KoinScope.createLogReader() = ClearAppLogUseCase(get())
    /**
     * Three values are resolved here, one per GetDevicesWithStateUseCase constructor parameter.
     */
    private fun KoinScope.createGetDevicesWithStateUseCase() = GetDevicesWithStateUseCase(get(), get(), get())
    private fun KoinScope.createVideoPlayer() = VideoRepositoryUseCase(get())
    private fun KoinScope.createFrameSink() = DeviceUseCase(get())

    /**
     * The declared return type makes this factory yield AppLogRepository rather than the
     * implementation class. Callers therefore see only the interface. The named arguments tie each
     * resolved value to its parameter, so reordering these lines changes nothing.
     */
    private fun KoinScope.createAppLogRepository(): AppLogRepository {
        return AppLogRepositoryImpl(
            deviceService = get(),
            storage = get(),
            appLogRepository = get()
        )
    }

    private fun KoinScope.createDeviceStateMonitor() = GetCameraCapabilityUseCase(get())
    private fun KoinScope.createVideoTrackHolder() = LoadLocalVideosUseCase(get())
    private fun KoinScope.createMediaController() = InstagramRepositoryUseCase(get())
    private fun KoinScope.createSessionCache() = SendUserSurveyUseCase(get())
    private fun KoinScope.createSubjectSyncer() = GetRemoteDeviceCapabilitiesUseCase(get(), get())
    private fun KoinScope.createVideoQualityPolicy() = LoadRemoteDBVideosUseCase(get())
    private fun KoinScope.createConnectionMonitor() = RepositoryHolder2(get())
    private fun KoinScope.createPreferenceStore() = SendSurveyUseCase(get())
    private fun KoinScope.createNetworkInfo() = CheckCameraSwapSupportUseCase(get())
    private fun KoinScope.createVideoCodecSelector() = LoadLocalPhotosUseCase(get())
    private fun KoinScope.createDeviceRegistry() = GetSubAccountsUseCase(get())
    private fun KoinScope.createWebRtcConfig() = OnvifDiscoveryUseCase(get())
    private fun KoinScope.createHeartbeatSender() = GetDeviceIdUseCase(get())
    private fun KoinScope.createVideoEncoder() = StartRecordingVideoUseCase(get())
    private fun KoinScope.createSyncScheduler() = CreateInvitationUseCase(get())
    private fun KoinScope.createPeerConnectionFactory() = OnvifCheckCredentialsUseCase(get())
    private fun KoinScope.createDeviceLinkService() = GetCurrentDeviceCapabilitiesUseCase(get())
    private fun KoinScope.createVideoRecorder() = VideoTrackUseCase(get())
    private fun KoinScope.createDiscoveryListener() = GetDiscoveryDeviceUseCase(get())
    private fun KoinScope.createIceServerProvider() = CameraUseCaseHolder(get())
    /**
     * Four positional get() calls, each taking its type from the PairingRepositoryImpl parameter
     * it fills. Adding, removing or reordering constructor parameters means adjusting this
     * argument list to match. The PairingRepository return type keeps the implementation hidden
     * from callers.
     */
    private fun KoinScope.createMonitoringCore(): PairingRepository = PairingRepositoryImpl(
        get(),
        get(),
        get(),
        get()
    )

    private fun KoinScope.createEventDispatcher() = GetExploreAppItemsUseCase(get())
    private fun KoinScope.createUserSyncTask2() = DeleteInvitationUseCase(get())
    private fun KoinScope.createCertificateStore() = OnvifConnectUseCase(get())
    private fun KoinScope.createTokenRefresher() = GetMemoryUseCase(get())
    private fun KoinScope.createNotificationSender() = GetExploreNotificationsCountUseCase(get())
    private fun KoinScope.createAccountLinker() = DeleteSubAccountUseCase(get())
    private fun KoinScope.createSignalingClient() = OnvifMoveUpUseCase(get())

    /**
     * Besides resolved dependencies, this factory reads the "default_subject_name" property from
     * the scope. That property has to be set before the first SubjectRepository is built, since
     * the value goes straight into defaultName.
     */
    private fun KoinScope.createSubjectRepository(): SubjectRepository {
        return SubjectRepositoryImpl(
            deviceService = get(),
            api = get(),
            storage = get(),
            gson = get(),
            defaultName = getProperty("default_subject_name")
        )
    }

    private fun KoinScope.createRemoteConfigFetcher() = ExploreAppUseCase(get())
    private fun KoinScope.createAccountCache() = AcceptInvitationUseCase(get())
    /**
     * Three resolved values, matching GetFreeOrConnectingDevicesUseCase's constructor.
     */
    private fun KoinScope.createDeviceConnector() = GetFreeOrConnectingDevicesUseCase(get(), get(), get())

    /**
     * Same pattern as the pairing factory, with five values resolved for VideoRepositoryImpl's
     * constructor. The result is exposed only as VideoRepository.
     */
    private fun KoinScope.createVideoRepository(): VideoRepository = VideoRepositoryImpl(
        get(),
        get(),
        get(),
        get(),
        get()
    )

    /**
     * Four resolved values, one per InitDeviceDiscoveryUseCase constructor parameter.
     */
    private fun KoinScope.createSessionManager() = InitDeviceDiscoveryUseCase(get(), get(), get(), get())
    private fun KoinScope.createUserLocalStore() = GetYearlySaleDialogVariantUseCase(get())
    private fun KoinScope.createRtcStatsCollector() = OnvifMoveDownUseCase(get())
    /**
     * Typed as ByteFileWriter so callers never depend on DefaultByteFileWriter directly.
     */
    private fun KoinScope.createDeviceObserver(): ByteFileWriter = DefaultByteFileWriter(get())
}
