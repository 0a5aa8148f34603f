/*
 * Goes through the subscriptions first and then the one-time purchases in the given billing
 * details. Each eligible receipt is sent to the billing repository with its price and currency,
 * and with no monitored subject attached.
 */
package cz.talsator.monitoring.core.domain

import cz.talsator.monitoring.core.models.BillingDetails
import cz.talsator.monitoring.core.repositories.billing.BillingRepositoryApi

/**
 * Re-reports every purchased subscription and one-time purchase that has
 * receipt details, stopping at the first failure.
 */
class RestorePurchasesUseCase(
    private val billing: BillingRepositoryApi
) : BaseInputOutputUseCase<BillingDetails, Result<Unit>> {
    override suspend fun execute(input: BillingDetails): Result<Unit> {
        for (sub in input.subscriptions) {
            // Items that are not purchased or have an empty receipt string are skipped. If no item
            // qualifies, the call returns success without contacting the repository.
            if (!sub.isPurchased || sub.receiptDetailsJson.isEmpty()) continue
            val r = billing.reportPurchaseFailure(
                jwsRepresentation = sub.receiptDetailsJson,
                priceMicros = sub.priceMicros,
                currency = sub.currency,
                currentMonitoredSubject = null,
            )
            // exceptionOrNull is non-null whenever isFailure holds. Returning here means no later
            // items are sent, including all one-time purchases.
            if (r.isFailure) return Result.failure(r.exceptionOrNull()!!)
        }
        for (ot in input.onetimes) {
            if (!ot.isPurchased || ot.receiptDetailsJson.isEmpty()) continue
            val r = billing.restorePurchase(
                jwsRepresentation = ot.receiptDetailsJson,
                priceMicros = ot.priceMicros,
                currency = ot.currency,
                currentMonitoredSubject = null,
            )
            if (r.isFailure) return Result.failure(r.exceptionOrNull()!!)
        }
        return Result.success(Unit)
    }
}
