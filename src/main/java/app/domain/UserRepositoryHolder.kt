/*
 * Wraps a UserRepository in a private constructor property; the class declares no members of its
 * own.
 */
package app.domain

import cz.talsator.monitoring.core.repositories.user.UserRepository

class UserRepositoryHolder(private val userRepository: UserRepository)
