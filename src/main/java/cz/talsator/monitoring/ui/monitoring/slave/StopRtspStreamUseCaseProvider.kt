/*
 * Internal function-style provider of StopRtspStreamUseCase that resolves it from Koin on every
 * call. It prefers the component's scope when it implements KoinScopeComponent, otherwise it uses
 * the global container, passing the same qualifier and parameters.
 */
package cz.talsator.monitoring.ui.monitoring.slave

import app.domain.StopRtspStreamUseCase
import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

internal class StopRtspStreamUseCaseProvider(
    private val koinAware: KoinComponent,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?
) : () -> StopRtspStreamUseCase {
    override fun invoke(): StopRtspStreamUseCase {
        return (koinAware as? KoinScopeComponent)?.scope?.get<StopRtspStreamUseCase>(
            qualifier,
            parameters
        )
            ?: koinAware.getKoin().get<StopRtspStreamUseCase>(
                qualifier,
                parameters
            )
    }
}
