/*
 * Supplies an AudioManager from Koin on each call: from the component's own scope when it
 * implements KoinScopeComponent, otherwise from the global Koin container, with the same qualifier
 * and parameters either way.
 */
package cz.talsator.monitoring.ui.monitoring.slave

import android.media.AudioManager
import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class AudioManagerProvider(
    private val koinAware: KoinComponent,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?
) : () -> AudioManager {
    override fun invoke(): AudioManager {
        return (koinAware as? KoinScopeComponent)?.scope?.get<AudioManager>(qualifier, parameters)
            ?: koinAware.getKoin().get<AudioManager>(qualifier, parameters)
    }
}
