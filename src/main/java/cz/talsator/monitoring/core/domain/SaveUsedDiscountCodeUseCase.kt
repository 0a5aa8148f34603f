/*
 * Passes a discount code, which may be null, to the user repository to be saved; nothing is
 * returned.
 */
package cz.talsator.monitoring.core.domain

import cz.talsator.monitoring.core.repositories.user.UserRepositoryApi

class SaveUsedDiscountCodeUseCase(
    private val user: UserRepositoryApi
) : BaseInputOutputUseCase<String?, Unit> {
    override suspend fun execute(input: String?) {
        user.saveUsedDiscountCode(input)
    }
}
