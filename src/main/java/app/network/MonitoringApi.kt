/*
 * Declares the app's calls to its server, grouped by the comments inside: authentication, pairing,
 * subjects, time plans, purchases, media and status. Most members are suspend functions that
 * return kotlin.Result, so a failed call reaches the caller as a failure value to unwrap with
 * getOrNull, fold or onFailure. There are four exceptions. getServerTime and getUserAgent are not
 * suspend, and getServerStatuses and getSubjectAuth return bare values. monitoringModule binds
 * this interface to NetworkImpl as a Koin single, so every injection from that container shares
 * one instance.
 */
package app.network

import android.graphics.Bitmap
import cz.talsator.monitoring.device.models.Capabilities
import cz.talsator.monitoring.device.models.GenericCamera
import cz.talsator.monitoring.device.models.Subject
import cz.talsator.monitoring.device.models.SubjectSnapshot
import cz.talsator.monitoring.network.models.Category
import cz.talsator.monitoring.network.models.CompletionMessage
import cz.talsator.monitoring.network.models.Content
import cz.talsator.monitoring.network.models.Device
import cz.talsator.monitoring.network.models.ExploreAppCategory
import cz.talsator.monitoring.network.models.FeedbackRequest
import cz.talsator.monitoring.network.models.LocalizationItem
import cz.talsator.monitoring.network.models.Pairing
import cz.talsator.monitoring.network.models.ServerStatuses
import cz.talsator.monitoring.network.models.ServersSettings
import cz.talsator.monitoring.network.models.StatusEventHistoryResponse
import cz.talsator.monitoring.network.models.StatusType
import cz.talsator.monitoring.network.models.SubAccount
import cz.talsator.monitoring.network.models.SubjectAuth
import cz.talsator.monitoring.network.models.SubjectMediaFile
import cz.talsator.monitoring.network.models.SubjectVideoCount
import cz.talsator.monitoring.network.models.TimePlan
import cz.talsator.monitoring.network.models.TimePlanWithoutActivities
import cz.talsator.monitoring.network.models.User
import cz.talsator.monitoring.network.models.VideoDate
import okhttp3.ResponseBody
import java.io.File
import java.net.InetAddress

interface MonitoringApi {
    /**
     * This is not a suspend function, so it can be called without a coroutine, yet it still
     * reports failure through Result.
     */
    fun getServerTime(): Result<Boolean>
    /**
     * A Result<Boolean> has three outcomes: success true, success false, and failure. Callers must
     * treat false and failure as separate cases.
     */
    suspend fun isServerOnline(): Result<Boolean>
    suspend fun resolveServerAddress(): Result<InetAddress>
    suspend fun checkHostReachable(host: String): Result<Boolean>
    /**
     * It has the same signature as checkHostReachable, so the compiler will not catch a call to
     * the wrong one.
     */
    suspend fun pingHost(host: String): Result<Boolean>
    suspend fun getServersSettings(): Result<ServersSettings>
    suspend fun getAssetUrl(assetUuid: String): Result<String>

    // Authentication
    suspend fun loginWithToken(deviceId: String, token: String): Result<User>
    /**
     * It has the same signature as loginWithToken, so swapping the two still compiles.
     */
    suspend fun loginWithDeviceToken(deviceId: String, token: String): Result<User>
    suspend fun loginWithCredentials(deviceId: String, email: String, password: String): Result<User>
    suspend fun registerAccount(deviceId: String, email: String, password: String, isNewsletterAllowed: Boolean): Result<User>
    /**
     * It adds the isMocAnonymousUser flag to the parameters of registerAccount. Both return the
     * resulting User on success.
     */
    suspend fun registerWithNewsletter(deviceId: String, email: String, password: String, isNewsletterAllowed: Boolean, isMocAnonymousUser: Boolean): Result<User>
    suspend fun loginWithEmail(deviceId: String, email: String, password: String, isNewsletterAllowed: Boolean): Result<User>
    /**
     * A Unit result carries no data, so only the success or failure state of the Result tells the
     * caller whether the request went through.
     */
    suspend fun requestPasswordReset(email: String): Result<Unit>
    suspend fun changePassword(oldPassword: String, newPassword: String): Result<Unit>
    suspend fun getAccountToken(email: String): Result<String>
    suspend fun getCurrentUser(): Result<User>
    suspend fun requestEmailVerification(email: String): Result<Unit>
    suspend fun verifyToken(token: String): Result<Unit>
    suspend fun acceptInvitation(invitationId: String, password: String): Result<Unit>
    suspend fun getSubAccounts(): Result<List<SubAccount>>
    /**
     * The token comes back as a plain String inside Result, so the caller must unwrap it before
     * use.
     */
    suspend fun getSubjectToken(subjectId: String): Result<String>

    // Device management
    suspend fun requestPairing(deviceId: String, groupId: String?): Result<Pairing>
    suspend fun registerCameraModel(manufacturer: String, cameraType: String): Result<Unit>
    suspend fun updateDevice(uuid: String, capabilities: Capabilities): Result<Device>
    suspend fun createDevice(model: String, name: String, capabilities: Capabilities): Result<Device>
    suspend fun confirmPairingCode(pairingCode: String): Result<Unit>
    /**
     * Unlike confirmPairingCode, it also takes the deviceId and returns a Pairing on success
     * instead of Unit.
     */
    suspend fun confirmPairing(code: String, deviceId: String): Result<Pairing>
    /**
     * It needs both ids because it names the device and the group to detach it from.
     */
    suspend fun removeDeviceFromGroup(deviceId: String, groupId: String): Result<Unit>

    // Subject management
    suspend fun getSubjects(groupId: String): Result<List<Subject>>
    suspend fun createSubject(groupId: String, subject: Subject): Result<Subject>
    /**
     * It takes the groupId alongside the full Subject and returns a Subject rather than Unit.
     */
    suspend fun updateSubject(groupId: String, subject: Subject): Result<Subject>
    suspend fun deleteSubject(subjectId: String): Result<Unit>
    suspend fun resetSubject(subjectId: String): Result<Unit>

    // Settings management
    suspend fun syncSettings(): Result<Unit>
    suspend fun syncAccount(): Result<Unit>

    // News/Category management
    suspend fun getCategories(): Result<List<Category>>
    /**
     * It needs both the subject uuid and the object uuid to identify one Content item.
     */
    suspend fun getContent(subjectUuid: String, objectUuid: String): Result<Content>

    // Time plans
    suspend fun getAlleTor(groupId: String): Result<List<TimePlanWithoutActivities>>
    /**
     * It looks up by subject id, whereas getTimePlanById takes the time plan's own id. Both return
     * a single TimePlan.
     */
    suspend fun getTimePlan(subjectId: String): Result<TimePlan>
    /**
     * It returns the whole TimePlan after the change, not Unit.
     */
    suspend fun setTimePlanEnabled(id: String, enabled: Boolean): Result<TimePlan>
    suspend fun createTimePlan(timePlan: TimePlan): Result<TimePlan>
    suspend fun getTimePlanById(timePlanId: String): Result<TimePlan>
    suspend fun updateTimePlan(timePlan: TimePlan): Result<TimePlan>
    suspend fun deleteTimePlan(id: String): Result<Unit>

    // Push tokens
    suspend fun updatePushToken(subjectId: String, fcmToken: String): Result<Unit>
    /**
     * It takes only the FCM token, whereas updatePushToken also names a subject.
     */
    suspend fun registerPushToken(fcmToken: String): Result<Unit>

    // Subscriptions and purchases
    suspend fun exchangeCode(code: String): Result<String>
    /**
     * This method and the next three share one parameter list: the purchase JSON as a String, a
     * Float price, a currency code and a voucher that may be null.
     */
    suspend fun sendSubscriptionPurchase(originalPurchaseJson: String, price: Float, currencyCode: String, voucher: String?): Result<Unit>
    suspend fun sendRefundPurchase(originalPurchaseJson: String, price: Float, currencyCode: String, voucher: String?): Result<Unit>
    suspend fun sendPurchase(originalPurchaseJson: String, price: Float, currencyCode: String, voucher: String?): Result<Unit>
    suspend fun sendPurchaseRecord(originalPurchaseJson: String, price: Float, currencyCode: String, voucher: String?): Result<Unit>

    // Marketing
    suspend fun setNewsletterConsent(isNewsletterAllowed: Boolean): Result<Unit>
    /**
     * It has the same Boolean parameter as setNewsletterConsent, so a swapped call still compiles.
     */
    suspend fun setMarketingConsent(isNewsletterAllowed: Boolean): Result<Unit>

    // Localizations
    suspend fun getLocalizations(keys: List<String>): Result<List<LocalizationItem>>

    // Feedback and surveys
    suspend fun sendSurveyResponse(survey: String, reason: String): Result<Unit>
    /**
     * It has the same two String parameters as sendSurveyResponse, in the order survey then
     * reason. Swapped arguments still compile.
     */
    suspend fun sendSurveyFeedback(survey: String, reason: String): Result<Unit>
    suspend fun sendFeedback(feedbackRequest: FeedbackRequest): Result<Unit>

    // Status management
    suspend fun sendStatusNotification(statusType: StatusType, recipient: String, sendNotification: Boolean): Result<Unit>
    /**
     * It returns a nullable value instead of Result, so callers check for null rather than
     * unwrapping.
     */
    suspend fun getServerStatuses(): ServerStatuses?
    suspend fun getStatusHistory(subjectId: String, page: Int, getCurrentHistory: Boolean, getPreviousHistory: Boolean): Result<StatusEventHistoryResponse>

    // Device deletion
    suspend fun deleteDevice(uuid: String): Result<Unit>

    // Completion
    suspend fun sendCompletionMessages(messages: List<CompletionMessage>): Result<CompletionMessage>

    // Media and camera management
    suspend fun uploadVideos(subjectId: String, videos: List<File>): Result<Unit>
    suspend fun registerCameraProfile(camera: GenericCamera): Result<GenericCamera>
    suspend fun removeCamera(cameraId: String): Result<Unit>
    /**
     * Unlike registerCameraProfile, it returns Unit. A caller that needs the updated camera must
     * keep its own copy or reload it with getGroupCameras.
     */
    suspend fun updateCamera(camera: GenericCamera): Result<Unit>
    suspend fun getGroupCameras(groupId: String): Result<List<GenericCamera>>
    /**
     * It sends every uuid in one call. With a Unit result, a failure does not say which uuids were
     * affected.
     */
    suspend fun deleteObjects(objectUuids: List<String>): Result<Unit>
    suspend fun getVideoCounts(): Result<List<SubjectVideoCount>>
    /**
     * from and to are plain Strings, so the type does not enforce their format.
     */
    suspend fun getVideoDates(subjectUuid: String, from: String, to: String): Result<List<VideoDate>>

    // Media file operations
    suspend fun loadAuthorizedImage(basicAuthorization: String, url: String): Result<Bitmap>
    suspend fun uploadMediaFile(subjectMediaFile: SubjectMediaFile): Result<Unit>
    /**
     * It takes the image as raw bytes and returns the SubjectSnapshot record on success.
     */
    suspend fun uploadSnapshot(subjectId: String, imageByteArray: ByteArray): Result<SubjectSnapshot>
    /**
     * The caller holds an OkHttp ResponseBody, which must be closed after reading to release the
     * connection.
     */
    suspend fun downloadFile(url: String): Result<ResponseBody>
    /**
     * It returns SubjectAuth directly, with no Result wrapper to inspect for failure.
     */
    suspend fun getSubjectAuth(): SubjectAuth

    // Group devices
    suspend fun getGroupDevices(groupId: String): Result<List<Device>>

    // Explore
    suspend fun getExploreCategories(): Result<List<ExploreAppCategory>>

    // Utility methods
    suspend fun fetchUrlList(url: String): Result<List<String>>
    /**
     * It is a synchronous plain String, unlike the network calls above.
     */
    fun getUserAgent(): String
}
