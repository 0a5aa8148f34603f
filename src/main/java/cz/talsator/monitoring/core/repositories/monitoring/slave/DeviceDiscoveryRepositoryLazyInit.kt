/*
 * Resolves a DeviceDiscoveryRepositoryApi from Koin each time it is invoked, so it fits anywhere a
 * no-argument factory is expected.
 */
package cz.talsator.monitoring.core.repositories.monitoring.slave

import cz.talsator.monitoring.core.repositories.deviceDiscovery.DeviceDiscoveryRepositoryApi

import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class DeviceDiscoveryRepositoryLazyInit(
    private val component: KoinComponent, private val qualifier: Qualifier?,
    private val function: ParametersDefinition? ) : Function0<DeviceDiscoveryRepositoryApi> {
    @OptIn(org.koin.core.annotation.KoinInternalApi::class)
    override fun invoke(): DeviceDiscoveryRepositoryApi {
        // Scope components resolve from their own scope and other components from the root scope;
        // a null qualifier selects the unqualified definition.
        return (if (component is KoinScopeComponent) component.scope else component.getKoin().scopeRegistry.rootScope).get(DeviceDiscoveryRepositoryApi::class, qualifier, function)
    }
}
