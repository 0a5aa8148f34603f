package app.domain

import cz.talsator.monitoring.core.models.BillingDetails
import cz.talsator.monitoring.core.repositories.billing.BillingRepository

class RestorePurchasesUseCase(private val billing: BillingRepository) {
    /**
     * Restores purchases based on data provided by Android billing library.
     * Reports every purchased subscription and one-time product that has receipt details,
     * stopping at the first failed report.
     */
    suspend fun execute(input: BillingDetails): Result<Unit> {
        // Subscriptions are reported before one-time products; unpurchased items and those without
        // receipt JSON are skipped.
        for (sub in input.subscriptions) {
            if (!sub.isPurchased || sub.receiptDetailsJson.isEmpty()) {
                continue
            }

            // The first failed report ends the restore, and reports already sent stay sent.
            billing.reportOnetimePurchase(
                sub.receiptDetailsJson,
                sub.priceMicros,
                sub.currency,
                null,
            ).onFailure { return Result.failure(it) }
        }

        for (onetime in input.onetimes) {
            if (!onetime.isPurchased || onetime.receiptDetailsJson.isEmpty()) {
                continue
            }

            billing.reportPurchase(
                onetime.receiptDetailsJson,
                onetime.priceMicros,
                onetime.currency,
                null,
            ).onFailure { return Result.failure(it) }
        }

        // Also reached when both lists are empty, so nothing to report still succeeds.
        return Result.success(Unit)
    }
}
