/*
 * Looks up NotificationHelper in Koin whenever it is invoked and hands it back untyped as Any?, so
 * the caller has to cast it.
 */
package cz.talsator.monitoring.ui.monitoring.slave

import cz.talsator.monitoring.helpers.NotificationHelper
import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class NotificationHelperProvider(
    private val koinAware: KoinComponent,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?
) : () -> Any? {
    @OptIn(org.koin.core.annotation.KoinInternalApi::class)
    override fun invoke(): Any? {
        // The lookup goes through the component's own scope when it has one and through the root
        // scope otherwise; the qualifier and parameters are passed on unchanged.
        val scope = if (koinAware is KoinScopeComponent) {
            koinAware.scope
        } else {
            koinAware.getKoin().scopeRegistry.rootScope
        }
        return scope.get(
            NotificationHelper::class,
            qualifier,
            parameters
        )
    }
}
