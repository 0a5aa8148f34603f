/*
 * Serves as a function that fetches LocalMessenger from Koin on every call, passing along the
 * qualifier and parameters it was built with.
 */
package cz.talsator.monitoring.ui.monitoring.slave

import cz.talsator.monitoring.messenger.local.LocalMessenger
import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class LocalMessengerProvider(
    private val koinAware: KoinComponent,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?
) : () -> Any? {
    @OptIn(org.koin.core.annotation.KoinInternalApi::class)
    override fun invoke(): Any? {
        // Scoped components resolve inside their own scope, while plain ones use the root scope,
        // which is read through Koin's internal registry and needs the opt-in above.
        val scope = if (koinAware is KoinScopeComponent) {
            koinAware.scope
        } else {
            koinAware.getKoin().scopeRegistry.rootScope
        }
        return scope.get(
            LocalMessenger::class,
            qualifier,
            parameters
        )
    }
}
