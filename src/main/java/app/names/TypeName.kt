/*
 * Qualifier named after a class's full name, computed once when built.
 */
package app.names

import app.koin.ext.fullName
import kotlin.reflect.KClass

class TypeName(
  private val type: KClass<*>,
) : KoinQualifier {
  private val typeName = fullName(type)

  override fun getValue() = typeName

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    // Requires the exact runtime class, so an instance of any subclass compares unequal here.
    if (other?.javaClass != javaClass) return false
    other as TypeName
    if (getValue() != other.getValue()) return false
    return true
  }

  override fun hashCode() = getValue().hashCode()

  override fun toString() = getValue()
}
