/*
 * Says whether the tip dialog should be shown, using the repository's shouldShowTips.
 */
package cz.talsator.monitoring.core.domain

import cz.talsator.monitoring.core.repositories.howToUseApp.HowToUseAppRepositoryApi

class GetShowTipDialogUseCase(private val repository: HowToUseAppRepositoryApi): BaseOutputUseCase<Result<Boolean>> {
    override suspend fun execute(): Result<Boolean> {
        // The Result is returned unchanged, so a failure reaches the caller as is.
        return repository.shouldShowTips()
    }
}
