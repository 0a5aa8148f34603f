/*
 * Contract for a suspending check that yields a Boolean or a failure.
 */
package cz.talsator.monitoring.core.repositories.appUpdate

interface AppUpdateRepository {
    suspend fun checkForUpdate(): Result<Boolean>
}
