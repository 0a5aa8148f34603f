/*
 * Keeps a UserRepository from its constructor and declares no body or methods.
 */
package app.domain

import cz.talsator.monitoring.core.repositories.user.UserRepository

class UserSessionUseCase(
    private val userRepository: UserRepository
)
