/*
 * Describes a sub-account by uuid and email, and whether its invitation was accepted.
 */
package cz.talsator.monitoring.network.models

data class SubAccount(
    val uuid: String,
    val email: String,
    val invitationAccepted: Boolean
)
