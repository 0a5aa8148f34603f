package app.domain

import cz.talsator.monitoring.core.repositories.user.UserRepository

class UserProfileUseCase2(
    private val userRepository: UserRepository
)
