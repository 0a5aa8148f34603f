/*
 * Says whether tips are enabled, taken directly from the repository's isTipsEnabled.
 */
package cz.talsator.monitoring.core.domain

import cz.talsator.monitoring.core.repositories.howToUseApp.HowToUseAppRepositoryApi

class GetShowTipsUseCase(private val repository: HowToUseAppRepositoryApi): BaseOutputUseCase<Result<Boolean>> {
    override suspend fun execute(): Result<Boolean> {
        // There is no mapping or fallback, so a failure stays inside the returned Result.
        return repository.isTipsEnabled()
    }
}
