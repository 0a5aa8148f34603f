/*
 * Enumerates four audience values: none, premium, non-premium and all.
 */
package cz.talsator.monitoring.device.models

enum class Audience {
    NONE,
    PREMIUM,
    NONPREMIUM,
    ALL,
}
