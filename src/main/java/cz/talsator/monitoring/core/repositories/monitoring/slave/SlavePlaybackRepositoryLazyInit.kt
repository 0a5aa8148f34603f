/*
 * Resolves SlavePlaybackRepositoryApi from Koin on invoke; the type lives in this package, so it
 * needs no import.
 */
package cz.talsator.monitoring.core.repositories.monitoring.slave

import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class SlavePlaybackRepositoryLazyInit(
    private val component: KoinComponent, private val qualifier: Qualifier?,
    private val function: ParametersDefinition? ) : Function0<SlavePlaybackRepositoryApi> {
    @OptIn(org.koin.core.annotation.KoinInternalApi::class)
    override fun invoke(): SlavePlaybackRepositoryApi {
        // The lookup key is the class plus the optional qualifier; with a null qualifier Koin
        // picks the unqualified definition for that type.
        return (if (component is KoinScopeComponent) component.scope else component.getKoin().scopeRegistry.rootScope).get(SlavePlaybackRepositoryApi::class, qualifier, function)
    }
}
