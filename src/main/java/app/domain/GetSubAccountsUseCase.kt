/*
 * Fetches the sub-account list from the user repository and passes its Result straight back to the
 * caller.
 */
package app.domain

import cz.talsator.monitoring.core.repositories.user.UserRepository
import cz.talsator.monitoring.network.models.SubAccount

class GetSubAccountsUseCase(
    private val userRepository: UserRepository
) {

    suspend fun execute(): Result<List<SubAccount>> {
        val result = userRepository.getSubAccounts()

        return result
    }
}
