package cz.talsator.monitoring.network.networks.monitoring

import android.app.Application
import api.AnalyticsApi
import api.AssetApi
import api.DeviceApi
import api.ExploreApi
import api.ImageApi
import api.InvitationApi
import api.LocaleApi
import api.PairingApi
import api.PlaylistApi
import api.SubjectApi
import api.SubscriptionApi
import api.TokenApi
import api.UserApi
import com.google.gson.Gson
import cz.talsator.monitoring.device.storage.MonitoringStorage
import cz.talsator.monitoring.network.models.Content
import cz.talsator.monitoring.network.models.LocalizationItem
import cz.talsator.monitoring.network.models.RegisterFreeRequest
import cz.talsator.monitoring.network.models.StatusEventHistoryResponse
import cz.talsator.monitoring.network.models.SubAccount
import cz.talsator.monitoring.network.models.User
import cz.talsator.monitoring.network.networks.BaseServices
import mapper.mapToUser
import timber.log.Timber

/**
 * Every call catches Exception, logs it under a service-and-method tag and returns Result.failure,
 * so callers never see a thrown network or parsing error.
 */
internal class MonitoringNetworkImpl(
    private val application: Application,
    private val deviceStorage: MonitoringStorage,
    private val baseUrl: String,
    private val subjectService: SubjectApi,
    private val monitoringSubscriptionService: SubscriptionApi,
    private val monitoringService: TokenApi,
    private val invitationService: InvitationApi,
    private val groupService: ImageApi,
    private val accountService: AssetApi,
    private val analyticsService: AnalyticsApi,
    private val monitoringService2: LocaleApi,
    private val pairingService: PairingApi,
    private val accountService2: PlaylistApi,
    private val deviceService: DeviceApi,
    private val deviceService2: ExploreApi,
    private val userService: UserApi,
) : MonitoringNetwork {
    private companion object

    private val gson: Gson = Gson()

    override suspend fun downloadTranslations(keys: List<String>): Result<List<LocalizationItem>> {
        return try {
            // The localization endpoint takes the base URL instead of an access token
            val result = monitoringService2.getLocalization(
                baseUrl,
                keys,
            ).list
            Result.success(result)
        } catch (e: Exception) {
            // The escaped dollar keeps the tag literal text instead of a string template.
            Timber.tag("LocaleServices\$getLocalizedStrings").e(e)
            Result.failure(e)
        }
    }

    override suspend fun getAsset(assetUuid: String): Result<String> {
        return try {
            // Only the asset's url is returned; the rest of the response is dropped.
            Result.success(
                accountService.getAsset(
                    accessToken = BaseServices.createAccessToken(deviceStorage.getAccessToken()),
                    assetUuid = assetUuid,
                ).url
            )
        } catch (e: Exception) {
            Timber.tag("AssetServices\$getAsset").e(e)
            Result.failure(e)
        }
    }

    override suspend fun getMonitoringHistory(
        subjectId: String,
        page: Int,
        getCurrentHistory: Boolean,
        getPreviousHistory: Boolean
    ): Result<StatusEventHistoryResponse> {
        return try {
            // Page and both history flags are passed through unchanged; no range check is made
            // here.
            val result = analyticsService.getStatusEventHistory(
                accessToken = BaseServices.createAccessToken(deviceStorage.getAccessToken()),
                subjectId = subjectId,
                page = page,
                getCurrentHistory = getCurrentHistory,
                getPreviousHistory = getPreviousHistory
            )
            Result.success(result)
        } catch (e: Exception) {
            Timber.tag("AnalyticsServices\$getStatusEventHistory").e(e)
            Result.failure(e)
        }
    }

    override suspend fun getSubAccounts(): Result<List<SubAccount>> {
        return try {
            // Only the subAccounts list is returned; the rest of the response is dropped.
            Result.success(
                userService.getSubAccounts(
                    accessToken = BaseServices.createAccessToken(deviceStorage.getAccessToken()),
                ).subAccounts
            )
        } catch (e: Exception) {
            Timber.tag("UserServices\$getSubAccounts").e(e)
            Result.failure(e)
        }
    }

    override suspend fun deletePairingCode(pairingCode: String): Result<Unit> {
        return try {
            // The response body is discarded; success only means the call did not throw.
            pairingService.deletePairingCode(
                accessToken = BaseServices.createAccessToken(deviceStorage.getAccessToken()),
                pairingCode = pairingCode,
            )
            Result.success(Unit)
        } catch (e: Exception) {
            Timber.tag("PairingServices\$deletePairingCode").e(e)
            Result.failure(e)
        }
    }

    override suspend fun getSubjectVideo(
        subjectUuid: String,
        objectUuid: String
    ): Result<Content> {
        return try {
            Result.success(
                subjectService.getSubjectVideo(
                    accessToken = BaseServices.createAccessToken(deviceStorage.getAccessToken()),
                    subjectUuid = subjectUuid,
                    objectUuid = objectUuid,
                )
            )
        } catch (e: Exception) {
            Timber.tag("SubjectServices\$getSubjectVideo").e(e)
            Result.failure(e)
        }
    }

    override suspend fun upgradeUserEmail(
        deviceId: String,
        email: String,
        password: String,
        isNewsletterAllowed: Boolean,
        hasAppSpecificConsent: Boolean,
        isMocAnonymousUser: Boolean,
    ): Result<User> {
        return try {
            val user = userService.upgradeAnonymous(
                accessToken = BaseServices.createAccessToken(deviceStorage.getAccessToken()),
                registerFreeRequest = RegisterFreeRequest(
                    licenseCode = deviceId,
                    email = email,
                    password = password,
                    isMocAnonymousUser = isMocAnonymousUser,
                    isNewsletterAllowed = isNewsletterAllowed,
                    hasAppSpecificConsent = hasAppSpecificConsent
                )
            )
            // The mapping runs inside the try, so an exception from mapToUser also comes back as a
            // failure instead of escaping.
            return Result.success(user.mapToUser())
        } catch (e: Exception) {
            Timber.tag("UserServices\$upgradeAnonymousUser").e(e)
            Result.failure(e)
        }
    }

}
