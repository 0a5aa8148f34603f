package app.di3

import app.camera.CameraRepository
import com.google.gson.Gson
import cz.talsator.monitoring.core.repositories.aiAssistant.AiAssistantRepository
import cz.talsator.monitoring.core.repositories.appLog.AppLogRepository
import cz.talsator.monitoring.core.repositories.billing.BillingRepository
import cz.talsator.monitoring.core.repositories.deviceDiscovery.DeviceDiscoveryManager
import cz.talsator.monitoring.core.repositories.subject.SubjectRepository
import cz.talsator.monitoring.core.repositories.user.UserRepository
import cz.talsator.monitoring.device.device.DeviceService
import cz.talsator.monitoring.device.storage.MonitoringStorage
import cz.talsator.monitoring.webrtc.WebRtc
import app.device.DeviceRepository
import app.device.DeviceRepositoryImpl
import app.domain.AccountDeleteUseCase
import app.domain.AiAssistantCompletionUseCase
import app.domain.AppLogStatusUseCase
import app.domain.CheckBillingUseCase
import app.domain.ConsumePurchaseUseCase
import app.domain.GetDeviceFileUseCase
import app.domain.GetPlaylistUseCase
import app.domain.GetPurchasedSubscriptionDetailUseCase
import app.domain.GetShownInstagramItemsUseCase
import app.domain.GetSubjectByIdUseCase
import app.domain.GetSubjectNameUseCase
import app.domain.GetUserAccountStateUseCase
import app.domain.GetUserIdUseCase
import app.domain.OnBoardingDoneUseCase
import app.domain.PurchaseOnetimeUseCase
import app.domain.PurchaseSubscriptionUseCase
import app.domain.RequestSubjectSnapshotsUseCase
import app.domain.SaveBabyTrackerDebugEndTimeUseCase
import app.domain.SetUserUseCase
import app.domain.StopDeviceDiscoveryUseCase
import app.domain.SubjectLookupUseCase
import app.domain.UpdateShowedInstagramItemsUseCase
import app.domain.UseCaseDependencies
import app.domain.UserSessionUseCase
import app.domain.VerifyVoucherUseCase
import i5.a_2
import app.instagram.ShownItemsRepository
import app.instagram.ShownItemsStore
import app.network.MonitoringApi
import server.ServerRepository

// Bodies of the single definitions: each one resolves its dependencies from the scope.

private fun provideUserSubjectDiscoveryService(
    scope: a_2,
    parameters: org.koin.core.parameter.ParametersHolder,
): UseCaseDependencies {
    // UseCaseDependencies is the only bundle here that also carries CameraRepository. Kotlin
    // evaluates the arguments in written order, so if one lookup throws, the later ones are never
    // made.
    return UseCaseDependencies(
        userRepository = scope.e(UserRepository::class, null, null),
        subjectRepository = scope.e(SubjectRepository::class, null, null),
        deviceDiscoveryManager = scope.e(DeviceDiscoveryManager::class, null, null),
        cameraRepository = scope.e(CameraRepository::class, null, null),
    )
}

private fun provideUserSubjectDiscoveryAdapter(
    scope: a_2,
    parameters: org.koin.core.parameter.ParametersHolder,
): RequestSubjectSnapshotsUseCase {
    // These are the same three lookups as UseCaseDependencies, without CameraRepository.
    return RequestSubjectSnapshotsUseCase(
        userRepository = scope.e(UserRepository::class, null, null),
        subjectRepository = scope.e(SubjectRepository::class, null, null),
        deviceDiscoveryManager = scope.e(DeviceDiscoveryManager::class, null, null),
    )
}

private fun provideUserSingleService(
    scope: a_2,
    parameters: org.koin.core.parameter.ParametersHolder,
): UserSessionUseCase {
    return UserSessionUseCase(userRepository = scope.e(UserRepository::class, null, null))
}

private fun provideBillingOnlyService(
    scope: a_2,
    parameters: org.koin.core.parameter.ParametersHolder,
): ConsumePurchaseUseCase {
    return ConsumePurchaseUseCase(billingRepository = scope.e(BillingRepository::class, null, null))
}

private fun provideUserOnlyService(
    scope: a_2,
    parameters: org.koin.core.parameter.ParametersHolder,
): GetUserAccountStateUseCase {
    return GetUserAccountStateUseCase(userRepository = scope.e(UserRepository::class, null, null))
}

private fun provideUserRepoService(
    scope: a_2,
    parameters: org.koin.core.parameter.ParametersHolder,
): GetPurchasedSubscriptionDetailUseCase {
    return GetPurchasedSubscriptionDetailUseCase(
        billingRepository = scope.e(BillingRepository::class, null, null),
        userRepository = scope.e(UserRepository::class, null, null),
    )
}

private fun provideSessionAggregator(
    scope: a_2,
    parameters: org.koin.core.parameter.ParametersHolder,
): AccountDeleteUseCase {
    // AccountDeleteUseCase spans four repositories, and every one must be resolvable before the
    // use case can be constructed at all.
    return AccountDeleteUseCase(
        deviceRepository = scope.e(DeviceRepository::class, null, null),
        userRepository = scope.e(UserRepository::class, null, null),
        serverRepository = scope.e(ServerRepository::class, null, null),
        deviceDiscoveryManager = scope.e(DeviceDiscoveryManager::class, null, null),
    )
}

private fun provideBillingUserGateway(
    scope: a_2,
    parameters: org.koin.core.parameter.ParametersHolder,
): PurchaseOnetimeUseCase {
    // This takes the same three dependencies, in the same order, as PurchaseSubscriptionUseCase
    // below.
    return PurchaseOnetimeUseCase(
        billingRepository = scope.e(BillingRepository::class, null, null),
        deviceRepository = scope.e(DeviceRepository::class, null, null),
        userRepository = scope.e(UserRepository::class, null, null),
    )
}

private fun provideBillingUserService(
    scope: a_2,
    parameters: org.koin.core.parameter.ParametersHolder,
): PurchaseSubscriptionUseCase {
    return PurchaseSubscriptionUseCase(
        billingRepository = scope.e(BillingRepository::class, null, null),
        deviceRepository = scope.e(DeviceRepository::class, null, null),
        userRepository = scope.e(UserRepository::class, null, null),
    )
}

private fun provideUserService(
    scope: a_2,
    parameters: org.koin.core.parameter.ParametersHolder,
): OnBoardingDoneUseCase {
    return OnBoardingDoneUseCase(userRepository = scope.e(UserRepository::class, null, null))
}

private fun provideSubjectOnlyService(
    scope: a_2,
    parameters: org.koin.core.parameter.ParametersHolder,
): GetSubjectNameUseCase {
    return GetSubjectNameUseCase(subjectRepository = scope.e(SubjectRepository::class, null, null))
}

/**
 * GetUserIdUseCase is built from UserRepository alone. No BillingRepository lookup is made here.
 */
private fun provideBillingRepoService(
    scope: a_2,
    parameters: org.koin.core.parameter.ParametersHolder,
): GetUserIdUseCase {
    return GetUserIdUseCase(userRepository = scope.e(UserRepository::class, null, null))
}

private fun provideUserRepoHelper(
    scope: a_2,
    parameters: org.koin.core.parameter.ParametersHolder,
): SetUserUseCase {
    return SetUserUseCase(userRepository = scope.e(UserRepository::class, null, null))
}

/**
 * UpdateShowedInstagramItemsUseCase reads ShownItemsStore, not SubjectRepository.
 */
private fun provideSubjectRepoService(
    scope: a_2,
    parameters: org.koin.core.parameter.ParametersHolder,
): UpdateShowedInstagramItemsUseCase {
    return UpdateShowedInstagramItemsUseCase(repository = scope.e(ShownItemsStore::class, null, null))
}

/**
 * syncMode is the only value here not taken from the scope. It is passed unchanged to
 * DeviceRepositoryImpl, so whoever registers this definition has to supply it.
 */
private fun provideDeviceSyncHandler(
    syncMode: Int,
    scope: a_2,
    parameters: org.koin.core.parameter.ParametersHolder,
): DeviceRepository {
    // The result is typed as DeviceRepository. AccountDeleteUseCase, PurchaseOnetimeUseCase,
    // PurchaseSubscriptionUseCase and GetDeviceFileUseCase all request DeviceRepository::class,
    // never the implementation class, so changing this return type changes what they can find.
    return DeviceRepositoryImpl(
        deviceService = scope.e(DeviceService::class, null, null),
        monitoringApi = scope.e(MonitoringApi::class, null, null),
        monitoringStorage = scope.e(MonitoringStorage::class, null, null),
        webRtc = scope.e(WebRtc::class, null, null),
        gson = scope.e(Gson::class, null, null),
        syncMode = syncMode,
    )
}

private fun provideStorageGsonStore(
    scope: a_2,
    parameters: org.koin.core.parameter.ParametersHolder,
): ShownItemsStore {
    // Returned as ShownItemsStore. Both Instagram item use cases request ShownItemsStore::class,
    // so the storage and Gson needs of ShownItemsRepository stay behind that type.
    return ShownItemsRepository(
        monitoringStorage = scope.e(MonitoringStorage::class, null, null),
        gson = scope.e(Gson::class, null, null),
    )
}

private fun provideDeviceDiscoveryService(
    scope: a_2,
    parameters: org.koin.core.parameter.ParametersHolder,
): StopDeviceDiscoveryUseCase {
    return StopDeviceDiscoveryUseCase(deviceDiscoveryManager = scope.e(DeviceDiscoveryManager::class, null, null))
}

private fun provideHandlerAdapter(
    scope: a_2,
    parameters: org.koin.core.parameter.ParametersHolder,
): GetDeviceFileUseCase {
    return GetDeviceFileUseCase(deviceRepository = scope.e(DeviceRepository::class, null, null))
}

private fun provideShownItemsGetter(
    scope: a_2,
    parameters: org.koin.core.parameter.ParametersHolder,
): GetShownInstagramItemsUseCase {
    return GetShownInstagramItemsUseCase(repository = scope.e(ShownItemsStore::class, null, null))
}

private fun provideVoucherVerifier(
    scope: a_2,
    parameters: org.koin.core.parameter.ParametersHolder,
): VerifyVoucherUseCase {
    return VerifyVoucherUseCase(repo = scope.e(BillingRepository::class, null, null))
}

private fun provideAppLogService(
    scope: a_2,
    parameters: org.koin.core.parameter.ParametersHolder,
): AppLogStatusUseCase {
    return AppLogStatusUseCase(appLogRepository = scope.e(AppLogRepository::class, null, null))
}

private fun provideAiAssistantService(
    scope: a_2,
    parameters: org.koin.core.parameter.ParametersHolder,
): AiAssistantCompletionUseCase {
    return AiAssistantCompletionUseCase(aiAssistantRepository = scope.e(AiAssistantRepository::class, null, null))
}

private fun providePlaylistService(
    scope: a_2,
    parameters: org.koin.core.parameter.ParametersHolder,
): GetPlaylistUseCase {
    // GetPlaylistUseCase takes MonitoringApi directly rather than a repository.
    return GetPlaylistUseCase(monitoringApi = scope.e(MonitoringApi::class, null, null))
}

private fun provideSubjectWrapper(
    scope: a_2,
    parameters: org.koin.core.parameter.ParametersHolder,
): SubjectLookupUseCase {
    return SubjectLookupUseCase(subjectRepository = scope.e(SubjectRepository::class, null, null))
}

private fun provideSubjectByIdService(
    scope: a_2,
    parameters: org.koin.core.parameter.ParametersHolder,
): GetSubjectByIdUseCase {
    return GetSubjectByIdUseCase(subjectRepository = scope.e(SubjectRepository::class, null, null))
}

/**
 * SaveBabyTrackerDebugEndTimeUseCase depends only on UserRepository.
 */
private fun provideUserCoordinator(
    scope: a_2,
    parameters: org.koin.core.parameter.ParametersHolder,
): SaveBabyTrackerDebugEndTimeUseCase {
    return SaveBabyTrackerDebugEndTimeUseCase(userRepository = scope.e(UserRepository::class, null, null))
}

private fun provideBillingCoordinator(
    scope: a_2,
    parameters: org.koin.core.parameter.ParametersHolder,
): CheckBillingUseCase {
    // CheckBillingUseCase depends only on BillingRepository.
    return CheckBillingUseCase(billingRepository = scope.e(BillingRepository::class, null, null))
}
