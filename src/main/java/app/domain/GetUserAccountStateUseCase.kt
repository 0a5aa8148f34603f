/*
 * Fetches the user's account state by passing the Boolean input straight to
 * UserRepository.getAccountState2 and returning its Result as is.
 */
package app.domain

import cz.talsator.monitoring.core.repositories.user.UserRepository
import cz.talsator.monitoring.core.repositories.user.models.UserAccountState

class GetUserAccountStateUseCase(private val userRepository: UserRepository) {
	suspend fun execute(input: Boolean): Result<UserAccountState> {
		return userRepository.getAccountState2(input)
	}
}
