package cz.talsator.monitoring.ui.monitoring.master

import app.domain.DeleteActualSubjectUseCase
import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

/**
 * Resolves the dependency from the component's own scope, or from the root scope
 * when the component has none.
 */
class StatusServiceProvider(
    private val koinComponent: KoinComponent,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?
) : () -> DeleteActualSubjectUseCase {
    /**
     * Resolves again on every call with no caching. The qualifier and parameters reach Koin
     * unchanged, and Koin throws if no matching definition exists.
     */
    @OptIn(org.koin.core.annotation.KoinInternalApi::class)
    override fun invoke(): DeleteActualSubjectUseCase {
        // A component that has a scope resolves there, and other components use the root scope. A
        // binding must exist in whichever scope applies.
        return (if (koinComponent is KoinScopeComponent) {
            koinComponent.scope
        } else koinComponent.getKoin().scopeRegistry.rootScope)
            .get(DeleteActualSubjectUseCase::class, qualifier, parameters)
    }
}
