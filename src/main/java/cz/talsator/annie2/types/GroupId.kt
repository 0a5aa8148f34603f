package cz.talsator.annie2.types

import androidx.annotation.Keep

import java.io.Serializable
import java.util.UUID

import org.koin.core.qualifier.TypeQualifier

/**
 * Identifier of the group associated with a user.
 */
@Keep
@JvmInline
value class GroupId(val uuid: UUID) : Serializable {

  companion object {
    /**
     * Koin qualifier keyed on this class, so lookups stay distinct from other identifiers.
     */
    val NAMED = TypeQualifier(GroupId::class)
  }

  constructor(uuid: String) : this(UUID.fromString(uuid))
}
