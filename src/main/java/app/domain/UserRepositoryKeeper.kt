/*
 * Holds a UserRepository in a private property and exposes nothing else.
 */
package app.domain

import cz.talsator.monitoring.core.repositories.user.UserRepository

class UserRepositoryKeeper(private val userRepository: UserRepository)
