/*
 * Defers getting ProcessRemoteVideoRecordingUseCase from Koin until invoke runs, and repeats the
 * lookup on every call, returning the result as Any?.
 */
package cz.talsator.monitoring.ui.monitoring.slave

import app.domain.ProcessRemoteVideoRecordingUseCase
import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class ProcessRemoteVideoRecordingUseCaseProvider(
    private val koinAware: KoinComponent,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?
) : () -> Any? {
    /**
     * The opt-in is required because the root scope is read from Koin's scope registry, which is
     * an internal API.
     */
    @OptIn(org.koin.core.annotation.KoinInternalApi::class)
    override fun invoke(): Any? {
        // A KoinScopeComponent's own scope is used first, and the root scope answers otherwise.
        val scope = if (koinAware is KoinScopeComponent) {
            koinAware.scope
        } else {
            koinAware.getKoin().scopeRegistry.rootScope
        }
        return scope.get(
            ProcessRemoteVideoRecordingUseCase::class,
            qualifier,
            parameters
        )
    }
}
