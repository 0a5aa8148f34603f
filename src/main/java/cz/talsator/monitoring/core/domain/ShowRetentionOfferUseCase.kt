/*
 * Answers whether to show the retention offer solely by whether the billing repository reports
 * being connected.
 */
package cz.talsator.monitoring.core.domain

import cz.talsator.monitoring.core.repositories.billing.BillingRepositoryApi

class ShowRetentionOfferUseCase(
    private val billing: BillingRepositoryApi
) : BaseOutputUseCase<Boolean> {

    override suspend fun execute(): Boolean {
        return billing.isConnected()
    }
}
