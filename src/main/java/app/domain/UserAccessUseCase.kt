/*
 * Holds a user repository reference but declares no operations, so callers can only construct it.
 */
package app.domain

import cz.talsator.monitoring.core.repositories.user.UserRepository

class UserAccessUseCase(
    private val userRepository: UserRepository,
) {
}
