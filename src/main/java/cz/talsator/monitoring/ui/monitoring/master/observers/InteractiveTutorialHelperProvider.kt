/*
 * Resolves an InteractiveTutorialHelper from Koin on each invocation, so it can act as a lazy
 * provider. invoke chooses a scope, then asks that scope for the type with the stored qualifier
 * and parameters. The result is typed Any?, so callers must cast it.
 */
package cz.talsator.monitoring.ui.monitoring.master.observers

import cz.talsator.monitoring.helpers.InteractiveTutorialHelper
import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class InteractiveTutorialHelperProvider(
    private val koinAware: KoinComponent,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?
) : () -> Any? {
    /**
     * The root scope is reached through Koin's internal scope registry, which needs this opt-in.
     */
    @OptIn(org.koin.core.annotation.KoinInternalApi::class)
    override fun invoke(): Any? {
        // Use the component's own scope if it has one, otherwise the root scope
        val scope = if (koinAware is KoinScopeComponent) {
            koinAware.scope
        } else {
            koinAware.getKoin().scopeRegistry.rootScope
        }

        return scope.get<Any?>(
            InteractiveTutorialHelper::class,
            qualifier,
            parameters
        )
    }
}
