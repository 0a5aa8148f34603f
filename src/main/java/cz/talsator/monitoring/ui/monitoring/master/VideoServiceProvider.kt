package cz.talsator.monitoring.ui.monitoring.master

import app.healthcheck.HealthCheckReportCreator
import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

/**
 * Resolves the dependency from the component's own scope, or from the root scope
 * when the component has none.
 */
internal class VideoServiceProvider(
    private val koinComponent: KoinComponent,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?
) : () -> HealthCheckReportCreator {
    /**
     * Looks the instance up on every call instead of caching it, so each call sees the current
     * scope's binding. Koin throws if nothing matches.
     */
    @OptIn(org.koin.core.annotation.KoinInternalApi::class)
    override fun invoke(): HealthCheckReportCreator {
        // A component with its own scope resolves there. Otherwise the root scope is used, so
        // scoped-only definitions are unreachable from it.
        return (if (koinComponent is KoinScopeComponent) {
            koinComponent.scope
        } else koinComponent.getKoin().scopeRegistry.rootScope)
            .get(HealthCheckReportCreator::class, qualifier, parameters)
    }
}
