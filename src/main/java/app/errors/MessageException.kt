/*
 * Carries only a message string, which goes straight to Throwable's constructor.
 */
package app.errors

class MessageException(message: String): Throwable(message)
