package cz.talsator.monitoring.ui.monitoring.master

import cz.talsator.monitoring.core.repositories.subject.SubjectRepository
import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

/**
 * Resolves the dependency from the component's own scope, or from the root scope
 * when the component has none.
 */
class SubjectRepositoryProvider(
    private val koinComponent: KoinComponent,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?
) : () -> SubjectRepository {
    /**
     * Resolves again on every call with no caching. The qualifier and parameters are passed
     * unchanged to Koin, which throws when no matching definition exists.
     */
    @OptIn(org.koin.core.annotation.KoinInternalApi::class)
    override fun invoke(): SubjectRepository {
        // Scoped components use their own scope, and plain components fall back to the root scope.
        // A definition must be reachable from whichever one applies.
        return (if (koinComponent is KoinScopeComponent) {
            koinComponent.scope
        } else koinComponent.getKoin().scopeRegistry.rootScope)
            .get(SubjectRepository::class, qualifier, parameters)
    }
}
