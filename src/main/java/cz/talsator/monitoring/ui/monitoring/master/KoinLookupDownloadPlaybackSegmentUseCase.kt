/*
 * A zero-argument function that resolves DownloadPlaybackSegmentUseCase from Koin on each call,
 * passing the stored optional qualifier and parameters.
 */
package cz.talsator.monitoring.ui.monitoring.master

import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier
import app.domain.DownloadPlaybackSegmentUseCase

class KoinLookupDownloadPlaybackSegmentUseCase(private val koinAware: KoinComponent, private val qualifier: Qualifier?, private val parameters: ParametersDefinition?) : () -> Any {
    @OptIn(org.koin.core.annotation.KoinInternalApi::class)
    override fun invoke(): Any {
        // Scoped components look in their own scope; plain components use the root scope of their
        // Koin instance.
        return (if (koinAware is KoinScopeComponent) {
            koinAware.scope
        } else {
            koinAware.getKoin().scopeRegistry.rootScope
        }).get(DownloadPlaybackSegmentUseCase::class, qualifier, parameters)
    }
}
