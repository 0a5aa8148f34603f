/*
 * Obtains the Gson instance from Koin when invoked, using the component's own scope if it has one.
 */
package cz.talsator.monitoring.core.repositories.monitoring.slave

import com.google.gson.Gson

import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class GsonLazyInit(
    private val component: KoinComponent, private val qualifier: Qualifier?,
    private val function: ParametersDefinition? ) : Function0<Gson> {
    @OptIn(org.koin.core.annotation.KoinInternalApi::class)
    override fun invoke(): Gson {
        // Non-scoped components fall back to the root scope of their Koin instance, where
        // module-level definitions are kept.
        return (if (component is KoinScopeComponent) component.scope else component.getKoin().scopeRegistry.rootScope).get(Gson::class, qualifier, function)
    }
}
