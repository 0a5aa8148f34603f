/*
 * Acknowledges a one-time purchase in the background, then reports it as a renewal. The worker's
 * retry policy decides whether to retry or give up when either step fails. buildWorkSettings wraps
 * an OnetimePurchaseResult with a connected-network constraint, a one-second delay and linear
 * 30-second backoff. doWork parses its input JSON back into that result and calls
 * acknowledgePurchase. It then passes the returned original JSON, price, currency and stored
 * discount code to reportRenewal. Reporting runs only after acknowledgement succeeds.
 */
package cz.talsator.monitoring.core.repositories.work

import app.analytics2.AnalyticsHelper
import android.annotation.SuppressLint
import android.content.Context
import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.NetworkType
import androidx.work.WorkerParameters
import com.google.gson.Gson
import cz.talsator.monitoring.core.models.OnetimePurchaseResult
import cz.talsator.monitoring.core.repositories.billing.BillingRepository
import cz.talsator.monitoring.device.log.Logging
import cz.talsator.monitoring.device.storage.MonitoringStorage
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import timber.log.Timber
import java.util.concurrent.TimeUnit
import work.settings.BackoffCriteria
import work.settings.DelayCriteria
import work.settings.OneTimeWorkerSettings

class AcknowledgeOnetimeWorker(context: Context, workerParams: WorkerParameters)
    : BaseWorker(context, workerParams), KoinComponent {

    /**
     * Koin resolves these lazily, on first use inside doWork.
     */
    private val analytics: AnalyticsHelper by inject()
    private val billingRepository: BillingRepository by inject()
    private val gson: Gson by inject()
    private val storageRepository: MonitoringStorage by inject()

    companion object {
        private val constraints: Constraints = Constraints.Builder()
            .setRequiredNetworkType(NetworkType.CONNECTED)
            .build()

        // The purchase's order id becomes the work id, and a purchase without an orderId gets an
        // empty id.
        fun buildWorkSettings(result: OnetimePurchaseResult): OneTimeWorkerSettings {
            return OneTimeWorkerSettings(
                workId = result.purchase.orderId ?: "",
                constraints = constraints,
                delayCriteria = DelayCriteria(1, TimeUnit.SECONDS),
                backoffCriteria = BackoffCriteria(BackoffPolicy.LINEAR, 30_000, TimeUnit.MILLISECONDS),
                data = result
            ).apply {
                Timber.tag("AckOnetimeWorker").d("Work settings: $this")
            }
        }
    }

    @SuppressLint("RestrictedApi")
    override suspend fun doWork(): Result {
        val json = readInputJson()

        val data: OnetimePurchaseResult = gson.fromJson(json, OnetimePurchaseResult::class.java)
        val onetimeDetail = data.onetimeDetail

        Logging.logInfo("AcknowledgeOnetimeWorker\$doWork", "Data: $data")

        // On failure the early return ends doWork with retryOrFail's outcome, so reportRenewal is
        // never called for an unacknowledged purchase.
        val originalJson: String = billingRepository.acknowledgePurchase(data.purchase).getOrElse { t ->
            Timber.tag("AcknowledgeOnetimeWorker\$doWork").e("Work failed (acknowledge): $t")
            val value = retryOrFail(t)

            return value
        }
        Logging.logInfo("AcknowledgeOnetimeWorker\$doWork", "Original JSON: $originalJson")

        // Only the error matters here; a successful report's value is discarded.
        val renewalError = billingRepository.reportRenewal(
            originalJson,
            onetimeDetail.priceMicros,
            onetimeDetail.currency,
            storageRepository.getUsedDiscountCode()
        ).exceptionOrNull()

        if (renewalError != null) {
            Timber.tag("AcknowledgeOnetimeWorker\$doWork").e("Work failed (create): $renewalError")
            val value = retryOrFail(renewalError)

            // Only a final failure logs this event, so a retry outcome returns without logging it
            // once per attempt.
            if (value is Result.Failure) {
                analytics.logEvent("purchase_lifetime_ack_failed")
            }

            return value
        }

        // Reached only when both acknowledgement and reporting succeed.
        analytics.logEvent("purchase_lifetime_purchased")

        Logging.logInfo("AcknowledgeOnetimeWorker\$doWork", "Succeeded: $onetimeDetail")

        return Result.success()
    }

}
