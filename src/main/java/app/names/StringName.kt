/*
 * Qualifier holding a string; instances compare, hash and print by that string alone.
 */
package app.names

class StringName(
  private val value: String,
) : KoinQualifier {
  override fun getValue() = value

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is StringName) return false

    if (value != other.value) return false

    return true
  }

  override fun hashCode() = value.hashCode()

  override fun toString() = getValue()
}
