/*
 * Classifies disconnect failures, with UNKNOWN for cases not otherwise named.
 */
package cz.talsator.monitoring.messenger.models

enum class DisconnectError {
    ALREADY_DISCONNECTED,
    ALREADY_DISCONNECTING,
    UNKNOWN,
}
