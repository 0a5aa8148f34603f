/*
 * Returns the user's trial expiration, passed through P(30), in milliseconds, or 0 when none is
 * stored; a missing user id or any thrown exception becomes a failure.
 */
package cz.talsator.monitoring.core.domain

import cz.talsator.monitoring.core.repositories.user.UserRepositoryApi

class GetBabyTrackerTrialExpiresTimeUseCase(
    private val userRepository: UserRepositoryApi
): BaseOutputUseCase<Result<Long>>{

    override suspend fun execute(): Result<Long> {
        return try {
            val userId = userRepository.getUserId().getOrElse { return Result.failure(it) }
            Result.success(userRepository.getTrialExpiration(userId)?.P(30)?.millis ?: 0L)
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

}
