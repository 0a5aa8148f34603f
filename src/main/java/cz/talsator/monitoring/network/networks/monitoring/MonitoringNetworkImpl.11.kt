package cz.talsator.monitoring.network.networks.monitoring

import android.app.Application
import api.DeviceApi
import api.ExploreApi
import api.FeedbackApi
import api.InvitationApi
import api.LocaleApi
import api.SubjectApi
import api.TimePlanApi
import api.TokenApi
import api.UserApi
import api.VoucherApi
import com.google.gson.Gson
import cz.talsator.monitoring.device.models.Subject
import cz.talsator.monitoring.device.storage.MonitoringStorage
import cz.talsator.monitoring.network.exceptions.RefreshTokenException
import cz.talsator.monitoring.network.exceptions.UnauthorizedOrForbiddenException
import cz.talsator.monitoring.network.models.FeedbackRequest
import cz.talsator.monitoring.network.models.RefreshTokenRequest
import cz.talsator.monitoring.network.models.SubjectHasNewVideoResponseItem
import cz.talsator.monitoring.network.networks.BaseServices
import mapper.toSubject
import mapper.toSubjectRequest
import okhttp3.OkHttpClient
import retrofit2.HttpException
import timber.log.Timber

class MonitoringNetworkImpl(
    private val application: Application,
    private val deviceStorage: MonitoringStorage,
    private val httpClient: OkHttpClient,
    private val gson: Gson,
    private val baseUrl: String,
    private val monitoringService: TokenApi,
    private val deviceService: DeviceApi,
    private val deviceService2: ExploreApi,
    private val alertService: FeedbackApi,
    private val invitationService: InvitationApi,
    private val monitoringService2: LocaleApi,
    private val subjectService: SubjectApi,
    private val userService: UserApi,
    private val sessionService: VoucherApi,
    private val timePlanService: TimePlanApi,
) : MonitoringNetwork {

    override suspend fun sendUserFeedback(feedbackRequest: FeedbackRequest): Result<Unit> =
        try {
            // The access token is read from storage on every call, so a token refreshed by
            // loadConfiguration takes effect at once.
            alertService.sendFeedback(BaseServices.buildToken(deviceStorage.getAccessToken()), feedbackRequest)
            Result.success(Unit)
        } catch (e: Exception) {
            Timber.tag("FeedbackServices\$sendFeedback").e(e)
            Result.failure(e)
        }

    override suspend fun editSubject(groupId: String, subject: Subject): Result<Subject> =
        try {
            Result.success(
                subjectService.updateSubject(BaseServices.buildToken(deviceStorage.getAccessToken()), subject.id, subject.toSubjectRequest()).toSubject()
            )
        } catch (e: Exception) {
            Timber.tag("SubjectServices\$editSubject").e(e)
            Result.failure(e)
        }

    override suspend fun updateNewsletterConsent(isNewsletterAllowed: Boolean): Result<Unit> =
        try {
            userService.setNewsletterAllowed(BaseServices.buildToken(deviceStorage.getAccessToken()), isNewsletterAllowed)
            Result.success(Unit)
        } catch (e: Exception) {
            Timber.d("Failed to update newsletter consent due to: $e")
            Result.failure(e)
        }

    override suspend fun deleteInvitation(uuid: String): Result<Unit> =
        try {
            invitationService.deleteGroupInvitation(
                BaseServices.buildToken(deviceStorage.getAccessToken()),
                uuid,
            )
            Result.success(Unit)
        } catch (e: Exception) {
            Timber.tag("InvitationServices\$deleteInvitation").e(e)
            Result.failure(e)
        }

    override suspend fun getSubjectHasNewVideo(): Result<Boolean> =
        try {
            val subjectHasNewVideo = subjectService.getNewVideos(BaseServices.buildToken(deviceStorage.getAccessToken()))
            // True if at least one subject reports a new video. An empty list gives false.
            Result.success(subjectHasNewVideo.any(SubjectHasNewVideoResponseItem::hasNewVideo))
        } catch (e: Exception) {
            Timber.tag("SubjectServices\$getSubjectHasNewVideo").e(e)
            Result.failure(e)
        }

    override fun loadConfiguration(): Result<Boolean> {
        val refreshToken = deviceStorage.getRefreshToken()
        // Without a stored refresh token there is nothing to refresh, so this returns
        // success(false) and makes no network call.
        if (refreshToken.isEmpty()) return Result.success(false)

        return try {
            val refreshTokenRequest = RefreshTokenRequest(refreshToken = refreshToken)
            // execute() runs synchronously and blocks the calling thread until the refresh request
            // completes.
            val refreshTokenResponse = monitoringService.refreshToken(refreshTokenRequest).execute()
            val tokenResponse = refreshTokenResponse.body()
            // A non-2xx status or an empty body both become RefreshTokenException, which the catch
            // below returns as the failure.
            if (!refreshTokenResponse.isSuccessful || tokenResponse == null) {
                throw RefreshTokenException
            }
            // Both tokens from the response replace the stored pair. Later calls read the access
            // token from storage, so they use the new one.
            deviceStorage.setAccessToken(tokenResponse.accessToken)
            deviceStorage.setRefreshToken(tokenResponse.refreshToken)
            Result.success(true)
        } catch (e: Exception) {
            Timber.tag("AuthorizationServices\$refreshTokens").e(e)
            // A 401 or 403 is reported as UnauthorizedOrForbiddenException rather than the raw
            // HttpException, so callers can check for that one case.
            if (e is HttpException && (e.code() == 401 || e.code() == 403)) {
                return Result.failure(UnauthorizedOrForbiddenException)
            }
            Result.failure(e)
        }
    }

    private companion object
}
