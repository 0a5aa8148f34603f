/*
 * Contract for completing a password reset; the outcome is reported as a Result instead of a
 * value.
 */
package cz.talsator.monitoring.network.networks.auth

interface AuthApi {

    suspend fun changeResetPassword(
        token: String,
        tokenId: String,
        newPassword: String
    ): Result<Unit>
}
