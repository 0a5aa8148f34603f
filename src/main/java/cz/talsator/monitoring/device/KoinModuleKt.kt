/*
 * Builds the Koin dependency graph for the device layer, in two modules. The first, kept in a
 * private value and exposed through getModule, registers Android system services. Each of those
 * services is looked up from a Context that some other module must register. The second is built
 * by createMonitoringModule, which captures the billing key, build type and remote-config defaults
 * resource in closures. It registers a shared Gson instance and each device implementation under
 * its API interface. Because both modules use single, each object is created once per Koin
 * container and then reused by every consumer.
 */
package cz.talsator.monitoring.device

import android.app.ActivityManager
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
import com.google.gson.GsonBuilder
import cz.talsator.monitoring.device.adapters.DateTimeAdapter
import cz.talsator.monitoring.device.adapters.NullableTypeAdapterFactory
import cz.talsator.monitoring.device.billing.BillingApi
import cz.talsator.monitoring.device.billing.BillingImpl
import cz.talsator.monitoring.device.config.RemoteConfigApi
import cz.talsator.monitoring.device.config.RemoteConfigImpl
import cz.talsator.monitoring.device.database.DatabaseApi
import cz.talsator.monitoring.device.database.DatabaseImpl
import cz.talsator.monitoring.device.device.DeviceApi
import cz.talsator.monitoring.device.device.DeviceImpl
import cz.talsator.monitoring.device.log.DatabaseLoggerApi
import cz.talsator.monitoring.device.log.DatabaseLoggerImpl
import cz.talsator.monitoring.device.models.BuildType
import cz.talsator.monitoring.device.runtime.RuntimeApi
import cz.talsator.monitoring.device.runtime.RuntimeImpl
import cz.talsator.monitoring.device.storage.StorageApi
import cz.talsator.monitoring.device.storage.StorageImpl
import org.joda.time.DateTime
import org.koin.core.module.Module
import org.koin.dsl.module

/**
 * Built once when the file is loaded, so every getModule call hands out this same module instance.
 */
private val module = module {
    registerSystemServices()
}

/**
 * Each definition calls get<Context>() when it is resolved. Resolution fails if no loaded module
 * provides a Context.
 */
private fun Module.registerSystemServices() {
    single { get<Context>().createActivityManager() }
    single { get<Context>().createCameraManager() }
    single { get<Context>().createInputMethodManager() }
    single { get<Context>().createNsdManager() }
    single { get<Context>().createWifiManager() }
    single { get<Context>().createAudioManager() }
    single { get<Context>().createConnectivityManager() }
    single { get<Context>().createPowerManager() }
    single { get<Context>().createNotificationManager() }
    single { get<Context>().createTelephonyManager() }
    single { get<Context>().createClipboardManager() }
    single { get<Context>().createKeyguardManager() }
}

/**
 * Each call builds a new module. The three arguments are stored in the RemoteConfigImpl
 * definition's closure, and a null remoteConfigDefaultsRes is passed through unchanged.
 */
fun createMonitoringModule(foreignPurchasesKey: String, buildType: BuildType, @XmlRes remoteConfigDefaultsRes: Int?) = module {
    registerDeviceDefinitions(foreignPurchasesKey, buildType, remoteConfigDefaultsRes)
}

private fun Module.registerDeviceDefinitions(
    foreignPurchasesKey: String,
    buildType: BuildType,
    remoteConfigDefaultsRes: Int?
) {
    // A single Gson instance, so every consumer that asks for Gson shares the same configured
    // adapters.
    single { createGson() }
    // The cast sets the registered type to BillingApi, so consumers must request the interface;
    // asking for BillingImpl itself finds no definition.
    single { BillingImpl(get()) as BillingApi }
    single { DeviceImpl(get()) as DeviceApi }
    // Resolved lazily, so the captured key, build type and resource id reach RemoteConfigImpl only
    // on first injection.
    single { RemoteConfigImpl(get(), foreignPurchasesKey, buildType, remoteConfigDefaultsRes) as RemoteConfigApi }
    single { StorageImpl(get()) as StorageApi }
    single { DatabaseImpl(get()) as DatabaseApi }
    single { DatabaseLoggerImpl(get()) as DatabaseLoggerApi }
    // Takes no dependencies, unlike the other implementations, which each resolve one from the
    // container.
    single { RuntimeImpl() as RuntimeApi }
}

/**
 * Returns the shared system-services module rather than building a new one.
 */
fun getModule() = module
/**
 * Passes DateTimeAdapter with the DateTime class to registerTypeAdapter, then registers NullableTypeAdapterFactory
 * before create builds the immutable Gson.
 */
private fun Module.createGson() = GsonBuilder()
    .registerTypeAdapter(DateTime::class.java, DateTimeAdapter())
    .registerTypeAdapterFactory(NullableTypeAdapterFactory())
    .create()

/**
 * ContextCompat.getSystemService returns null when the service is not available, so the result
 * type is declared nullable here; the other helpers get their nullable type by inference.
 */
private fun Context.createActivityManager(): ActivityManager? =
    ContextCompat.getSystemService(this, ActivityManager::class.java)

private fun Context.createCameraManager() =
    ContextCompat.getSystemService(this, CameraManager::class.java)

private fun Context.createClipboardManager() =
    ContextCompat.getSystemService(this, ClipboardManager::class.java)

private fun Context.createKeyguardManager() =
    ContextCompat.getSystemService(this, KeyguardManager::class.java)

private fun Context.createInputMethodManager() =
    ContextCompat.getSystemService(this, InputMethodManager::class.java)

private fun Context.createNsdManager() = ContextCompat.getSystemService(this, NsdManager::class.java)

private fun Context.createWifiManager() = ContextCompat.getSystemService(this, WifiManager::class.java)

private fun Context.createAudioManager() =
    ContextCompat.getSystemService(this, AudioManager::class.java)

private fun Context.createConnectivityManager() =
    ContextCompat.getSystemService(this, ConnectivityManager::class.java)

private fun Context.createPowerManager() =
    ContextCompat.getSystemService(this, PowerManager::class.java)

private fun Context.createNotificationManager() =
    ContextCompat.getSystemService(this, NotificationManager::class.java)

private fun Context.createTelephonyManager() =
    ContextCompat.getSystemService(this, TelephonyManager::class.java)
