/*
 * Keeps a UserRepository received at construction and declares no members.
 */
package app.domain

import cz.talsator.monitoring.core.repositories.user.UserRepository

class UserStateUseCase(private val userRepository: UserRepository)
