/*
 * Looks up a MonitoringSettingsRepository from Koin on every call. It uses the component's scope
 * when it implements KoinScopeComponent, otherwise the root scope reached explicitly through the
 * scope registry.
 */
package cz.talsator.monitoring.ui.monitoring.slave

import monitoring.MonitoringSettingsRepository
import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class MonitoringSettingsRepositoryProvider(
    private val koinAware: KoinComponent,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?
) : () -> MonitoringSettingsRepository {
    override fun invoke(): MonitoringSettingsRepository {
        // A scoped Koin lookup that finds no definition throws rather than returning null, so the
        // root-scope branch does not cover missing scoped definitions.
        return (koinAware as? KoinScopeComponent)?.scope?.get<MonitoringSettingsRepository>(
            qualifier,
            parameters
        )
            ?: koinAware.getKoin().scopeRegistry.rootScope.get<MonitoringSettingsRepository>(
                qualifier,
                parameters
            )
    }
}
