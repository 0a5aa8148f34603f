/*
 * Decides whether an app update check is due: it returns true at most once per three-hour window,
 * and false otherwise. The last check time is cached in memory and also written to storage. Any
 * exception, including one from storage, comes back as a failed Result.
 */
package cz.talsator.monitoring.core.repositories.appUpdate

import cz.talsator.monitoring.device.storage.MonitoringStorage

class AppUpdateRepositoryImpl(
    private val storage: MonitoringStorage
) : AppUpdateRepository {

    /**
     * -1 means the time is not loaded yet; the first call replaces it with the stored timestamp.
     */
    private var lastUpdateCheckMillis = -1L

    override suspend fun checkForUpdate(): Result<Boolean> {
        return try {
            val now = System.currentTimeMillis()
            var result = false

            if (lastUpdateCheckMillis < 0L) {
                lastUpdateCheckMillis = storage.getAppUpdateTimestamp()
            }

            // For example, if the last check was at 10:00, a call at 12:59 returns false and one
            // at 13:00 returns true. A clock set backwards gives a negative gap, so the result
            // stays false until the time catches up.
            if ((now - lastUpdateCheckMillis) >= UPDATE_CHECK_TIME_INTERVAL) {
                lastUpdateCheckMillis = now
                storage.setAppUpdateTimestamp(now)
                result = true
            }

            Result.success(result)
        } catch (e: Exception) {
           Result.failure(e)
        }
    }

    private companion object {
        const val UPDATE_CHECK_TIME_INTERVAL = 3L * 60L * 60L * 1000L // 3 hours
    }
}
