/*
 * Checks for an app update and returns either a Boolean answer or a failure.
 */
package cz.talsator.monitoring.core.repositories.appUpdate

interface AppUpdateRepositoryApi {
    suspend fun checkForUpdate(): Result<Boolean>
}
