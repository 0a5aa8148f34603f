package app.domain

import cz.talsator.monitoring.core.repositories.user.UserRepository

class UserSyncUseCase2(
    private val userRepository: UserRepository
)
