package koin.component

import org.koin.core.scope.Scope

/**
 * Implementers must supply their scope, and getKoin comes from KoinAware.
 */
interface ScopedKoinComponent : KoinAware {

    /**
     * Get current Koin scope
     */
    fun getScope(): Scope
}
