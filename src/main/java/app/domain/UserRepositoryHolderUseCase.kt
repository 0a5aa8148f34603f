/*
 * Keeps a private user repository reference; the class has no body or methods.
 */
package app.domain

import cz.talsator.monitoring.core.repositories.user.UserRepository

class UserRepositoryHolderUseCase(
    private val userRepository: UserRepository
)
