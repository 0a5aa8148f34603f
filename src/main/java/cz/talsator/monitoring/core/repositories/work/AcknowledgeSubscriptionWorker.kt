/*
 * Runs as deferred background work that finishes a subscription purchase. It decodes the purchase
 * passed in as JSON input, consumes it through the billing repository, then reports the returned
 * original JSON together with price, currency and any stored discount code. The companion builds
 * the scheduling settings: network required, one-second delay and linear backoff. The scheduler
 * turns these into a unique request keyed by order id. Each failing step returns early through the
 * shared retry rule, so the success analytics event fires only after both calls succeed.
 */
package cz.talsator.monitoring.core.repositories.work

import android.annotation.SuppressLint
import android.content.Context
import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.NetworkType
import androidx.work.WorkerParameters
import com.google.gson.Gson
import cz.talsator.monitoring.core.models.SubscriptionPeriod
import cz.talsator.monitoring.core.models.SubscriptionPurchaseResult
import cz.talsator.monitoring.core.repositories.billing.BillingRepository
import cz.talsator.monitoring.device.log.Logging
import cz.talsator.monitoring.device.storage.MonitoringStorage
import app.analytics2.AnalyticsHelper
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import timber.log.Timber
import work.settings.BackoffCriteria
import work.settings.DelayCriteria
import work.settings.OneTimeWorkerSettings
import java.util.concurrent.TimeUnit

class AcknowledgeSubscriptionWorker(context: Context, workerParams: WorkerParameters) :
    BaseWorker(context, workerParams), KoinComponent {

    companion object {

        private val constraints: Constraints =
            Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build()

        /**
         * The order id becomes the unique work name, so under the scheduler's default KEEP policy
         * a second request for the same order is ignored while one is still unfinished.
         */
        fun buildSettings(result: SubscriptionPurchaseResult): OneTimeWorkerSettings {
            val workId = result.purchase.orderId ?: ""

            val settings = OneTimeWorkerSettings(
                workId = workId,
                constraints = constraints,
                delayCriteria = DelayCriteria(initialDelay = 1, timeUnit = TimeUnit.SECONDS),
                backoffCriteria = BackoffCriteria(
                    backoffPolicy = BackoffPolicy.LINEAR,
                    backoffDelay = 30000,
                    timeUnit = TimeUnit.MILLISECONDS
                ),
                data = result
            )

            Timber.tag("AckSubWorker").d("Work settings: $settings")

            return settings
        }
    }

    private val analyticsTracker by inject<AnalyticsHelper>()
    private val billingRepository by inject<BillingRepository>()
    private val gson by inject<Gson>()
    private val deviceStorage by inject<MonitoringStorage>()

    @SuppressLint("RestrictedApi")
    override suspend fun doWork(): Result {
        // The input is the JSON the scheduler stored under the data key, serialized from this same
        // result type.
        val subsData = readInputJson()
        val data = gson.fromJson(subsData, SubscriptionPurchaseResult::class.java)
        val subscription = data.subscriptionDetail

        Logging.logInfo("AcknowledgeSubscriptionWorker\$doWork", "Data: $data")

        // Read used discount code
        val discountCode = deviceStorage.getUsedDiscountCode()

        // Acknowledge
        val ackResult = billingRepository.consumePurchase(data.purchase)

        // onFailure is inline, so this return leaves doWork itself; the report step is then
        // skipped and the worker retries or fails.
        ackResult.onFailure { error ->
            Timber.tag("AcknowledgeSubscriptionWorker\$doWork").e("Work failed (acknowledge): $error")

            return retryOrFail(error)
        }
        // Reached only when consuming succeeded, so getOrThrow cannot throw here.
        val originJson = ackResult.getOrThrow()
        Logging.logInfo("AcknowledgeSubscriptionWorker\$doWork", "Original JSON: $originJson")

        // Report purchase
        val createResult = billingRepository.reportPurchaseUpdate(
            originalJson = originJson,
            priceMicros = subscription.priceMicros,
            currencyCode = subscription.currency,
            voucher = discountCode
        )

        createResult.onFailure { error ->
            Timber.tag("AcknowledgeSubscriptionWorker\$doWork").e("Work failed (create): $error")

            // A failed purchase is recorded in analytics only on the final attempt, when
            // retryOrFail gives failure on the fifth run; earlier failures just retry without an
            // event.
            return retryOrFail(error).also { result ->
                if (result is Result.Failure) {
                    val event = when (subscription.period) {
                        SubscriptionPeriod.WEEK -> "purchase_week_ack_failed"
                        SubscriptionPeriod.MONTH -> "purchase_month_ack_failed"
                        SubscriptionPeriod.YEAR -> "purchase_year_ack_failed"
                    }
                    analyticsTracker.logEvent(event)
                }
            }
        }

        createResult.onSuccess {
            val event = when (data.subscriptionDetail.period) {
                SubscriptionPeriod.WEEK -> "purchase_week_successful"
                SubscriptionPeriod.MONTH -> "purchase_month_successful"
                SubscriptionPeriod.YEAR -> "purchase_year_successful"
            }
            analyticsTracker.logEvent(event)

            Logging.logInfo("AcknowledgeSubscriptionWorker\$doWork", "Succeeded: $subscription")
        }

        // Only reached when both steps succeeded, since every failure path returned earlier.
        return Result.success()
    }
}
