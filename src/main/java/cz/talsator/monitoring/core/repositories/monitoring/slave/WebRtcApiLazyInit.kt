/*
 * Looks up WebRtcApi through Koin whenever invoked; constructing this object touches no Koin
 * state.
 */
package cz.talsator.monitoring.core.repositories.monitoring.slave

import cz.talsator.monitoring.webrtc.WebRtcApi

import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class WebRtcApiLazyInit(
    private val component: KoinComponent, private val qualifier: Qualifier?,
    private val function: ParametersDefinition? ) : Function0<WebRtcApi> {
    override fun invoke(): WebRtcApi {
        // Whether repeated calls return one shared instance depends on whether WebRtcApi is
        // registered in Koin as a single or as a factory.
        return (if (component is KoinScopeComponent) component.scope else component.getKoin().scopeRegistry.rootScope).get(WebRtcApi::class, qualifier, function)
    }
}
