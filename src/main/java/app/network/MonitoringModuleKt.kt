/*
 * Builds a Koin module that binds MonitoringApi to a NetworkImpl. Its dependencies are resolved
 * from the container, and its API key and User-Agent are read from Koin properties.
 */
package app.network

import org.koin.dsl.module
import cz.talsator.monitoring.device.models.BuildType
import org.koin.core.module.Module

fun monitoringModule(buildType: BuildType): Module = module {
    defineApiService(buildType, this)
}

private fun defineApiService(
    buildType: BuildType,
    module: Module,
) {
    // Koin's single creates one instance and reuses it for every request.
    module.single<MonitoringApi> {
        NetworkImpl(
            application = get(),
            storage = get(),
            deviceInfo = get(),
            gson = get(),
            connectivityManager = get(),
            apiKey = getProperty("api_key"),
            userAgentHeader = getProperty("User-Agent"),
            buildType = buildType,
        )
    }
}
