/*
 * Wraps a device UUID in a serializable value class, with a Koin qualifier keyed on this type.
 */
package cz.talsator.annie2.types

import androidx.annotation.Keep

import java.io.Serializable
import java.util.UUID

import org.koin.core.qualifier.TypeQualifier

/**
 * Identifier of a device.
 */
@Keep
@JvmInline
value class DeviceId(val uuid: UUID) : Serializable {

  companion object {
    val NAMED = TypeQualifier(DeviceId::class)
  }

  /**
   * UUID.fromString throws on malformed input rather than returning null.
   */
  constructor(uuid: String) : this(UUID.fromString(uuid))
}
