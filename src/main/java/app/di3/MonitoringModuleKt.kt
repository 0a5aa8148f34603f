/*
 * Returns a Koin module with no definitions, whatever build type is passed.
 */
package app.di3

import cz.talsator.monitoring.device.models.BuildType
import org.koin.core.module.Module
import org.koin.dsl.module

fun createMonitoringModule(buildType: BuildType): Module {
    return module {
    }
}
