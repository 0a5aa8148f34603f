/*
 * Declares the Koin module that wires MQTT messaging, pairing, device discovery and the Bluetooth
 * manager as singletons. The one broker instance also serves as the LocalMessenger, so both types
 * resolve to the same object. Several constructors read the Koin properties "mqtt_base_topic" and
 * "ios_core_version". These must be present when those singletons are first resolved, or the
 * lookup throws.
 */
package monitoring

import android.bluetooth.BluetoothManager
import android.content.Context
import bridge.CloneBridge
import bridge.CloneBridgeImpl
import com.google.gson.Gson
import pairing.consumer.MqttPairingConsumer
import pairing.consumer.PairingConsumer
import cz.talsator.monitoring.messenger.clone.MqttClone
import cz.talsator.monitoring.messenger.clone.MqttCloneImpl
import cz.talsator.monitoring.messenger.local.LocalMqttBroker
import cz.talsator.monitoring.messenger.local.LocalMqttBrokerImpl
import cz.talsator.monitoring.messenger.repositories.deviceDiscovery.MqttDeviceDiscovery
import cz.talsator.monitoring.messenger.repositories.deviceDiscovery.MqttDeviceDiscoveryImpl
import org.koin.android.ext.koin.androidApplication
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module
import pairing.producer.MqttPairingProducer
import pairing.producer.PairingProducer

val module = module {
    single<LocalMqttBroker> { LocalMqttBrokerImpl() }
    // Reuses the broker singleton instead of creating a second instance.
    single<cz.talsator.monitoring.messenger.local.LocalMessenger> { get<LocalMqttBroker>() }
    single<MqttClone> { MqttCloneImpl(get<Gson>(), getProperty("mqtt_base_topic")) }
    single<CloneBridge> { CloneBridgeImpl(get()) }
    single<PairingConsumer> { MqttPairingConsumer(get(), getProperty("ios_core_version")) }
    single<PairingProducer> { MqttPairingProducer(get(), getProperty("ios_core_version")) }
    single<MqttDeviceDiscovery> {
        MqttDeviceDiscoveryImpl(
            app = androidApplication(),
            mqtt = get(),
            iosCoreVersion = getProperty("ios_core_version")
        )
    }
    // Bound under the BluetoothManager type from the cast, so consumers ask for that type.
    single {
        androidContext().getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager
    }
}
