/*
 * Reports whether the billing repository is connected, returning its answer unchanged.
 */
package app.domain

import cz.talsator.monitoring.core.repositories.billing.BillingRepository

class CheckBillingUseCase(
    private val billing: BillingRepository,
) {
    suspend fun execute(): Boolean = billing.isConnected()
}
