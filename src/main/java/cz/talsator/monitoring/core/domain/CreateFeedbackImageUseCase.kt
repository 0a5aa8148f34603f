/*
 * Asks the user repository to create a feedback image and returns its Uri, or the failure,
 * unchanged as a Result.
 */
package cz.talsator.monitoring.core.domain

import android.net.Uri
import cz.talsator.monitoring.core.repositories.user.UserRepositoryApi

class CreateFeedbackImageUseCase(
    private val userRepository: UserRepositoryApi
) : BaseOutputUseCase<Result<Uri>> {

    override suspend fun execute(): Result<Uri> {
        return userRepository.createFeedbackImage()
    }
}
