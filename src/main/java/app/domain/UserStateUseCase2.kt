package app.domain

import cz.talsator.monitoring.core.repositories.user.UserRepository

/**
 * Has no body; only the UserRepository reference is kept.
 */
class UserStateUseCase2(
    private val userRepository: UserRepository,
)
