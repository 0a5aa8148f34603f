/*
 * Abstract base for a mutable collection of Any; subclasses supply every member.
 */
package collection.wrapper

abstract class ObjectCollection : MutableCollection<Any>
