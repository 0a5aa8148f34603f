/*
 * Resolves a TimePlanRepository from Koin on every call. It uses the component's own scope when it
 * implements KoinScopeComponent, otherwise the global container, with the given qualifier and
 * parameters.
 */
package cz.talsator.monitoring.ui.monitoring.slave

import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier
import app.alletor.TimePlanRepository

class TimePlanRepositoryProvider(
    private val koinAware: KoinComponent,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?
) : () -> TimePlanRepository {
    override fun invoke(): TimePlanRepository {
        return (koinAware as? KoinScopeComponent)?.scope?.get<TimePlanRepository>(
            qualifier,
            parameters
        )
            ?: koinAware.getKoin().get<TimePlanRepository>(qualifier, parameters)
    }
}
