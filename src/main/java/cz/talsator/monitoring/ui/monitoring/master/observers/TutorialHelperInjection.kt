/*
 * Resolves an InteractiveTutorialHelper from Koin each time it is invoked. A component that is a
 * KoinScopeComponent uses its own scope; any other component uses the root scope of its Koin
 * instance. The optional qualifier and parameter factory are passed through unchanged.
 */
package cz.talsator.monitoring.ui.monitoring.master.observers

import cz.talsator.monitoring.helpers.InteractiveTutorialHelper
import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

internal class TutorialHelperInjection(
    private val component: KoinComponent,
    private val qualifier: Qualifier?,
    private val parameters: (() -> ParametersHolder)?,
) : Function0<InteractiveTutorialHelper> {
    @OptIn(org.koin.core.annotation.KoinInternalApi::class)
    override fun invoke(): InteractiveTutorialHelper =
        ((component as? KoinScopeComponent)?.scope ?: component.getKoin().scopeRegistry.rootScope)
            .get(
                InteractiveTutorialHelper::class,
                qualifier,
                parameters
            )
}
