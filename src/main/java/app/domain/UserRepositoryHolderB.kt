package app.domain

import cz.talsator.monitoring.core.repositories.user.UserRepository

/**
 * Only holds a reference to the user repository; it has no behaviour of its own.
 */
class UserRepositoryHolderB(private val userRepository: UserRepository)
