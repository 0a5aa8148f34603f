/*
 * Triggers the user repository's data export request and returns nothing to the caller.
 */
package app.domain

import cz.talsator.monitoring.core.repositories.user.UserRepository

class OnBoardingDoneUseCase(private val userRepository: UserRepository) {
    suspend fun execute() {
        userRepository.requestDataExport()
    }
}
