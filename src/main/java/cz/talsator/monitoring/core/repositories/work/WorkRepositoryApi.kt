/*
 * Declares scheduling of one-time background work, either generally from a request builder plus
 * settings, or specifically to acknowledge a one-time or subscription purchase result.
 */
package cz.talsator.monitoring.core.repositories.work

import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import cz.talsator.monitoring.core.models.OnetimePurchaseResult
import cz.talsator.monitoring.core.models.SubscriptionPurchaseResult
import cz.talsator.monitoring.core.repositories.work.models.OneTimeWorkerSettings

interface WorkRepositoryApi {

    /**
     * The default KEEP policy leaves already pending work with the same unique name in place and
     * ignores the new request.
     */
    fun enqueueOneTimeWorker(
        builder: OneTimeWorkRequest.Builder,
        settings: OneTimeWorkerSettings,
        workPolicy: ExistingWorkPolicy = ExistingWorkPolicy.KEEP
    )

    fun enqueueAcknowledgeOnetimeWork(result: OnetimePurchaseResult)

    fun enqueueAcknowledgeSubscriptionWork(result: SubscriptionPurchaseResult)
}
