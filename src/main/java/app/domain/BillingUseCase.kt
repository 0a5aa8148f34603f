/*
 * Keeps the BillingRepository passed to the constructor in a private property and defines no
 * operations.
 */
package app.domain

import cz.talsator.monitoring.core.repositories.billing.BillingRepository

class BillingUseCase(
    billing: BillingRepository
) {
    private val billingRepository = billing
}
