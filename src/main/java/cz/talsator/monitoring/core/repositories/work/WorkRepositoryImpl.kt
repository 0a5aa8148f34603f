/*
 * Schedules one-time work through the application's WorkManager. Every request goes through
 * enqueueOneTimeWorker, which copies constraints, backoff, initial delay and a JSON-encoded
 * payload from OneTimeWorkerSettings onto the builder. It then enqueues the request as unique work
 * named by workId. The two acknowledgement methods only log, pick the worker class and take their
 * settings from that worker's createSettings.
 */
package cz.talsator.monitoring.core.repositories.work

import android.app.Application
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.workDataOf
import com.google.gson.Gson
import cz.talsator.monitoring.core.models.OnetimePurchaseResult
import cz.talsator.monitoring.core.models.SubscriptionPurchaseResult
import cz.talsator.monitoring.core.repositories.work.models.OneTimeWorkerSettings
import cz.talsator.monitoring.device.log.Logging
import cz.talsator.monitoring.device.models.BuildType
import timber.log.Timber

class WorkRepositoryImpl(
    application: Application,
	private val gson: Gson,
    private val buildType: BuildType
) : WorkRepositoryApi {

    /**
     * Obtained once at construction from the application, so every enqueue from this repository
     * goes to the same manager.
     */
    private val workManager: WorkManager = WorkManager.getInstance(application)

    override fun enqueueOneTimeWorker(
        builder: OneTimeWorkRequest.Builder,
        settings: OneTimeWorkerSettings,
        workPolicy: ExistingWorkPolicy
    ) {

        //enqueue worker
        with(builder) {
            setConstraints(settings.constraints)
            setBackoffCriteria(
                settings.backoffCriteria.backoffPolicy,
                settings.backoffCriteria.backoffDelay,
                settings.backoffCriteria.timeUnit
            )
            setInitialDelay(
                settings.delayCriteria.initialDelay,
                settings.delayCriteria.timeUnit
            )
            // The whole payload becomes one JSON string under the key "data", because work input
            // data holds only simple values such as strings.
            setInputData(workDataOf("data" to gson.toJson(settings.data)))
        }

        // Built only after all setters ran, since the request takes the builder's state at build
        // time. With KEEP, a second call with the same workId while the first is still pending is
        // dropped.
        workManager.enqueueUniqueWork(settings.workId, workPolicy, builder.build())
    }

    override fun enqueueAcknowledgeOnetimeWork(result: OnetimePurchaseResult) {
        Timber.tag("AckOnetimeWorker").d("Enqueue work for purchase: $result")
        Logging.log("WorkRepository\$enqueueAcknowledgeOnetimeWork", "Work enqueued")
        enqueueOneTimeWorker(
            OneTimeWorkRequest.Builder(AcknowledgeOnetimeWorker::class.java),
            AcknowledgeOnetimeWorker.createSettings(result)
        )
    }

    override fun enqueueAcknowledgeSubscriptionWork(result: SubscriptionPurchaseResult) {
        Timber.tag("AckSubsWorker").d("Enqueue work for purchase: $result")
        Logging.log("WorkRepository\$enqueueAcknowledgeSubscriptionWork", "Work enqueued")
        enqueueOneTimeWorker(
            OneTimeWorkRequest.Builder(AcknowledgeSubscriptionWorker::class.java),
            AcknowledgeSubscriptionWorker.createSettings(result)
        )
    }
}
