/*
 * Carries a pairing code string together with a User object.
 */
package cz.talsator.monitoring.network.models

data class Pairing(
    val pairingCode: String,
    val user: User
)
