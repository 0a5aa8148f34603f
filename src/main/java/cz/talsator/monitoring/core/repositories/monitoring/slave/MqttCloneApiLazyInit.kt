/*
 * Fetches MqttCloneApi from Koin when invoked, with the same scope rule as the other lazy-init
 * factories here.
 */
package cz.talsator.monitoring.core.repositories.monitoring.slave

import cz.talsator.monitoring.messenger.clone.MqttCloneApi

import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class MqttCloneApiLazyInit(
    private val component: KoinComponent, private val qualifier: Qualifier?,
    private val function: ParametersDefinition? ) : Function0<MqttCloneApi> {
    override fun invoke(): MqttCloneApi {
        // If Koin has no matching definition, get throws, so the failure shows up at the first
        // invoke rather than at construction.
        return (if (component is KoinScopeComponent) component.scope else component.getKoin().scopeRegistry.rootScope).get(MqttCloneApi::class, qualifier, function)
    }
}
