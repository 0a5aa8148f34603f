/*
 * Wraps a Koin lookup of StartRtspStreamUseCase in a no-argument function that returns Any? and
 * runs the lookup anew on each invoke.
 */
package cz.talsator.monitoring.ui.monitoring.slave

import app.domain.StartRtspStreamUseCase
import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class StartRtspStreamUseCaseProvider(
    private val koinAware: KoinComponent,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?
) : () -> Any? {
    @OptIn(org.koin.core.annotation.KoinInternalApi::class)
    override fun invoke(): Any? {
        // Components that carry a scope get the instance from that scope, and all others get it
        // from the root scope through the internal registry.
        val scope = if (koinAware is KoinScopeComponent) {
            koinAware.scope
        } else {
            koinAware.getKoin().scopeRegistry.rootScope
        }
        return scope.get(
            StartRtspStreamUseCase::class,
            qualifier,
            parameters
        )
    }
}
