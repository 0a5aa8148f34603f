/*
 * Provides VideoTrackUseCase lazily: invoking it queries Koin with the stored qualifier and
 * parameters and returns the result as Any?.
 */
package cz.talsator.monitoring.ui.monitoring.slave

import app.domain.VideoTrackUseCase
import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class VideoTrackUseCaseProvider(
    private val koinAware: KoinComponent,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?
) : () -> Any? {
    @OptIn(org.koin.core.annotation.KoinInternalApi::class)
    override fun invoke(): Any? {
        // The scope searched is the component's own when it implements KoinScopeComponent, and
        // Koin's root scope otherwise.
        val scope = if (koinAware is KoinScopeComponent) {
            koinAware.scope
        } else {
            koinAware.getKoin().scopeRegistry.rootScope
        }
        return scope.get(
            VideoTrackUseCase::class,
            qualifier,
            parameters
        )
    }
}
