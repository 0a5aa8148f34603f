/*
 * Holds a user repository in a private property and declares no other members.
 */
package app.domain

import cz.talsator.monitoring.core.repositories.user.UserRepository

class UserStateRepositoryHolder(
    private val userRepository: UserRepository,
)
