/*
 * Thrown from code paths that a given build variant must never reach.
 */
package cz.talsator.monitoring.helpers

class NotImplementedInVariantException : Exception("Should never be called in this variant!")
