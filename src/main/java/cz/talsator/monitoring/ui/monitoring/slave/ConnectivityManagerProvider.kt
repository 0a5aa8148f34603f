/*
 * Resolves a ConnectivityManager from Koin each time it is invoked. The component's scope is used
 * when it implements KoinScopeComponent; the global container, with the same qualifier and
 * parameters, is used only when that cast fails.
 */
package cz.talsator.monitoring.ui.monitoring.slave

import android.net.ConnectivityManager
import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class ConnectivityManagerProvider(
    private val koinAware: KoinComponent,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?
) : () -> ConnectivityManager {
    override fun invoke(): ConnectivityManager {
        return (koinAware as? KoinScopeComponent)?.scope?.get<ConnectivityManager>(
            qualifier,
            parameters
        )
            ?: koinAware.getKoin().get<ConnectivityManager>(qualifier, parameters)
    }
}
