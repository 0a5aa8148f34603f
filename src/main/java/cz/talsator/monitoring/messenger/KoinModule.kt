/*
 * Registers the messenger layer's services with Koin. Each API interface is bound to one lazily
 * created singleton, built by a private Scope factory. The factories take collaborators from the
 * container with get() and configuration strings with getProperty(). The module needs a Koin
 * application that has an Android context and sets the mqtt_base_topic and ios_core_version
 * properties before any of these singletons is first requested.
 */
package cz.talsator.monitoring.messenger

import android.bluetooth.BluetoothManager
import android.content.Context
import cz.talsator.monitoring.messenger.clone.MqttCloneApi
import cz.talsator.monitoring.messenger.clone.MqttCloneImpl
import cz.talsator.monitoring.messenger.local.LocalMqttBrokerApi
import cz.talsator.monitoring.messenger.local.LocalMqttBrokerImpl
import cz.talsator.monitoring.messenger.repositories.common.MqttCommonApi
import cz.talsator.monitoring.messenger.repositories.common.MqttCommonImpl
import cz.talsator.monitoring.messenger.repositories.deviceDiscovery.MqttDeviceDiscoveryApi
import cz.talsator.monitoring.messenger.repositories.deviceDiscovery.MqttDeviceDiscoveryImpl
import cz.talsator.monitoring.messenger.repositories.pairing.consumer.MqttPairingConsumerApi
import cz.talsator.monitoring.messenger.repositories.pairing.consumer.MqttPairingConsumerImpl
import cz.talsator.monitoring.messenger.repositories.pairing.producer.MqttPairingProducerApi
import cz.talsator.monitoring.messenger.repositories.pairing.producer.MqttPairingProducerImpl
import org.koin.android.ext.koin.androidApplication
import org.koin.android.ext.koin.androidContext
import org.koin.core.module.Module
import org.koin.core.scope.Scope
import org.koin.dsl.module

val messengerModule = module {
    defineDefinitions(this)
}

private fun defineDefinitions(module: Module) {
    with(module) {
        // single binds by the declared interface type, so consumers must ask for
        // LocalMqttBrokerApi and the others, not the Impl classes; each instance is built on first
        // request and shared after that.
        single<LocalMqttBrokerApi> { createLocalMqttBrokerApi() }
        single<MqttCloneApi> { createMqttCloneApi() }
        single<MqttCommonApi> { createMqttCommonApi() }
        single<MqttPairingConsumerApi> { createMqttPairingConsumerApi() }
        single<MqttPairingProducerApi> { createMqttPairingProducerApi() }
        single<MqttDeviceDiscoveryApi> { createMqttDeviceDiscoveryApi() }
        single<BluetoothManager> { createBluetoothManager() }
    }
}

private fun Scope.createLocalMqttBrokerApi(): LocalMqttBrokerApi =
    LocalMqttBrokerImpl(androidContext())

/**
 * get() resolves the constructor argument from the container by its parameter type.
 */
private fun Scope.createMqttCloneApi(): MqttCloneApi =
    MqttCloneImpl(get(), getProperty("mqtt_base_topic"))

private fun Scope.createMqttCommonApi(): MqttCommonApi =
    MqttCommonImpl(get())

/**
 * The pairing and discovery factories share one shape: the Application, a dependency resolved from
 * the container and the same ios_core_version property.
 */
private fun Scope.createMqttPairingConsumerApi(): MqttPairingConsumerApi =
    MqttPairingConsumerImpl(
        androidApplication(),
        get(),
        getProperty("ios_core_version")
    )

private fun Scope.createMqttPairingProducerApi(): MqttPairingProducerApi =
    MqttPairingProducerImpl(
        androidApplication(),
        get(),
        getProperty("ios_core_version")
    )

private fun Scope.createMqttDeviceDiscoveryApi(): MqttDeviceDiscoveryApi =
    MqttDeviceDiscoveryImpl(
        androidApplication(),
        get(),
        getProperty("ios_core_version")
    )

private fun Scope.createBluetoothManager(): BluetoothManager =
    androidContext().getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager
