package app.di3

import app.camera.CameraRepository
import app.camera.CameraRepositoryImpl
import app.device.DeviceRepository
import app.di.resolveApplication
import app.domain.AddDiscoveryCallbackUseCase
import app.domain.ClearLocalVideosAndPhotosUseCase
import app.domain.CreateFeedbackImageUseCase
import app.domain.CreateNewSubjectPhotoUseCase
import app.domain.CreateSubjectUseCase
import app.domain.DeleteFeedbackImageUseCase
import app.domain.DeleteSubjectUseCase
import app.domain.DeviceDiscoveryUseCase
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
import app.domain.OnvifTakeScreenshotUseCase2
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
import app.domain.UserProfileUseCase2
import app.domain.UserRepositoryHolder2
import app.domain.UserScopedUseCase
import app.domain.UserStateUseCase2
import app.domain.UserSyncUseCase2
import app.domain.VerifyEmailUseCase
import app.domain.RegisterCameraUseCase
import app.monitoring.slave.SlavePlaybackRepository
import app.network.MonitoringApi
import app.pairing.PairingRepository
import app.server.ServerRepository
import cz.talsator.monitoring.core.repositories.deviceDiscovery.DeviceDiscoveryManager
import cz.talsator.monitoring.core.repositories.deviceDiscovery.DeviceDiscoveryRepositoryImpl
import cz.talsator.monitoring.core.repositories.monitoring.slave.SlavePlaybackRepositoryImpl
import cz.talsator.monitoring.core.repositories.subject.SubjectRepository
import cz.talsator.monitoring.core.repositories.user.UserRepository
import cz.talsator.monitoring.core.repositories.videoRepository.VideoRepository
import cz.talsator.monitoring.device.config.RemoteConfig
import cz.talsator.monitoring.device.database.AppLogRepository
import cz.talsator.monitoring.device.device.DeviceService
import cz.talsator.monitoring.device.models.BuildType
import cz.talsator.monitoring.webrtc.WebRtc
import cz.talsator.onvif.OnvifService
import org.koin.core.module.Module
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import org.webrtc.EglBase

// Koin module of the app and the factories for the singletons it registers.
object AppModule {

	/**
	 * The module is produced by app.di4.createModule. buildType and versionCode reach the
	 * definitions only through registerDefinitions, which receives the module under construction
	 * as this.
	 */
	fun monitoringModule(buildType: BuildType, versionCode: Int): Module {
		return app.di4.createModule {
			registerDefinitions(buildType, versionCode, this)
		}
	}

	/**
	 * The (Scope, ParametersHolder) shape matches a Koin definition lambda. Dependencies are
	 * resolved by scope.get only when the factory runs, so a missing definition throws then, not
	 * when the module is built. Each call constructs a new object. Whether it is reused depends on
	 * how the definition is registered.
	 */
	private fun provideClearLocalVideosAndPhotosUseCase(scope: Scope, it: ParametersHolder): ClearLocalVideosAndPhotosUseCase {
		return ClearLocalVideosAndPhotosUseCase(scope.get<VideoRepository>())
	}

	private fun provideCreateFeedbackImageUseCase(scope: Scope, it: ParametersHolder): CreateFeedbackImageUseCase {
		return CreateFeedbackImageUseCase(scope.get<UserRepository>())
	}

	private fun provideOnvifMoveLeftUseCase(scope: Scope, it: ParametersHolder): OnvifMoveLeftUseCase {
		return OnvifMoveLeftUseCase(scope.get<CameraRepository>())
	}

	private fun provideSlavePlaybackRepository(scope: Scope, it: ParametersHolder): SlavePlaybackRepository {
		// The five arguments are positional. Explicit type arguments fix each lookup, so this
		// order must match the constructor's parameter order. The EglBase and WebRtc are taken
		// from the scope, not created here, so this repository uses whatever instances those
		// definitions supply.
		return SlavePlaybackRepositoryImpl(
			scope.get<VideoRepository>(),
			scope.get<DeviceService>(),
			scope.get<AppLogRepository>(),
			scope.get<EglBase>(),
			scope.get<WebRtc>()
		)
	}

	private fun provideGetVideoPathUseCase(scope: Scope, it: ParametersHolder): GetVideoPathUseCase {
		return GetVideoPathUseCase(scope.get<VideoRepository>())
	}

	private fun provideDeleteFeedbackImageUseCase(scope: Scope, it: ParametersHolder): DeleteFeedbackImageUseCase {
		return DeleteFeedbackImageUseCase(scope.get<UserRepository>())
	}

	private fun provideOnvifMoveRightUseCase(scope: Scope, it: ParametersHolder): OnvifMoveRightUseCase {
		return OnvifMoveRightUseCase(scope.get<CameraRepository>())
	}

	private fun provideCreateSubjectUseCase(scope: Scope, it: ParametersHolder): CreateSubjectUseCase {
		return CreateSubjectUseCase(scope.get<UserRepository>(), scope.get<SubjectRepository>())
	}

	private fun provideStopRtspStreamUseCase(scope: Scope, it: ParametersHolder): StopRtspStreamUseCase {
		return StopRtspStreamUseCase(scope.get<VideoRepository>())
	}

	private fun provideGetShowAiAssistantBubbleUseCase(scope: Scope, it: ParametersHolder): GetShowAiAssistantBubbleUseCase {
		return GetShowAiAssistantBubbleUseCase(scope.get<UserRepository>())
	}

	private fun provideOnvifTakeScreenshotUseCase(scope: Scope, it: ParametersHolder): OnvifTakeScreenshotUseCase {
		return OnvifTakeScreenshotUseCase(scope.get<CameraRepository>())
	}

	private fun provideDeleteSubjectUseCase(scope: Scope, it: ParametersHolder): DeleteSubjectUseCase {
		return DeleteSubjectUseCase(scope.get<UserRepository>(), scope.get<SubjectRepository>())
	}

	private fun provideStartRtspStreamUseCase(scope: Scope, it: ParametersHolder): StartRtspStreamUseCase {
		// Needs both VideoRepository and DeviceRepository, so both must be registered before this
		// factory runs.
		return StartRtspStreamUseCase(scope.get<VideoRepository>(), scope.get<DeviceRepository>())
	}

	private fun provideSetHasShownAiAssistantUseCase(scope: Scope, it: ParametersHolder): SetHasShownAiAssistantUseCase {
		return SetHasShownAiAssistantUseCase(scope.get<UserRepository>())
	}

	private fun provideSaveScreenShotUseCase(scope: Scope, it: ParametersHolder): SaveScreenShotUseCase {
		return SaveScreenShotUseCase(scope.get<VideoRepository>(), scope.get<CameraRepository>())
	}

	private fun provideGetInitialMonitorSettingsUseCase(scope: Scope, it: ParametersHolder): GetInitialMonitorSettingsUseCase {
		// Resolves three repositories in turn. Any one missing makes the whole lookup throw.
		return GetInitialMonitorSettingsUseCase(
			scope.get<UserRepository>(),
			scope.get<DeviceRepository>(),
			scope.get<ServerRepository>()
		)
	}

	private fun provideGetSubjectsUseCase(scope: Scope, it: ParametersHolder): GetSubjectsUseCase {
		return GetSubjectsUseCase(scope.get<SubjectRepository>())
	}

	private fun provideSendEmailVerificationUseCase(scope: Scope, it: ParametersHolder): SendEmailVerificationUseCase {
		return SendEmailVerificationUseCase(scope.get<UserRepository>())
	}

	private fun provideCameraRepository(scope: Scope, it: ParametersHolder): CameraRepository {
		// All four arguments are positional and looked up by their explicit types, so their order
		// must follow the constructor. The Impl is returned as CameraRepository, so consumers
		// depend only on the interface.
		return CameraRepositoryImpl(
			scope.get<MonitoringApi>(),
			scope.get<RemoteConfig>(),
			scope.get<OnvifService>(),
			scope.get<DeviceService>()
		)
	}

	private fun provideGetSubjectsWithStateUseCase(scope: Scope, it: ParametersHolder): GetSubjectsWithStateUseCase {
		// If DeviceDiscoveryManager comes from provideDeviceDiscoveryRepository, resolving this
		// use case also needs both discovery properties to be loaded.
		return GetSubjectsWithStateUseCase(
			scope.get<UserRepository>(),
			scope.get<SubjectRepository>(),
			scope.get<DeviceDiscoveryManager>()
		)
	}

	private fun provideCreateNewSubjectPhotoUseCase(scope: Scope, it: ParametersHolder): CreateNewSubjectPhotoUseCase {
		return CreateNewSubjectPhotoUseCase(scope.get<SubjectRepository>())
	}

	private fun provideVerifyEmailUseCase(scope: Scope, it: ParametersHolder): VerifyEmailUseCase {
		return VerifyEmailUseCase(scope.get<UserRepository>())
	}

	private fun provideRegisterCameraUseCase(scope: Scope, it: ParametersHolder): RegisterCameraUseCase {
		return RegisterCameraUseCase(scope.get<UserRepository>(), scope.get<CameraRepository>())
	}

	private fun provideSaveNewSubjectPhotoUseCase(scope: Scope, it: ParametersHolder): SaveNewSubjectPhotoUseCase {
		return SaveNewSubjectPhotoUseCase(scope.get<SubjectRepository>())
	}

	private fun provideUpdateSubjectPhotoUseCase(scope: Scope, it: ParametersHolder): UpdateSubjectPhotoUseCase {
		return UpdateSubjectPhotoUseCase(scope.get<SubjectRepository>())
	}

	private fun provideDeviceDiscoveryUseCase(scope: Scope, it: ParametersHolder): DeviceDiscoveryUseCase {
		return DeviceDiscoveryUseCase(scope.get<DeviceDiscoveryManager>())
	}

	private fun provideSendCameraAnalyticsUseCase(scope: Scope, it: ParametersHolder): SendCameraAnalyticsUseCase {
		return SendCameraAnalyticsUseCase(scope.get<UserRepository>(), scope.get<CameraRepository>())
	}

	private fun provideProducePairingCodeUseCase(scope: Scope, it: ParametersHolder): ProducePairingCodeUseCase {
		return ProducePairingCodeUseCase(scope.get<PairingRepository>(), scope.get<DeviceRepository>())
	}

	/**
	 * This variant takes VideoRepository, while OnvifTakeScreenshotUseCase takes CameraRepository.
	 * They are separate types with separate dependencies, so one cannot stand in for the other.
	 */
	private fun provideOnvifTakeScreenshotUseCase2(scope: Scope, it: ParametersHolder): OnvifTakeScreenshotUseCase2 {
		return OnvifTakeScreenshotUseCase2(scope.get<VideoRepository>())
	}

	private fun provideUpdateNewsletterConsentUseCase(scope: Scope, it: ParametersHolder): UpdateNewsletterConsentUseCase {
		return UpdateNewsletterConsentUseCase(scope.get<UserRepository>())
	}

	private fun provideGetAllCamerasUseCase(scope: Scope, it: ParametersHolder): GetAllCamerasUseCase {
		return GetAllCamerasUseCase(scope.get<CameraRepository>())
	}

	private fun provideSubjectPlaybackActiveUseCase(scope: Scope, it: ParametersHolder): SubjectPlaybackActiveUseCase {
		return SubjectPlaybackActiveUseCase(scope.get<SubjectRepository>())
	}

	private fun provideUserProfileUseCase(scope: Scope, it: ParametersHolder): UserProfileUseCase {
		return UserProfileUseCase(scope.get<UserRepository>())
	}

	/**
	 * UserProfileUseCase and UserProfileUseCase2 are distinct types built from the same
	 * UserRepository lookup.
	 */
	private fun provideUserProfileUseCase2(scope: Scope, it: ParametersHolder): UserProfileUseCase2 {
		return UserProfileUseCase2(scope.get<UserRepository>())
	}

	private fun provideGetCameraManufacturersUseCase(scope: Scope, it: ParametersHolder): GetCameraManufacturersUseCase {
		return GetCameraManufacturersUseCase(scope.get<CameraRepository>())
	}

	private fun provideEditSubjectUseCase(scope: Scope, it: ParametersHolder): EditSubjectUseCase {
		return EditSubjectUseCase(scope.get<UserRepository>(), scope.get<SubjectRepository>())
	}

	private fun provideUserRepositoryHolder2(scope: Scope, it: ParametersHolder): UserRepositoryHolder2 {
		return UserRepositoryHolder2(scope.get<UserRepository>())
	}

	private fun provideUserScopedUseCase(scope: Scope, it: ParametersHolder): UserScopedUseCase {
		return UserScopedUseCase(scope.get<UserRepository>())
	}

	private fun provideGetSubjectPlaybackHoursSavedUseCase(scope: Scope, it: ParametersHolder): GetSubjectPlaybackHoursSavedUseCase {
		return GetSubjectPlaybackHoursSavedUseCase(scope.get<SubjectRepository>())
	}

	private fun provideAddDiscoveryCallbackUseCase(scope: Scope, it: ParametersHolder): AddDiscoveryCallbackUseCase {
		return AddDiscoveryCallbackUseCase(scope.get<DeviceDiscoveryManager>())
	}

	private fun provideUserStateUseCase2(scope: Scope, it: ParametersHolder): UserStateUseCase2 {
		return UserStateUseCase2(scope.get<UserRepository>())
	}

	private fun provideGetCamerasWithStatesUseCase(scope: Scope, it: ParametersHolder): GetCamerasWithStatesUseCase {
		return GetCamerasWithStatesUseCase(scope.get<CameraRepository>())
	}

	private fun provideSaveSubjectPlaybackSettingsUseCase(scope: Scope, it: ParametersHolder): SaveSubjectPlaybackSettingsUseCase {
		return SaveSubjectPlaybackSettingsUseCase(scope.get<SubjectRepository>())
	}

	private fun provideUserSyncUseCase2(scope: Scope, it: ParametersHolder): UserSyncUseCase2 {
		return UserSyncUseCase2(scope.get<UserRepository>())
	}

	/**
	 * The return type is DeviceDiscoveryManager, not the Impl class, so callers see only the
	 * manager's API. GetSubjectsWithStateUseCase, DeviceDiscoveryUseCase and
	 * AddDiscoveryCallbackUseCase all look up that type.
	 */
	private fun provideDeviceDiscoveryRepository(scope: Scope, it: ParametersHolder): DeviceDiscoveryManager {
		// Named arguments tie each untyped scope.get() to its constructor parameter, which fixes
		// the type being resolved, so they can be reordered freely. getProperty without a default
		// throws if the key was never loaded into Koin. That means "mqtt_base_topic" and
		// "ios_core_version" must be set before anything resolves DeviceDiscoveryManager. Each
		// value comes back as the type of the parameter it fills.
		return DeviceDiscoveryRepositoryImpl(
			application = resolveApplication(scope),
			nsdManager = scope.get(),
			deviceService = scope.get(),
			messengerDeviceDiscoveryRepository = scope.get(),
			appPreferences = scope.get(),
			mqttBaseTopic = scope.getProperty("mqtt_base_topic"),
			iosHubVersion = scope.getProperty("ios_core_version")
		)
	}
}
