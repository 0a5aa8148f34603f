/*
 * Sets whether tips are shown by passing the Boolean input to the repository and returning its
 * Result unchanged, failures included.
 */
package cz.talsator.monitoring.core.domain

import cz.talsator.monitoring.core.repositories.howToUseApp.HowToUseAppRepositoryApi

class SetShowTipsUseCase(
    private val repository: HowToUseAppRepositoryApi
) : BaseInputOutputUseCase<Boolean, Result<Unit>> {
    override suspend fun execute(input: Boolean): Result<Unit> {
        return repository.setShowTips(input)
    }
}
