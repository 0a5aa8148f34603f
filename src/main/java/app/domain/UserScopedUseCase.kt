/*
 * Declares a class that only keeps a private user repository and has no members.
 */
package app.domain

import cz.talsator.monitoring.core.repositories.user.UserRepository

class UserScopedUseCase(private val userRepository: UserRepository)
