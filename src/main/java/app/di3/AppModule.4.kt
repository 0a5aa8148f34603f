package app.di3

import app.analytics2.AnalyticsHelper
import cz.talsator.monitoring.core.repositories.appUpdate.AppUpdateRepository
import cz.talsator.monitoring.core.repositories.appUpdate.AppUpdateRepositoryImpl
import cz.talsator.monitoring.core.repositories.user.UserRepository
import cz.talsator.monitoring.core.repositories.user.UserRepositoryImpl
import cz.talsator.monitoring.device.models.BuildType
import app.domain.AppUpdateUseCase
import app.domain.BillingDetailsUseCase
import app.domain.BillingUseCase
import app.domain.ClearGroupCacheUseCase
import app.domain.DeleteActualSubjectUseCase
import app.domain.DeleteCameraUseCase
import app.domain.DownloadAssetForSharingUseCase
import app.domain.GetActualSubjectUseCase
import app.domain.GetAssetUrlUseCase
import domain.GetCamerasUseCase
import app.domain.GetGroupIdUseCase
import app.domain.GetSubjectAuthUseCase
import app.domain.GetSubjectCountUseCase
import app.domain.GetSubjectRoleUseCase
import app.domain.GetSubscriptionDetailUseCase
import app.domain.GetSubscriptionsDetailsUseCase
import app.domain.InitialAppStateUseCase
import app.domain.LoadCurrentMonitoringHistoryUseCase
import app.domain.LoadNextHistoryPageUseCase
import app.domain.LoginEmailUseCase
import app.domain.LogoutActiveUseCase
import app.domain.LogoutPassiveUseCase
import app.domain.PairingProducer
import app.domain.PasswordChangeUseCase
import app.domain.PasswordResetUseCase
import app.domain.RegisterAnonymousUseCase
import domain.RegisterDeviceUseCase
import app.domain.RegisterWithEmailUseCase
import app.domain.RemoveDiscoveryCallbackUseCase
import app.domain.SaveActualSubjectUseCase
import app.domain.SendFeedbackUseCase
import app.domain.SlaveMonitoringTutorialDoneUseCase
import domain.StopDeviceDiscoveryUseCase
import app.domain.UpdateCameraUseCase
import domain.UpdateUserUseCase
import app.domain.UserAccessUseCase
import app.domain.UserDeviceRepositories
import app.domain.UserFlagUseCase
import app.domain.UserStateUseCase
import app.explore.ExploreAppRepository
import app.explore.ExploreAppRepositoryImpl
import org.koin.android.ext.koin.androidApplication
import org.koin.dsl.module
import app.data.SettingsRepository
import settings.SettingsRepositoryImpl
import app.alletor.TimePlanRepository
import app.alletor.TimePlanRepositoryImpl

// The build type is captured by the definitions that need it (analytics and the user repository).
fun AppModule(buildType: BuildType) = module {

    // Definitions are built lazily on first request, so their order in this block does not matter;
    // each single yields one shared instance per Koin container.
    single { SendFeedbackUseCase(get(), get()) }
    single { DeleteCameraUseCase(get()) }
    single { GetActualSubjectUseCase(get()) }
    single { UserStateUseCase(get()) }

    single { AnalyticsHelper(buildType) }

    single { UserAccessUseCase(get()) }
    single { UpdateCameraUseCase(get()) }
    single { SaveActualSubjectUseCase(get()) }
    single { UserFlagUseCase(get()) }

    // androidApplication() throws unless an Android context was registered when Koin started, and
    // getProperty throws if "ios_core_version" was never loaded. Both fail when this use case is
    // first resolved, not when the module is declared.
    single {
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

    single { UserDeviceRepositories(get(), get()) }
    single { GetCamerasUseCase(get()) }
    single { DeleteActualSubjectUseCase(get()) }
    single { SlaveMonitoringTutorialDoneUseCase(get()) }
    single { StopDeviceDiscoveryUseCase(get()) }
    single { RegisterDeviceUseCase(get(), get()) }
    single { LoadNextHistoryPageUseCase(get()) }
    single { GetSubjectRoleUseCase(get()) }

    // Bound only under the UserRepository type, so a get() asking for UserRepositoryImpl will not
    // find it. Creation throws if the "api_key" property is absent.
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

    // Consumers must request the ExploreAppRepository interface; the same applies to the other
    // single<...> bindings below.
    single<ExploreAppRepository> {
        ExploreAppRepositoryImpl(get(), get(), get())
    }

    single { LoginEmailUseCase(get(), get()) }
    single { BillingUseCase(get()) }
    single { AppUpdateUseCase(get()) }
    single { GetSubjectAuthUseCase(get()) }

    single<SettingsRepository> { SettingsRepositoryImpl(get(), get()) }

    single { RegisterWithEmailUseCase(get(), get()) }
    single { RemoveDiscoveryCallbackUseCase(get()) }

    single<AppUpdateRepository> { AppUpdateRepositoryImpl(get()) }

    single { PairingProducer(get()) }

    single<TimePlanRepository> {
        TimePlanRepositoryImpl(get())
    }

    single { PasswordResetUseCase(get()) }
    single { GetSubscriptionsDetailsUseCase(get()) }
    single { GetAssetUrlUseCase(get()) }
    single { GetGroupIdUseCase(get()) }
    single { UpdateUserUseCase(get()) }

    // Each get() is resolved by its constructor parameter's type. Two parameters of the same type
    // would both receive the one shared instance.
    single {
        LogoutActiveUseCase(
            get(),
            get(),
            get(),
            get()
        )
    }

    single { GetSubscriptionDetailUseCase(get()) }
    single { DownloadAssetForSharingUseCase(get()) }
    single { ClearGroupCacheUseCase(get(), get()) }
    single { RegisterAnonymousUseCase(get(), get()) }

    single {
        LogoutPassiveUseCase(
            get(),
            get(),
            get(),
            get()
        )
    }
}
