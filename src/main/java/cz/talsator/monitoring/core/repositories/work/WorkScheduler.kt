/*
 * Contract for queuing one-off background work from settings or for acknowledging purchases.
 */
package cz.talsator.monitoring.core.repositories.work

import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import cz.talsator.monitoring.core.models.OnetimePurchaseResult
import cz.talsator.monitoring.core.models.SubscriptionPurchaseResult
import work.settings.OneTimeWorkerSettings

interface WorkScheduler {
    /**
     * The KEEP default also applies to calls made through implementations, which cannot redeclare
     * it; unfinished work with the same id wins.
     */
    fun enqueueOneTimeWorker(
        builder: OneTimeWorkRequest.Builder,
        settings: OneTimeWorkerSettings,
        workPolicy: ExistingWorkPolicy = ExistingWorkPolicy.KEEP
    )

    fun enqueueAcknowledgeOnetimeWork(result: OnetimePurchaseResult)

    fun enqueueAcknowledgeSubscriptionWork(result: SubscriptionPurchaseResult)
}
