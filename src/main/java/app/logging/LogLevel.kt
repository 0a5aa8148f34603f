/*
 * Declares five log levels; their ordinals rise from DEBUG up to NONE.
 */
package app.logging

enum class LogLevel {
    DEBUG,
    INFO,
    WARNING,
    ERROR,
    NONE,
}
