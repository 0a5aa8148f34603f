/*
 * Provides SaveSubjectPlaybackSettingsUseCase as a plain function value. Each invocation does a
 * fresh Koin lookup, from the component's scope when it implements KoinScopeComponent and
 * otherwise from the global container, and nothing is cached between calls.
 */
package cz.talsator.monitoring.ui.monitoring.slave

import app.domain.SaveSubjectPlaybackSettingsUseCase
import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class SaveSubjectPlaybackSettingsUseCaseProvider(
    private val koinAware: KoinComponent,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?
) : () -> SaveSubjectPlaybackSettingsUseCase {
    override fun invoke(): SaveSubjectPlaybackSettingsUseCase {
        return (koinAware as? KoinScopeComponent)?.scope?.get<SaveSubjectPlaybackSettingsUseCase>(
            qualifier,
            parameters
        )
            ?: koinAware.getKoin().get<SaveSubjectPlaybackSettingsUseCase>(
                qualifier,
                parameters
            )
    }
}
