/*
 * Fetches StartRecordingVideoUseCase through Koin each time the function is called, using the
 * qualifier and parameters captured when it was created; the result comes back as Any?.
 */
package cz.talsator.monitoring.ui.monitoring.slave

import app.domain.StartRecordingVideoUseCase
import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class StartRecordingVideoUseCaseProvider(
    private val koinAware: KoinComponent,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?
) : () -> Any? {
    @OptIn(org.koin.core.annotation.KoinInternalApi::class)
    override fun invoke(): Any? {
        // The scope that is asked depends on the component: its own scope if it is a
        // KoinScopeComponent, and the root scope if not.
        val scope = if (koinAware is KoinScopeComponent) {
            koinAware.scope
        } else {
            koinAware.getKoin().scopeRegistry.rootScope
        }
        return scope.get(
            StartRecordingVideoUseCase::class,
            qualifier,
            parameters
        )
    }
}
