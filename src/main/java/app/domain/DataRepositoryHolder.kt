/*
 * Keeps a DataRepository in a private field and adds no members.
 */
package app.domain

import app.data.DataRepository

internal class DataRepositoryHolder(private val repository: DataRepository)
