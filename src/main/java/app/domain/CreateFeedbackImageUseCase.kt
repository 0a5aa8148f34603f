package app.domain

import android.net.Uri
import cz.talsator.monitoring.core.repositories.user.UserRepository

/**
 * Creates the Uri of a feedback image through [UserRepository].
 */
class CreateFeedbackImageUseCase(private val userRepository: UserRepository) {
    /**
     * Returns the repository's Result unchanged, so a failure passes straight through.
     */
    suspend fun execute(): Result<Uri> = userRepository.getAvatarUri()
}
