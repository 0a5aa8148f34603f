package cz.talsator.monitoring.network.networks.monitoring

import android.app.Application
import api.PurchaseApi
import api.SubjectApi
import api.TimePlanApi
import api.UserApi
import api.VoucherApi
import com.google.gson.Gson
import cz.talsator.monitoring.device.storage.MonitoringStorage
import cz.talsator.monitoring.network.exceptions.PromoCodeNotFoundException
import cz.talsator.monitoring.network.exceptions.SubjectTimePlanNotFoundException
import cz.talsator.monitoring.network.models.PriceRequest
import cz.talsator.monitoring.network.models.PurchaseBody
import cz.talsator.monitoring.network.models.SubjectVideoUuidsRequest
import cz.talsator.monitoring.network.models.TimePlan
import cz.talsator.monitoring.network.models.TimePlanWithoutActivities
import cz.talsator.monitoring.network.networks.BaseServices
import okhttp3.OkHttpClient
import retrofit2.HttpException
import timber.log.Timber

/**
 * Wraps each remote call in a Result. Any Exception from a service call becomes Result.failure
 * instead of propagating. Every request carries a header built from the access token, which is
 * read from storage at call time.
 */
class MonitoringNetworkImpl(
    private val application: Application,
    private val deviceStorage: MonitoringStorage,
    private val okHttpClient: OkHttpClient,
    private val gson: Gson,
    private val packageName: String,
    private val purchaseService: PurchaseApi,
    private val subjectService: SubjectApi,
    private val userService: UserApi,
    private val sessionService: VoucherApi,
    private val timePlanService: TimePlanApi
) : MonitoringNetwork {

    companion object {
        // Server error code returned when the voucher does not exist
        private const val PROMO_CODE_ERROR = 40417
    }

    override suspend fun getGroupAlleTor(groupId: String): Result<List<TimePlanWithoutActivities>> =
        try {
            // Only the map's values are returned and its keys are dropped. The list order follows
            // the map's iteration order.
            Result.success(
                timePlanService.getGroupAlleTor(
                    BaseServices.convertToHeader(deviceStorage.accessToken),
                    groupId
                ).subjectAlleTor.values.toList()
            )
        } catch (e: Exception) {
            Timber.d("Failed to getGroupAlleTor due to: $e")
            Result.failure(e)
        }

    /**
     * On success this returns the voucher's validTo value as received from the server.
     */
    override suspend fun verifyVoucher(code: String): Result<String> =
        try {
            Result.success(
                sessionService.verifyVoucher(
                    BaseServices.convertToHeader(deviceStorage.accessToken),
                    code
                ).validTo
            )
        } catch (e: Exception) {
            // Only an HTTP error whose parsed body carries PROMO_CODE_ERROR becomes
            // PromoCodeNotFoundException. A null body or any other error code returns the original
            // exception.
            if (e is HttpException) {
                val errorBody = parseErrorBody(e.response())

                if (errorBody?.errorCode == PROMO_CODE_ERROR) {
                    Result.failure(PromoCodeNotFoundException)
                } else {
                    Result.failure(e)
                }
            } else {
                Result.failure(e)
            }
        }

    override suspend fun deleteVideo(objectUuids: List<String>): Result<Unit> =
        try {
            subjectService.deleteSubjectVideos(
                BaseServices.convertToHeader(deviceStorage.accessToken),
                SubjectVideoUuidsRequest(objectUuids)
            )
            // The response is not inspected, so the call counts as a success whenever it completes
            // without an exception.
            Result.success(Unit)
        } catch (e: Exception) {
            Timber.tag("SubjectServices\$deleteVideo").e(e)
            Result.failure(e)
        }

    override suspend fun restoreSubscriptionPurchase(
        originalPurchaseJson: String,
        price: Float,
        currencyCode: String,
        voucher: String
    ): Result<Unit> = try {
        val purchaseRequest = PriceRequest(currencyCode, price)
        purchaseService.restoreSubscription(
            BaseServices.convertToHeader(deviceStorage.accessToken),
            PurchaseBody(packageName, null, purchaseRequest, originalPurchaseJson, false, voucher)
        )
        Result.success(Unit)
    } catch (e: Exception) {
        Timber.tag("PurchaseServices\$createSubscriptionPurchase").e(e)
        Result.failure(e)
    }

    override suspend fun sendEmailVerification(isNewsletterAllowed: Boolean): Result<Unit> =
        try {
            userService.sendVerificationEmail(
                BaseServices.convertToHeader(deviceStorage.accessToken),
                isNewsletterAllowed
            )
            Result.success(Unit)
        } catch (e: Exception) {
            Timber.d("Failed to verify email due to: $e")
            Result.failure(e)
        }

    override suspend fun getSubjectSnapshotUrl(subjectId: String): Result<String> =
        try {
            val url = subjectService.getSubjectSnapshot(
                BaseServices.convertToHeader(deviceStorage.accessToken),
                subjectId
            ).url
            Timber.i("Got snapshot url $url of subject $subjectId")
            Result.success(url)
        } catch (e: Exception) {
            Timber.tag("SubjectServices\$getSubjectSnapshot").e(e)
            Result.failure(e)
        }

    override suspend fun getTimePlanForSubject(subjectId: String): Result<TimePlan> =
        try {
            Result.success(
                timePlanService.getSubjectTimePlan(
                    BaseServices.convertToHeader(deviceStorage.accessToken),
                    subjectId
                )
            )
        } catch (e: Exception) {
            Timber.d("Failed to getTimePlanForSubject due to: $e")
            // A 404 is reported as SubjectTimePlanNotFoundException, and other failures pass
            // through unchanged. The log line runs before this mapping, so both cases are logged.
            if (e is HttpException && e.code() == 404) {
                Result.failure(SubjectTimePlanNotFoundException)
            } else {
                Result.failure(e)
            }
        }
}
