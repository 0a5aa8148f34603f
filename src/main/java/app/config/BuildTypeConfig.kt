package app.config

import cz.talsator.monitoring.device.models.BuildType

/**
 * The build type the core module was built with, bound as a Koin single (AppModule).
 */
class BuildTypeConfig(val buildType: BuildType)
