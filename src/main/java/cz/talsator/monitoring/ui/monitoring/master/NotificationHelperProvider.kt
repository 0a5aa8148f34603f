package cz.talsator.monitoring.ui.monitoring.master

import cz.talsator.monitoring.helpers.NotificationHelper
import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

/**
 * Resolves the dependency from the component's own scope, or from the root scope
 * when the component has none.
 */
class NotificationHelperProvider(
    private val koinComponent: KoinComponent,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?
) : () -> NotificationHelper {
    /**
     * Resolves again on every call with no caching. The qualifier and parameters pass straight to
     * Koin, which throws if no matching definition exists.
     */
    @OptIn(org.koin.core.annotation.KoinInternalApi::class)
    override fun invoke(): NotificationHelper {
        // Scoped components resolve from their own scope and others from the root scope, so
        // scoped-only bindings are invisible to non-scoped callers.
        return (if (koinComponent is KoinScopeComponent) {
            koinComponent.scope
        } else koinComponent.getKoin().scopeRegistry.rootScope)
            .get(NotificationHelper::class, qualifier, parameters)
    }
}
