/*
 * Sets up the application process. onCreate starts Koin with properties taken from string
 * resources and with modules configured by the build type. It then takes the analytics,
 * notification and activity manager services from that graph, installs the crash screen handler,
 * subscribes to the process lifecycle and starts the AppLovin SDK. The three lateinit fields
 * filled there are read later by onStateChanged and onTrimMemory. So Koin must start before those
 * lookups, and the lifecycle observer must be registered only after them. Memory trim callbacks
 * are reported to both analytics and the log.
 */
package cz.talsator.monitoring

import app.analytics2.AnalyticsHelper
import android.app.ActivityManager
import android.app.Application
import android.content.ComponentCallbacks2
import android.content.Context
import android.os.Build
import androidx.multidex.MultiDex
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import app.di3.AppModule
import app.di3.createMonitoringModule
import cat.ereza.customactivityoncrash.config.CaocConfig
import coil.ImageLoader
import coil.ImageLoaderFactory
import com.applovin.sdk.AppLovinSdk
import com.applovin.sdk.AppLovinSdkConfiguration
import com.applovin.sdk.AppLovinSdkInitializationConfiguration
import com.safedk.android.internal.DexBridge
import com.safedk.android.utils.Logger
import cz.talsator.monitoring.device.log.Logging
import cz.talsator.monitoring.device.models.BuildType
import cz.talsator.monitoring.helpers.NotificationHelper
import cz.talsator.monitoring.ui.restart.RestartActivity
import cz.talsator.monitoring.ui.splash.SplashActivity
import cz.talsator.monitoring.webrtc.webRtcModule
import cz.talsator.onvif.onvifModule
import app.koin.device.createModule
import app.koin.device.module as deviceModule
import app.di2.appModule
import app.di2.createViewModelModule
import app.di2.getEmptyModule
import app.di2.getViewModelModule
import app.extensions.createImageLoader
import monitoring.module as messengerModule
import app.network.monitoringModule
import org.koin.android.ext.android.get
import org.koin.android.ext.koin.androidContext
import org.koin.android.ext.koin.androidLogger
import org.koin.core.context.startKoin
import org.koin.core.logger.Level

@Suppress("unused")
class App : Application(), ImageLoaderFactory, ComponentCallbacks2, LifecycleEventObserver {

    /**
     * Filled from Koin in onCreate; reading any of these three fields before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var analytics: AnalyticsHelper
    private lateinit var notifications: NotificationHelper
    private lateinit var activityManager: ActivityManager

    /**
     * Reads the current memory figures in bytes and joins total, available and low-memory
     * threshold with dashes, for example 4000-1200-300 for those byte values.
     */
    private fun getMemoryString(): String {
        val mi = ActivityManager.MemoryInfo()
        activityManager.getMemoryInfo(mi)
        return "${mi.totalMem}-${mi.availMem}-${mi.threshold}"
    }

    override fun onCreate() {
        Logger.d("SafeDK|SafeDK: App> Lcz/talsator/monitoring/App;->onCreate()V")
        DexBridge.appClassOnCreateBefore(this)
        super.onCreate()

        // Must run before the get() calls below, which resolve from the graph built here and throw
        // if no definition matches.
        startKoin {
            androidContext(applicationContext)

            // The Koin logger is attached only in debug builds, and then only for errors.
            if (buildType.isDebug) {
                androidLogger(Level.ERROR)
            }

            // Properties the modules can inject; User-Agent joins the version name and SDK level,
            // so version 2.1 on API 33 gives lois/2.1 Android/33.
            properties(
                mapOf(
                    "default_subject_name" to getString(R.string.default_subject_name),
                    "api_key" to getString(R.string.api_key),
                    "mqtt_base_topic" to getString(R.string.mqtt_base_topic),
                    "app_name" to getString(R.string.app_name),
                    "ios_core_version" to getString(R.string.ios_core_version),
                    "User-Agent" to "lois/${BuildConfig.VERSION_NAME} Android/${Build.VERSION.SDK_INT}"
                )
            )

            // Several modules take buildType; the WebRTC module gets true as its second argument
            // on API 28 (P) and above, false below.
            modules(
                listOf(
                    appModule,
                    getEmptyModule(),
                    getViewModelModule(),
                    createViewModelModule(buildType),
                    AppModule(buildType),
                    AppModule.monitoringModule(
                        buildType,
                        1924937357
                    ),
                    createMonitoringModule(buildType),
                    messengerModule,
                    webRtcModule(true, Build.VERSION.SDK_INT >= Build.VERSION_CODES.P),
                    onvifModule,
                    monitoringModule(buildType),
                    createModule(
                        foreignPurchasesKey = getString(R.string.foreignPurchases),
                        buildType = buildType,
                        remoteConfigDefaultsRes = R.xml.remote_config_defaults
                    ),
                    deviceModule
                )
            )
        }

        Logging.initCrashlytics(buildType, this)

        // These lookups need the graph above; notifications must be set before the observer is
        // registered, because onStateChanged reads it.
        analytics = get()
        notifications = get()
        activityManager = get()

        configureCrashHandler()
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)

        initAds()
        Logging.logInfo("App\$onCreate", "app started")
    }

    private fun initAds() {
        initAppLovin()
    }

    /**
     * Builds an init configuration from the key in resources with the max mediation provider, then
     * initializes the SDK asynchronously, calling onAppLovinInitialized when it finishes.
     */
    private fun initAppLovin() {
        val initConfig = AppLovinSdkInitializationConfiguration.builder(
            getString(R.string.app_lovin_key),
            this@App
        ).setMediationProvider("max")
        AppLovinSdk.getInstance(this@App).initialize(initConfig.build()) { onAppLovinInitialized(it) }
    }

    private fun onAppLovinInitialized(configuration: AppLovinSdkConfiguration) {
    }

    /**
     * After a crash, the error screen is RestartActivity with error details hidden, and restarting
     * leads to SplashActivity.
     */
    private fun configureCrashHandler() {
        CaocConfig.Builder.create()
            .backgroundMode(1)
            .showErrorDetails(false)
            .restartActivity(SplashActivity::class.java)
            .errorActivity(RestartActivity::class.java)
            .apply()
    }

    /**
     * Coil asks this factory for its singleton loader, built with the same buildType as the Koin
     * modules.
     */
    override fun newImageLoader(): ImageLoader = createImageLoader(this, buildType)

    companion object {

        // Computed once when the class loads; the second flag is true when the version name
        // contains billing, e.g. 3.0-billing, and false for 3.0.
        val buildType: BuildType = BuildType(
            BuildConfig.DEBUG,
            BuildConfig.VERSION_NAME.contains("billing")
        )
    }

    /**
     * Runs before onCreate, so classes in secondary dex files are reachable from the first line of
     * onCreate.
     */
    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
        MultiDex.install(this)
    }

    /**
     * Only ON_STOP, sent when the whole app goes to the background, is acted on; it marks
     * notifications as not foreground, and every other event is ignored.
     */
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        if (event == Lifecycle.Event.ON_STOP) {
            notifications.setForeground(false)
        }
    }

    /**
     * Both mappings must list the same levels: TRIM_MEMORY_UI_HIDDEN gives event memory_ui_hidden
     * and log text TRIM_MEMORY_UI_HIDDEN followed by the memory string, while any unlisted level
     * gives the unknown names.
     */
    override fun onTrimMemory(level: Int) {
        val event = when (level) {
            TRIM_MEMORY_COMPLETE -> "memory_complete"
            TRIM_MEMORY_RUNNING_CRITICAL -> "memory_running_critical"
            TRIM_MEMORY_MODERATE -> "memory_moderate"
            TRIM_MEMORY_UI_HIDDEN -> "memory_ui_hidden"
            TRIM_MEMORY_BACKGROUND -> "memory_background"
            TRIM_MEMORY_RUNNING_LOW -> "memory_running_low"
            TRIM_MEMORY_RUNNING_MODERATE -> "memory_running_moderate"
            else -> "memory_unknown"
        }

        val logMessage = when (level) {
            TRIM_MEMORY_COMPLETE -> "TRIM_MEMORY_COMPLETE"
            TRIM_MEMORY_RUNNING_CRITICAL -> "TRIM_MEMORY_RUNNING_CRITICAL"
            TRIM_MEMORY_MODERATE -> "TRIM_MEMORY_MODERATE"
            TRIM_MEMORY_UI_HIDDEN -> "TRIM_MEMORY_UI_HIDDEN"
            TRIM_MEMORY_BACKGROUND -> "TRIM_MEMORY_BACKGROUND"
            TRIM_MEMORY_RUNNING_LOW -> "TRIM_MEMORY_RUNNING_LOW"
            TRIM_MEMORY_RUNNING_MODERATE -> "TRIM_MEMORY_RUNNING_MODERATE"
            else -> "TRIM_MEMORY_UNKNOWN"
        }

        analytics.logEvent(event)
        Logging.logMemory("App\$onTrimMemory", "$logMessage (${getMemoryString()})")

        super.onTrimMemory(level)
    }
}
