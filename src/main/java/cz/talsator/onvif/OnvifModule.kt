/*
 * Koin module that binds OnvifService to a singleton OnvifImpl built with the injected
 * WifiManager.
 */
package cz.talsator.onvif

import org.koin.dsl.module

val onvifModule = module {
    single<OnvifService> { OnvifImpl(wifiManager = get()) }
}
