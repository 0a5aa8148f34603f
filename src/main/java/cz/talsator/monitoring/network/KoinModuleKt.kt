/*
 * Builds the Koin module that provides NetworkApi as one shared NetworkImpl, configured with the
 * given build type.
 */
package cz.talsator.monitoring.network

import android.app.Application
import android.net.ConnectivityManager
import com.google.gson.Gson
import cz.talsator.monitoring.device.device.DeviceApi
import cz.talsator.monitoring.device.models.BuildType
import cz.talsator.monitoring.device.storage.StorageApi
import org.koin.core.module.Module
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import org.koin.dsl.module

fun networkModule(buildType: BuildType): Module = module {
    registerNetworkApi(buildType)
}

private fun Module.registerNetworkApi(type: BuildType) {
    // Koin creates the instance on first request, so Application, StorageApi, DeviceApi, Gson,
    // ConnectivityManager and the api_key and User-Agent properties must be registered by then.
    single<NetworkApi> { createNetworkApi(type, it) }
}

private fun Scope.createNetworkApi(type: BuildType, parametersHolder: ParametersHolder): NetworkApi {
    return NetworkImpl(
        get<Application>(),
        get<StorageApi>(),
        get<DeviceApi>(),
        get<Gson>(),
        get<ConnectivityManager>(),
        getProperty<String>("api_key"),
        getProperty<String>("User-Agent"),
        type,
    )
}
