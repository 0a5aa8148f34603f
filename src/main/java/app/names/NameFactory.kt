/*
 * Wraps a plain string into a StringName qualifier.
 */
package app.names

fun create(name: String): StringName = StringName(name)
