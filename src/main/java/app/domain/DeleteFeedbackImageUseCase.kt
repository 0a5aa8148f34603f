/*
 * Passes the given Uri to the user repository's avatar upload and returns that call's Result.
 */
package app.domain

import android.net.Uri
import cz.talsator.monitoring.core.repositories.user.UserRepository
import kotlin.Result

class DeleteFeedbackImageUseCase(private val userRepository: UserRepository) {

    suspend fun execute(input: Uri): Result<Unit> = userRepository.uploadAvatar(input)
}
