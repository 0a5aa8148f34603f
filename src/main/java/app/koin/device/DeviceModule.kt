/*
 * Builds the Koin dependency graph for the device layer in two modules. The shared module
 * registers twelve Android system services as singletons, each looked up through ContextCompat
 * from a Context the scope must already provide. createModule builds the core module, whose
 * singletons are Gson, billing, device, remote config, storage, database, a database-backed logger
 * and a runtime, wired to each other through scope.get. Koin singles are built on first lookup, so
 * the order of definitions inside a module does not matter. The Application and Context
 * definitions must be loaded before anything is first requested.
 */
package app.koin.device

import android.app.ActivityManager
import android.app.Application
import android.app.KeyguardManager
import android.app.NotificationManager
import android.content.ClipboardManager
import android.content.Context
import android.hardware.camera2.CameraManager
import android.media.AudioManager
import android.net.ConnectivityManager
import android.net.nsd.NsdManager
import android.net.wifi.WifiManager
import android.os.PowerManager
import android.telephony.TelephonyManager
import android.view.inputmethod.InputMethodManager
import androidx.annotation.XmlRes
import androidx.core.content.ContextCompat
import ping.PingProvider
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import cz.talsator.monitoring.device.adapters.DateTimeAdapter
import cz.talsator.monitoring.device.adapters.NullableTypeAdapterFactory
import cz.talsator.monitoring.device.billing.BillingImpl
import cz.talsator.monitoring.device.billing.PurchaseManager
import cz.talsator.monitoring.device.config.RemoteConfig
import cz.talsator.monitoring.device.config.RemoteConfigImpl
import cz.talsator.monitoring.device.database.AppLogRepository
import cz.talsator.monitoring.device.database.DatabaseImpl
import cz.talsator.monitoring.device.device.DeviceImpl
import cz.talsator.monitoring.device.device.DeviceService
import cz.talsator.monitoring.device.log.DatabaseLoggerImpl
import cz.talsator.monitoring.device.log.LogWriter
import cz.talsator.monitoring.device.models.BuildType
import cz.talsator.monitoring.device.runtime.RuntimeImpl
import cz.talsator.monitoring.device.storage.MonitoringStorage
import cz.talsator.monitoring.device.storage.StorageImpl
import org.joda.time.DateTime
import org.koin.core.module.Module
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import org.koin.dsl.module

/**
 * Built once, when the file's top-level properties are initialised, so every read of module
 * returns this same instance.
 */
private val deviceModule: Module = module {
    registerSystemServices(this)
}

/**
 * Exposes the shared system-service module; unlike createModule, repeated reads never build a
 * second copy.
 */
val module: Module
    get() = deviceModule

/**
 * Resolves the Application singleton from the scope, and Koin throws if no Application definition
 * is loaded; createStorage and createDatabase depend on it the same way.
 */
private fun createDevice(scope: Scope, parametersHolder: ParametersHolder): DeviceService
{
    return DeviceImpl(
        app = scope.get<Application>(),
    )
}

/**
 * The first three arguments are captured when createModule runs, not read from parametersHolder,
 * so RemoteConfig sees the values given to that createModule call. The Gson it receives is the
 * singleton built by createGson in the same module.
 */
private fun createRemoteConfig(
    foreignPurchasesKey: String,
    buildType: BuildType,
    remoteConfigDefaultsRes: Int?,
    scope: Scope,
    parametersHolder: ParametersHolder,
): RemoteConfig
{
    return RemoteConfigImpl(
        gson = scope.get<Gson>(),
        foreignPurchasesKey = foreignPurchasesKey,
        buildType = buildType,
        remoteConfigDefaultsRes = remoteConfigDefaultsRes,
    )
}

private fun createStorage(scope: Scope, parametersHolder: ParametersHolder): MonitoringStorage
{
    return StorageImpl(
        app = scope.get<Application>(),
    )
}

private fun createDatabase(scope: Scope, parametersHolder: ParametersHolder): AppLogRepository
{
    return DatabaseImpl(
        app = scope.get<Application>(),
    )
}

/**
 * Passes the AppLogRepository singleton, so the logger writes through the same DatabaseImpl
 * instance that every other consumer of AppLogRepository gets.
 */
private fun createDatabaseLogger(scope: Scope, parametersHolder: ParametersHolder): LogWriter
{
    return DatabaseLoggerImpl(
        database = scope.get<AppLogRepository>(),
    )
}

/**
 * RuntimeImpl needs nothing from the graph and is exposed only under the PingProvider type.
 */
private fun createRuntime(scope: Scope, parametersHolder: ParametersHolder): PingProvider
{
    return RuntimeImpl()
}

/**
 * Inside each single block, this is the Koin Scope doing the resolution, and the factories use it
 * to fetch Context. Because the definitions are singletons, each factory runs at most once per
 * Koin container.
 */
private fun registerSystemServices(module: Module)
{
    module.single { parametersHolder ->
        createActivityManager(this, parametersHolder)
    }
    module.single { parametersHolder ->
        createCameraManager(this, parametersHolder)
    }
    module.single { parametersHolder ->
        createInputMethodManager(this, parametersHolder)
    }
    module.single { parametersHolder ->
        createNsdManager(this, parametersHolder)
    }
    module.single { parametersHolder ->
        createWifiManager(this, parametersHolder)
    }
    module.single { parametersHolder ->
        createAudioManager(this, parametersHolder)
    }
    module.single { parametersHolder ->
        createConnectivityManager(this, parametersHolder)
    }
    module.single { parametersHolder ->
        createPowerManager(this, parametersHolder)
    }
    module.single { parametersHolder ->
        createNotificationManager(this, parametersHolder)
    }
    module.single { parametersHolder ->
        createTelephonyManager(this, parametersHolder)
    }
    module.single { parametersHolder ->
        createClipboardManager(this, parametersHolder)
    }
    module.single { parametersHolder ->
        createKeyguardManager(this, parametersHolder)
    }
}

/**
 * Every system-service factory follows this shape: ContextCompat.getSystemService returns the
 * service for the given class, or null when the platform does not provide it, hence the nullable
 * return types.
 */
private fun createActivityManager(
    scope: Scope,
    parametersHolder: ParametersHolder,
): ActivityManager?
{
    val context = scope.get<Context>()
    return ContextCompat.getSystemService(context, ActivityManager::class.java)
}

private fun createCameraManager(
    scope: Scope,
    parametersHolder: ParametersHolder,
): CameraManager?
{
    val context = scope.get<Context>()
    return ContextCompat.getSystemService(context, CameraManager::class.java)
}

private fun createClipboardManager(
    scope: Scope,
    parametersHolder: ParametersHolder,
): ClipboardManager?
{
    val context = scope.get<Context>()
    return ContextCompat.getSystemService(context, ClipboardManager::class.java)
}

private fun createKeyguardManager(
    scope: Scope,
    parametersHolder: ParametersHolder,
): KeyguardManager?
{
    val context = scope.get<Context>()
    return ContextCompat.getSystemService(context, KeyguardManager::class.java)
}

private fun createInputMethodManager(
    scope: Scope,
    parametersHolder: ParametersHolder,
): InputMethodManager?
{
    val context = scope.get<Context>()
    return ContextCompat.getSystemService(context, InputMethodManager::class.java)
}

private fun createNsdManager(
    scope: Scope,
    parametersHolder: ParametersHolder,
): NsdManager?
{
    val context = scope.get<Context>()
    return ContextCompat.getSystemService(context, NsdManager::class.java)
}

private fun createWifiManager(
    scope: Scope,
    parametersHolder: ParametersHolder,
): WifiManager?
{
    val context = scope.get<Context>()
    return ContextCompat.getSystemService(context, WifiManager::class.java)
}

private fun createAudioManager(
    scope: Scope,
    parametersHolder: ParametersHolder,
): AudioManager?
{
    val context = scope.get<Context>()
    return ContextCompat.getSystemService(context, AudioManager::class.java)
}

private fun createConnectivityManager(
    scope: Scope,
    parametersHolder: ParametersHolder,
): ConnectivityManager?
{
    val context = scope.get<Context>()
    return ContextCompat.getSystemService(context, ConnectivityManager::class.java)
}

private fun createPowerManager(
    scope: Scope,
    parametersHolder: ParametersHolder,
): PowerManager?
{
    val context = scope.get<Context>()
    return ContextCompat.getSystemService(context, PowerManager::class.java)
}

private fun createNotificationManager(
    scope: Scope,
    parametersHolder: ParametersHolder,
): NotificationManager?
{
    val context = scope.get<Context>()
    return ContextCompat.getSystemService(context, NotificationManager::class.java)
}

private fun createTelephonyManager(
    scope: Scope,
    parametersHolder: ParametersHolder,
): TelephonyManager?
{
    val context = scope.get<Context>()
    return ContextCompat.getSystemService(context, TelephonyManager::class.java)
}

/**
 * Returns a new Module on every call, so two calls with different arguments produce two
 * independent definition sets. remoteConfigDefaultsRes may be null and is forwarded unchanged to
 * RemoteConfigImpl.
 */
fun createModule(
    foreignPurchasesKey: String,
    buildType: BuildType,
    @XmlRes remoteConfigDefaultsRes: Int?,
): Module
{
    return module {
        registerCoreServices(foreignPurchasesKey, buildType, remoteConfigDefaultsRes, this)
    }
}

private fun registerCoreServices(
    foreignPurchasesKey: String,
    buildType: BuildType,
    remoteConfigDefaultsRes: Int?,
    module: Module,
)
{
    // Because singles are created on first lookup, RemoteConfig can depend on Gson wherever either
    // line sits in this block.
    module.single { parametersHolder -> createGson(this, parametersHolder) }
    module.single { parametersHolder -> createBilling(this, parametersHolder) }
    module.single { parametersHolder -> createDevice(this, parametersHolder) }
    module.single { parametersHolder ->
        createRemoteConfig(
            foreignPurchasesKey,
            buildType,
            remoteConfigDefaultsRes,
            this,
            parametersHolder
        )
    }
    module.single { parametersHolder -> createStorage(this, parametersHolder) }
    module.single { parametersHolder -> createDatabase(this, parametersHolder) }
    module.single { parametersHolder -> createDatabaseLogger(this, parametersHolder) }
    module.single { parametersHolder -> createRuntime(this, parametersHolder) }
}

/**
 * GsonBuilder gives later registrations priority, so NullableTypeAdapterFactory is asked about
 * each type, DateTime included, before the DateTime adapter. The DateTime adapter applies only
 * when that factory returns no adapter.
 */
private fun createGson(scope: Scope, parametersHolder: ParametersHolder): Gson
{
    return GsonBuilder()
        .registerTypeAdapter(DateTime::class.java, DateTimeAdapter())
        .registerTypeAdapterFactory(NullableTypeAdapterFactory())
        .create()
}

/**
 * Takes the generic Context rather than Application, and scope.get fails at first lookup if no
 * Context definition is loaded.
 */
private fun createBilling(scope: Scope, parametersHolder: ParametersHolder): PurchaseManager
{
    return BillingImpl(
        context = scope.get<Context>(),
    )
}
