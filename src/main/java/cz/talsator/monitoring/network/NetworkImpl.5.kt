/*
 * Passes each call, with its arguments unchanged, to one of two network objects:
 * getBabyTrackerNetwork for baby profiles and events, and getMonitoringNetwork for accounts,
 * purchases, playlists and host checks. The Result from that object is returned without being
 * wrapped or mapped.
 */
package cz.talsator.monitoring.network

import android.app.Application
import cz.talsator.monitoring.device.device.DeviceApi
import cz.talsator.monitoring.device.models.BuildType
import cz.talsator.monitoring.device.models.Gender
import cz.talsator.monitoring.device.models.ValueLengthUnit
import cz.talsator.monitoring.device.models.ValueWeightUnit
import cz.talsator.monitoring.device.storage.StorageApi
import cz.talsator.monitoring.network.models.Category
import cz.talsator.monitoring.network.models.MetaConversionDeviceDTO
import cz.talsator.monitoring.network.models.User
import okhttp3.OkHttpClient

class NetworkImpl(
    private val application: Application,
    private val storage: StorageApi,
    private val deviceApi: DeviceApi,
    private val buildType: BuildType,
    private val okHttpClient: OkHttpClient,
) : NetworkApi {

    suspend fun createBabyProfile(
        babyId: String,
        gender: Gender,
        birthday: String,
        birthWeight: ValueWeightUnit?,
        birthHeight: ValueLengthUnit?
    ): Result<String> {
        // A missing birth weight or height is passed on as null.
        return getBabyTrackerNetwork().createBaby(babyId, gender, birthday, birthWeight, birthHeight)
    }

    override suspend fun createOnetimePurchase(
        originalPurchaseJson: String,
        price: Float,
        currencyCode: String,
        voucher: String?,
        metaConversionDeviceDTO: MetaConversionDeviceDTO
    ): Result<Unit> {
        // The purchase is sent to trackSubscriptionPurchase; voucher stays null when none is
        // given.
        return getMonitoringNetwork()
            .trackSubscriptionPurchase(originalPurchaseJson, price, currencyCode, voucher, metaConversionDeviceDTO)
    }

    suspend fun deleteActivityEvent(uuid: String): Result<Unit> {
        // The removal is done by deleteReminder with the same uuid.
        return getBabyTrackerNetwork().deleteReminder(uuid)
    }

    override suspend fun isIpv4Address(host: String): Result<Boolean> {
        // The result is whatever isHostAvailable reports for the host; no address parsing happens
        // here.
        return getMonitoringNetwork().isHostAvailable(host)
    }

    suspend fun deleteBabyProfile(babyId: String): Result<Unit> {
        // Deleting the profile is carried out as resetBabyData for that babyId.
        return getBabyTrackerNetwork().resetBabyData(babyId)
    }

    override suspend fun registerFreeUser(
        deviceId: String,
        email: String,
        password: String,
        isNewsletterAllowed: Boolean,
        isMocAnonymousUser: Boolean
    ): Result<User> {
        // The User comes from registerMocUser, which also receives the isMocAnonymousUser flag.
        return getMonitoringNetwork()
            .registerMocUser(deviceId, email, password, isNewsletterAllowed, isMocAnonymousUser)
    }

    suspend fun deleteBreastFeedingEvent(uuid: String): Result<Unit> {
        return getBabyTrackerNetwork().deleteBreastFeedingEvent(uuid)
    }

    override suspend fun getPlaylist(): Result<List<Category>> {
        return getMonitoringNetwork().getCategories()
    }

    suspend fun deleteFeedingEvent(uuid: String): Result<Unit> {
        // This calls deleteActivityEvent on the baby tracker network.
        return getBabyTrackerNetwork().deleteActivityEvent(uuid)
    }

    override suspend fun createInvitation(email: String): Result<Unit> {
        // Only an email confirmation to the given address is sent.
        return getMonitoringNetwork().sendEmailConfirmation(email)
    }

    override suspend fun deleteAccount(): Result<Unit> {
        // The account is removed through the logout call alone.
        return getMonitoringNetwork().logout()
    }
}
