/*
 * Turns the yearly-sale variant string from the user repository into a YearlySaleDialogVariant by
 * matching entry names.
 */
package cz.talsator.monitoring.core.domain

import cz.talsator.monitoring.core.repositories.user.UserRepositoryApi
import cz.talsator.monitoring.device.models.YearlySaleDialogVariant

class GetRemoteConfigYearlySaleVariantUseCase(
    private val userRepository: UserRepositoryApi
) : BaseOutputUseCase<YearlySaleDialogVariant> {

    override suspend fun execute(): YearlySaleDialogVariant {
        val targetString = userRepository.getYearlySaleVariant()
        // Names are compared case-insensitively, so "c" matches C, and a string matching no entry
        // also yields C.
        return YearlySaleDialogVariant.entries.find {
            it.name.lowercase() == targetString.lowercase()
        } ?: YearlySaleDialogVariant.C
    }
}
