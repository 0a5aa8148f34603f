/*
 * Redeems a voucher code through the billing repository, returning its result unchanged.
 */
package app.domain

import cz.talsator.monitoring.core.repositories.billing.BillingRepository

class VerifyVoucherUseCase(private val billing: BillingRepository) {

    suspend fun execute(input: String) =
        billing.redeemVoucher(input)
}
