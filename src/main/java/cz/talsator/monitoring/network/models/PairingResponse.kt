/*
 * Network model pairing a code string with a UserResponse.
 */
package cz.talsator.monitoring.network.models

data class PairingResponse(
    val code: String,
    val user: UserResponse
)
