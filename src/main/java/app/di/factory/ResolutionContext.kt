package app.di.factory

import org.koin.core.logger.Logger
import org.koin.core.parameter.ParametersHolder
import scope.KoinScope

/**
 * Resolution context gathering Koin instances contexts for resolution
 */
class ResolutionContext(
    val logger: Logger,
    val scope: KoinScope,
    val parameters: ParametersHolder? = null
)
