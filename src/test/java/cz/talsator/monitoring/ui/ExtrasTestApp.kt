package cz.talsator.monitoring.ui

import android.app.Application
import android.app.NotificationManager
import android.content.Context
import android.view.inputmethod.InputMethodManager
import app.analytics2.AnalyticsHelper
import app.domain.AppLogStatusUseCase
import cz.talsator.monitoring.core.repositories.appLog.AppLogRepositoryImpl
import cz.talsator.monitoring.device.database.DatabaseImpl
import cz.talsator.monitoring.device.device.DeviceImpl
import cz.talsator.monitoring.device.models.BuildType
import cz.talsator.monitoring.device.storage.MonitoringStorage
import cz.talsator.monitoring.ui.ipCamera.notBuilt
import cz.talsator.monitoring.helpers.NotificationHelper
import cz.talsator.monitoring.core.repositories.appLog.AppLogRepository
import cz.talsator.monitoring.device.database.AppLogRepository as LogDatabase
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module
import cz.talsator.monitoring.TestWiring

/** Until App starts in tests: Koin with what every BaseActivity injects, plus the app-log stack on Room. */
class ExtrasTestApp : Application() {
    // StorageImpl needs AndroidKeyStore, which Robolectric lacks: the stored values the log screens read.
    private val storage = object : MonitoringStorage by notBuilt() {
        override fun getDeviceId(): String? = "device-1"
        override fun getAccessToken(): String? = null
        override fun getRefreshToken(): String? = null
        override fun getUser(): String? = null
    }

    override fun onTerminate() {
        TestWiring.stopFirebase()
        super.onTerminate()
    }

    override fun onCreate() {
        super.onCreate()
        TestWiring.startFirebase(this, components = false)
        stopKoin()
        startKoin {
            androidContext(this@ExtrasTestApp)
            modules(module {
                single { AnalyticsHelper(BuildType(isDebug = true, isBilling = false)) }
                single { getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager }
                single { NotificationHelper(this@ExtrasTestApp, getSystemService(NotificationManager::class.java)!!, "Lois") }
                single<LogDatabase> { DatabaseImpl(this@ExtrasTestApp) }
                single<AppLogRepository> { AppLogRepositoryImpl(DeviceImpl(this@ExtrasTestApp), storage, get()) }
                factory { AppLogStatusUseCase(get()) }
                viewModel { FunnelEventVM(get(), get()) }
            })
        }
    }
}
