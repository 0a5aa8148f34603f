/*
 * Keeps a private DataRepository; the class declares no methods or other members.
 */
package app.domain

import app.data.DataRepository

class InstagramRepositoryUseCase(private val repository: DataRepository)
