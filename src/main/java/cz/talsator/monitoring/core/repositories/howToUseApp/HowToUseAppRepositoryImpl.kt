/*
 * Implements the tips settings on top of device storage, turning any storage exception into a
 * failed Result. Whether tips are enabled is read from storage.isRecording(), and setShowTips
 * writes through storage.setShowTips. shouldShowTips combines that flag with the stored retry
 * count, so tips come up periodically rather than every time.
 */
package cz.talsator.monitoring.core.repositories.howToUseApp

import cz.talsator.monitoring.device.storage.StorageApi

class HowToUseAppRepositoryImpl(
    private val storage: StorageApi
) : HowToUseAppRepositoryApi {

    override suspend fun shouldShowTips(): Result<Boolean> {
        return try {
            val isTipsEnabled = storage.isRecording()
            val retryCount = storage.getRetryCount()
            // Tips are shown only when enabled and the counter is a multiple of five
            val shouldShow = isTipsEnabled && (retryCount % 5 == 0)
            Result.success(shouldShow)
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    override suspend fun setShowTips(showTips: Boolean): Result<Unit> {
        return try {
            storage.setShowTips(showTips)
            Result.success(Unit)
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    override suspend fun isTipsEnabled(): Result<Boolean> {
        return try {
            // This reads the same flag as shouldShowTips, but without the retry-count check.
            val isEnabled = storage.isRecording()
            Result.success(isEnabled)
        } catch (e: Exception) {
            Result.failure(e)
        }
    }
}
