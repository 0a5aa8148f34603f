package cz.talsator.onvif

import dsl.module

val onvifModule = module {
    // Registered as one shared instance; its WifiManager is resolved from the same container
    // through get().
    single<OnvifService> { OnvifImpl(wifiManager = get()) }
}
