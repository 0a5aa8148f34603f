/*
 * Wraps a subject UUID in a serializable value class, with a Koin qualifier keyed on this type.
 */
package cz.talsator.annie2.types

import androidx.annotation.Keep

import java.io.Serializable
import java.util.UUID

import org.koin.core.qualifier.TypeQualifier

/**
 * Identifier of a subject.
 */
@Keep
@JvmInline
value class SubjectId(val uuid: UUID) : Serializable {

  companion object {
    val NAMED = TypeQualifier(SubjectId::class)
  }

  /**
   * A malformed string makes UUID.fromString throw, so no instance is built.
   */
  constructor(uuid: String) : this(UUID.fromString(uuid))
}
