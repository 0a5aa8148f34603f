/*
 * Declares the calls for deciding whether usage tips appear and for switching them on or off.
 */
package cz.talsator.monitoring.core.repositories.howToUseApp

interface HowToUseAppRepositoryApi {
    suspend fun shouldShowTips(): Result<Boolean>
    suspend fun setShowTips(showTips: Boolean): Result<Unit>
    suspend fun isTipsEnabled(): Result<Boolean>
}
