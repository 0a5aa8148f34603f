/*
 * Resolves DeleteActualSubjectUseCase from Koin each time it is invoked and returns it as Any?, so
 * the caller has to cast it. A KoinScopeComponent is asked through its own scope and any other
 * component through the root scope, always with the stored qualifier and parameters.
 */
package cz.talsator.monitoring.ui.monitoring.slave

import app.domain.DeleteActualSubjectUseCase
import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class DeleteActualSubjectUseCaseProvider(
    private val koinAware: KoinComponent,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?
) : () -> Any? {
    @OptIn(org.koin.core.annotation.KoinInternalApi::class)
    override fun invoke(): Any? {
        val scope = if (koinAware is KoinScopeComponent) {
            koinAware.scope
        } else {
            koinAware.getKoin().scopeRegistry.rootScope
        }
        return scope.get(
            DeleteActualSubjectUseCase::class,
            qualifier,
            parameters
        )
    }
}
