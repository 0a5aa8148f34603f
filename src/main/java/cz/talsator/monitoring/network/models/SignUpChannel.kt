/*
 * The fixed set of sign-up channels an account can carry, including UNKNOWN.
 */
package cz.talsator.monitoring.network.models

enum class SignUpChannel {
    APPLE, ANONYMOUS, MASTER, FACEBOOK, GOOGLE, PROMOTIONAL, UNKNOWN
}
