package app.domain

import cz.talsator.monitoring.core.repositories.user.UserRepository
import cz.talsator.monitoring.device.models.YearlySaleDialogVariant

class GetYearlySaleDialogVariantUseCase(
    private val userRepository: UserRepository
) {
    // Matches the stored value case-insensitively against the variant names; C is the fallback.
    suspend fun execute(): YearlySaleDialogVariant {
        val refreshToken = userRepository.refreshToken
        // lowercase() ignores the device locale, so matching behaves the same in every language
        // setting.
        return YearlySaleDialogVariant.entries.find {
            it.name.lowercase() == refreshToken.lowercase()
        } ?: YearlySaleDialogVariant.C
    }
}
