/*
 * Redeems a voucher code through the billing repository.
 */
package cz.talsator.monitoring.core.domain

import cz.talsator.monitoring.core.repositories.billing.BillingRepositoryApi

class VerifyVoucherUseCase(
    private val billing: BillingRepositoryApi
) : BaseInputOutputUseCase<String, Result<String>> {
    override suspend fun execute(input: String): Result<String> {
        // The code is passed on unchecked, and the String in the Result comes straight from the
        // repository.
        return billing.redeemVoucher(input)
    }
}
