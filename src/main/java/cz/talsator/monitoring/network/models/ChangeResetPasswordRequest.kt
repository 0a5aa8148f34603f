/*
 * Carries the reset secret, token id and new password for a password reset.
 */
package cz.talsator.monitoring.network.models

data class ChangeResetPasswordRequest(
    val resetSecret: String,
    val tokenExternalId: String,
    val newPassword: String
)
