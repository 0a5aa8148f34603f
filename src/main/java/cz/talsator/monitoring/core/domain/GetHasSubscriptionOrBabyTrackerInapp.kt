/*
 * Succeeds with true when the user's account state is PREMIUM or PREMIUM_PENDING, or the user has
 * the baby tracker.
 */
package cz.talsator.monitoring.core.domain

import cz.talsator.monitoring.core.repositories.user.UserRepositoryApi
import cz.talsator.monitoring.network.models.AccountState

class GetHasSubscriptionOrBabyTrackerInapp(
    private val userRepository: UserRepositoryApi
) : BaseOutputUseCase<Result<Boolean>> {

    override suspend fun execute(): Result<Boolean> {
        return try {
            // A failed getUser result is returned as it is, and any Exception thrown along the way
            // also becomes a failed Result.
            val user = userRepository.getUser(false).getOrElse { return Result.failure(it) }
            Result.success(user.accountState == AccountState.PREMIUM || user.accountState == AccountState.PREMIUM_PENDING || user.hasBabyTracker)
        } catch (e: Exception) {
            Result.failure(e)
        }
    }
}
