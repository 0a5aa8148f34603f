/*
 * Wraps a user UUID in a serializable value class, with a Koin qualifier keyed on this type.
 */
package cz.talsator.annie2.types

import androidx.annotation.Keep

import java.io.Serializable
import java.util.UUID

import org.koin.core.qualifier.TypeQualifier

/**
 * Identifier of the user in the application.
 */
@Keep
@JvmInline
value class UserId(val uuid: UUID) : Serializable {

  companion object {
    val NAMED = TypeQualifier(UserId::class)
  }

  /**
   * Parses the string form; UUID.fromString throws on malformed input.
   */
  constructor(uuid: String) : this(UUID.fromString(uuid))
}
