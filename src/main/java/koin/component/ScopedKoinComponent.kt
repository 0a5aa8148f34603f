package koin.component

/**
 * Implementers must supply their scope, and getKoin comes from KoinAware.
 */
interface ScopedKoinComponent : KoinAware {

    /**
     * Get current Koin scope
     */
    fun getScope(): i5.a_2
}
