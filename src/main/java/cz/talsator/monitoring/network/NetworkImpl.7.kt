/*
 * Implements NetworkApi by forwarding each call to one of two backends. Device, account, purchase,
 * email-code and survey calls go to the monitoring network, while the reminder and file calls go
 * to the baby tracker network. Each method fetches its backend through a getter at call time and
 * returns that backend's Result directly, so a failed Result reaches the caller as is and nothing
 * here retries or remaps it.
 */
package cz.talsator.monitoring.network

import android.app.Application
import cz.talsator.monitoring.device.models.BuildType
import cz.talsator.monitoring.device.models.Capabilities
import cz.talsator.monitoring.device.storage.StorageApi
import cz.talsator.monitoring.network.models.Device
import cz.talsator.monitoring.network.models.MetaConversionDeviceDTO
import cz.talsator.monitoring.network.models.SubjectVideoCount
import cz.talsator.monitoring.network.models.User
import cz.talsator.monitoring.network.models.babyTracker.RemindersResponse
import cz.talsator.monitoring.network.networks.babyTracker.BabyTrackerNetworkApi
import cz.talsator.monitoring.network.networks.monitoring.MonitoringNetworkApi
import java.io.File
import kotlin.Lazy
import okhttp3.OkHttpClient
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Both backends are held as kotlin.Lazy, so neither is built when this class is constructed; a
 * backend is created only when its value is first requested.
 */
class NetworkImpl(
    private val application: Application,
    private val storage: StorageApi,
    private val buildType: BuildType,
    private val debugEnabled: Boolean,

    private val gsonConverterFactory: GsonConverterFactory,
    private val okHttpClient: OkHttpClient,

    private val monitoringNetwork: Lazy<MonitoringNetworkApi>,
    private val babyTrackerNetwork: Lazy<BabyTrackerNetworkApi>,
) : NetworkApi {

    /**
     * Register device on server
     */
    override suspend fun registerDevice(
        model: String,
        name: String,
        capabilities: Capabilities,
    ): Result<Device> {
        // The backend is fetched on every call rather than kept in a field, so each request goes
        // through the getter.
        val network = getMonitoringNetwork()
        return network.createDevice(
            model = model,
            systemVersion = name,
            capabilities = capabilities,
        )
    }

    /**
     * Update device capabilities.
     */
    override suspend fun updateDeviceCapabilities(uuid: String, capabilities: Capabilities): Result<Device> {
        // The Device returned is whatever the server reports after the update, passed through
        // without changes.
        val network = getMonitoringNetwork()
        return network.updateDeviceCapabilities(uuid, capabilities)
    }

    /**
     * The deviceId is handed to the backend as its key argument, and the newsletter flag is
     * forwarded unchanged.
     */
    override suspend fun registerUserWithNewsletter(
        deviceId: String,
        email: String,
        password: String,
        isNewsletterAllowed: Boolean,
    ): Result<User> {
        val network = getMonitoringNetwork()
        return network.registerUserWithNewsletter(
            key = deviceId,
            email = email,
            password = password,
            isNewsletterAllowed = isNewsletterAllowed
        )
    }

    override suspend fun getSubjectVideoCounts(): Result<List<SubjectVideoCount>> {
        return getMonitoringNetwork().getSubjectVideoCounts()
    }

    /**
     * This delegates to exchangeAuthCode, and its String result is returned without inspection.
     */
    override suspend fun confirmEmailCode(code: String): Result<String> = getMonitoringNetwork().exchangeAuthCode(code)
    override suspend fun submitDeletionSurvey(survey: String, reason: String): Result<Unit> {
        val monitoringNetwork = getMonitoringNetwork()
        return monitoringNetwork.skipSurvey(reason = survey, freeTextReason = reason)
    }

    /**
     * The original purchase JSON is sent as the receipt. The voucher may be null, and the Meta
     * conversion device data is forwarded along with price and currency.
     */
    override suspend fun trackPurchaseSubscription(
        originalPurchaseJson: String,
        price: Float,
        currencyCode: String,
        voucher: String?,
        metaConversionDeviceDTO: MetaConversionDeviceDTO
    ): Result<Unit> {
        val network = getMonitoringNetwork()
        return network.trackInAppPurchase(
            receipt = originalPurchaseJson,
            price = price,
            currencyCode = currencyCode,
            voucher = voucher,
            metaConversionDeviceDTO = metaConversionDeviceDTO
        )
    }

    override suspend fun deleteDevice(id: String): Result<Unit> {
        val network = getMonitoringNetwork()
        return network.deleteDevice(id)
    }

    suspend fun downloadImage(file: File, url: String): Result<Unit> {
        val network = getBabyTrackerNetwork()
        return network.uploadFile(file, url)
    }

    /**
     * Reminders are requested from the baby tracker backend for a single baby, identified by
     * babyId.
     */
    suspend fun getAllReminders(babyId: String): Result<RemindersResponse> {
        val network = getBabyTrackerNetwork()
        return network.getAllReminders(babyId)
    }

    suspend fun deleteReminder(uuid: String): Result<Unit> {
        val network = getBabyTrackerNetwork()
        return network.deleteGrowthEvent(uuid)
    }
}
