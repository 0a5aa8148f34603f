/*
 * Provides NetworkApi from Koin on each invoke, which defers the lookup until the value is
 * actually needed.
 */
package cz.talsator.monitoring.core.repositories.monitoring.slave

import cz.talsator.monitoring.network.NetworkApi

import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class NetworkApiLazyInit(
    private val component: KoinComponent, private val qualifier: Qualifier?,
    private val function: ParametersDefinition? ) : Function0<NetworkApi> {
    @OptIn(org.koin.core.annotation.KoinInternalApi::class)
    override fun invoke(): NetworkApi {
        // The optional parameters definition is forwarded to Koin, so the NetworkApi definition
        // can receive call-time arguments.
        return (if (component is KoinScopeComponent) component.scope else component.getKoin().scopeRegistry.rootScope).get(NetworkApi::class, qualifier, function)
    }
}
