/*
 * Turns worker settings into WorkManager requests. The generic method copies constraints, backoff,
 * initial delay and JSON-encoded input onto a request builder, then enqueues it as unique work
 * named by the settings' id. The two purchase methods only pick the worker class and its settings
 * builder and then delegate, so both inherit the KEEP policy default from the interface.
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
import cz.talsator.monitoring.device.log.Logging
import cz.talsator.monitoring.device.models.BuildType
import timber.log.Timber
import work.settings.OneTimeWorkerSettings

class WorkSchedulerImpl(
    application: Application,
    private val gson: Gson,
    private val buildType: BuildType
) : WorkScheduler {

    /**
     * One WorkManager instance for the application, obtained once when the scheduler is built.
     */
    private val workManager = WorkManager.getInstance(application)

    override fun enqueueOneTimeWorker(
        builder: OneTimeWorkRequest.Builder,
        settings: OneTimeWorkerSettings,
        workPolicy: ExistingWorkPolicy
    ) {
        // Input is serialized with Gson under the data key, which BaseWorker.readInputJson reads
        // back and the worker decodes into its own result type.
        builder.setConstraints(settings.constraints)
            .setBackoffCriteria(
                settings.backoffCriteria.backoffPolicy,
                settings.backoffCriteria.backoffDelay,
                settings.backoffCriteria.timeUnit
            )
            .setInitialDelay(
                settings.delayCriteria.initialDelay,
                settings.delayCriteria.timeUnit
            )
            .setInputData(
                workDataOf("data" to gson.toJson(settings.data))
            )

        // With KEEP, a request whose id matches unfinished work is dropped, while finished work
        // under that name is replaced by the new request.
        workManager.enqueueUniqueWork(
            settings.workId,
            workPolicy,
            builder.build(),
        )
    }

    override fun enqueueAcknowledgeOnetimeWork(result: OnetimePurchaseResult) {
        Timber.tag("AckOnetimeWorker").d("Enqueue work for purchase: $result")
        Logging.logInfo("WorkRepository\$enqueueAcknowledgeOnetimeWork", "Work enqueued")

        val work =
            OneTimeWorkRequest.Builder(AcknowledgeOnetimeWorker::class.java)
        val settings = AcknowledgeOnetimeWorker.buildWorkSettings(result)

        enqueueOneTimeWorker(work, settings)
    }

    override fun enqueueAcknowledgeSubscriptionWork(result: SubscriptionPurchaseResult) {
        Timber.tag("AckSubsWorker").d("Enqueue work for purchase: $result")
        Logging.logInfo("WorkRepository\$enqueueAcknowledgeSubscriptionWork", "Work enqueued")

        val work =
            OneTimeWorkRequest.Builder(AcknowledgeSubscriptionWorker::class.java)
        val settings = AcknowledgeSubscriptionWorker.buildSettings(result)

        enqueueOneTimeWorker(work, settings)
    }
}
