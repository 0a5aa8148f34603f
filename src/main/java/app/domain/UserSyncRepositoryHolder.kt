/*
 * Keeps a UserRepository received at construction and declares no members.
 */
package app.domain

import cz.talsator.monitoring.core.repositories.user.UserRepository

class UserSyncRepositoryHolder(
    private val userRepository: UserRepository
)
