/*
 * Keeps one DataRepository, supplied at construction, as a private read-only property.
 */
package app.domain

import app.data.DataRepository

class RepositoryHolder(
    private val repository: DataRepository
)
