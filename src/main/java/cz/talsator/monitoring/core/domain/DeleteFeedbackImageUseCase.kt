/*
 * Deletes a feedback image by handing its Uri to the user repository and returns the repository's
 * Result unchanged.
 */
package cz.talsator.monitoring.core.domain

import android.net.Uri
import cz.talsator.monitoring.core.repositories.user.UserRepositoryApi

class DeleteFeedbackImageUseCase(
    private val userRepository: UserRepositoryApi
) : BaseInputOutputUseCase<Uri, Result<Unit>> {
    override suspend fun execute(input: Uri): Result<Unit> =
        userRepository.deleteFeedbackImage(imageUri = input)
}
