/*
 * Passes an optional promo code, including null, to the user repository's applyPromoCode.
 */
package app.domain

import cz.talsator.monitoring.core.repositories.user.UserRepository

class SetUserUseCase(private val user: UserRepository) {

    suspend fun execute(input: String?) {
        user.applyPromoCode(input)
    }

}
