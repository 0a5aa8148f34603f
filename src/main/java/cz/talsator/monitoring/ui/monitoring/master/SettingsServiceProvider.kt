package cz.talsator.monitoring.ui.monitoring.master

import app.domain.GetSubjectAuthUseCase
import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

/**
 * Resolves the dependency from the component's own scope, or from the root scope
 * when the component has none.
 */
class SettingsServiceProvider(
    private val koinComponent: KoinComponent,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?
) : () -> GetSubjectAuthUseCase {
    /**
     * Looks the instance up on every call instead of caching it. Koin throws when no definition
     * matches the type, qualifier and parameters.
     */
    @OptIn(org.koin.core.annotation.KoinInternalApi::class)
    override fun invoke(): GetSubjectAuthUseCase {
        // The component's own scope is used when it has one. Otherwise the root scope is used,
        // which cannot see definitions that exist only inside a scope.
        return (if (koinComponent is KoinScopeComponent) {
            koinComponent.scope
        } else koinComponent.getKoin().scopeRegistry.rootScope)
            .get(GetSubjectAuthUseCase::class, qualifier, parameters)
    }
}
