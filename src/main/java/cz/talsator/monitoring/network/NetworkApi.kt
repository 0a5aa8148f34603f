/*
 * Declares the app's contract with its backend: accounts and sessions, devices and pairing, group
 * subjects, cameras and time plans, media transfer, localization, host checks and purchase
 * tracking. networkModule binds it to a single NetworkImpl, so every caller shares one
 * implementation and whatever state it holds. Nearly every member is a suspend function returning
 * Result, so callers run it in a coroutine and read success or failure from the returned value.
 */
package cz.talsator.monitoring.network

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
import cz.talsator.monitoring.network.models.MetaConversionDeviceDTO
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
import java.io.File
import java.net.InetAddress
import okhttp3.ResponseBody

interface NetworkApi {
    /**
     * One of four registration entry points taking deviceId, email and password; it and
     * registerUserWithNewsletter have identical signatures, so callers choose between them by
     * name, not by arguments.
     */
    suspend fun registerUserSubscribed(
        deviceId: String,
        email: String,
        password: String,
        isNewsletterAllowed: Boolean,
    ): Result<User>

    suspend fun registerUser(
        deviceId: String,
        email: String,
        password: String,
    ): Result<User>

    /**
     * Adds the isMocAnonymousUser flag beside the newsletter choice; both must be passed, as there
     * are no defaults.
     */
    suspend fun registerMocUser(
        deviceId: String,
        email: String,
        password: String,
        isNewsletterAllowed: Boolean,
        isMocAnonymousUser: Boolean,
    ): Result<User>

    suspend fun getCurrentUser(): Result<User>

    suspend fun updateNewsletterSubscription(isNewsletterAllowed: Boolean): Result<Unit>

    suspend fun sendEmailVerification(email: String): Result<Unit>

    suspend fun getGroupDevices(groupId: String): Result<List<Device>>

    suspend fun registerDevice(
        model: String,
        name: String,
        capabilities: Capabilities,
    ): Result<Device>

    suspend fun sendFeedback(feedbackRequest: FeedbackRequest): Result<Unit>

    suspend fun updateFcmToken(fcmToken: String): Result<Unit>

    suspend fun updateSubjectFcmToken(subjectId: String, fcmToken: String): Result<Unit>

    /**
     * Success may hold null, so callers handle a null value inside a successful Result as well as
     * a failure.
     */
    suspend fun getContent(subjectUuid: String, objectUuid: String): Result<Content?>

    /**
     * Each page returns an Int alongside a list that may itself be null, so callers handle both a
     * null list and an empty one.
     */
    suspend fun getSubjectContentPage(
        subjectId: String,
        page: Int,
    ): Result<Pair<Int, List<Content>?>>

    suspend fun updateDeviceCapabilities(
        uuid: String,
        capabilities: Capabilities,
    ): Result<Device>

    suspend fun updateSubject(groupId: String, subject: Subject): Result<Subject>

    suspend fun deleteSubject(subjectId: String): Result<Unit>

    suspend fun deleteCamera(cameraId: String): Result<Unit>

    suspend fun addGenericCamera(
        camera: GenericCamera,
    ): Result<Unit>

    suspend fun sendMetaConversion(metaConversionDeviceDTO: MetaConversionDeviceDTO): Result<Unit>

    suspend fun saveGenericCamera(camera: GenericCamera): Result<GenericCamera>

    suspend fun getGroupInviteCode(groupId: String): Result<String>

    suspend fun getGroupCameras(groupId: String): Result<List<GenericCamera>>

    suspend fun getGroupSubjects(groupId: String): Result<List<Subject>>

    suspend fun getGroupAlleTor(groupId: String): Result<List<TimePlanWithoutActivities>>

    suspend fun createSubject(groupId: String, subject: Subject): Result<Subject>

    /**
     * Success can hold null instead of a TimePlan, so callers cannot assume a plan comes back
     * after toggling.
     */
    suspend fun setTimePlanEnabled(
        id: String,
        enabled: Boolean,
    ): Result<TimePlan?>

    suspend fun getTimePlan(timePlanId: String): Result<TimePlan?>

    suspend fun saveTimePlan(timePlan: TimePlan): Result<TimePlan>

    suspend fun createTimePlan(timePlan: TimePlan): Result<TimePlan>

    suspend fun deleteTimePlan(id: String): Result<Unit>

    suspend fun refreshUserSession(deviceId: String, token: String): Result<User>

    suspend fun registerCamera(manufacturer: String, cameraType: String): Result<Unit>

    /**
     * Both host checks return Result<Boolean>, so an unreachable host can show up either as a
     * failure or as a successful false; callers handle both.
     */
    suspend fun pingHost(host: String): Result<Boolean>

    suspend fun checkHostAvailable(host: String): Result<Boolean>

    suspend fun sendCompletionMessages(messages: List<CompletionMessage>): Result<CompletionMessage?>

    suspend fun fetchLinks(url: String): Result<List<String>?>

    suspend fun requestPasswordReset(email: String): Result<Unit?>

    suspend fun deleteAccount(): Result<Unit>

    /**
     * Sends all files for one subject in a single call and reports one Result for the whole batch,
     * not one per file.
     */
    suspend fun uploadVideos(subjectId: String, videos: List<File>): Result<Unit>

    suspend fun getLocalizations(keys: List<String>): Result<List<LocalizationItem>>

    suspend fun getSubjectVideoCounts(): Result<List<SubjectVideoCount>>

    suspend fun getVideoDates(
        subjectUuid: String,
        from: String,
        to: String,
    ): Result<List<VideoDate>>

    suspend fun getSubjectStreamUrl(subjectId: String): Result<String>

    suspend fun getAssetUrl(assetUuid: String): Result<String>

    suspend fun stopSubject(subjectId: String): Result<Unit>

    suspend fun registerUserWithNewsletter(
        deviceId: String,
        email: String,
        password: String,
        isNewsletterAllowed: Boolean,
    ): Result<User>

    suspend fun acceptInvitation(invitationId: String, password: String): Result<Unit>

    suspend fun confirmPairing(pairingCode: String): Result<Unit>

    /**
     * Unlike its neighbours this returns a bare nullable value rather than a Result, so callers
     * get no failure detail and treat null as unavailable.
     */
    suspend fun getServerStatuses(
    ): ServerStatuses?

    suspend fun revokeToken(token: String): Result<Unit?>

    suspend fun getServersSettings(): Result<ServersSettings?>

    suspend fun getStatusEventHistory(
        subjectId: String,
        page: Int,
        getCurrentHistory: Boolean,
        getPreviousHistory: Boolean,
    ): Result<StatusEventHistoryResponse?>

    /**
     * Not suspending and typed as Any, so callers get no compile-time shape and must cast the
     * value themselves.
     */
    fun getStoredCredentials(): Any

    /**
     * groupId is nullable here but required by unpairDevice, so pairing may be requested without a
     * group while unpairing always names one.
     */
    suspend fun pairDevice(deviceId: String, groupId: String?): Result<Pairing?>

    /**
     * Takes the code before deviceId, the reverse of pairDevice; swapping the two Strings still
     * compiles.
     */
    suspend fun pairDeviceWithCode(code: String, deviceId: String): Result<Pairing?>

    suspend fun unpairDevice(deviceId: String, groupId: String): Result<Unit?>

    suspend fun changePassword(oldPassword: String, newPassword: String): Result<Unit?>

    suspend fun loginWithToken(deviceId: String, token: String): Result<User?>

    suspend fun deleteObjects(objectUuids: List<String>): Result<Unit>

    suspend fun requestEmailCode(email: String): Result<String>

    suspend fun resetPasswordWithToken(token: String, tokenId: String, newPassword: String): Result<Unit?>

    /**
     * Takes raw image bytes rather than a Bitmap or File, so any encoding happens before the call;
     * success may carry no snapshot.
     */
    suspend fun uploadSnapshot(
        subjectId: String,
        imageByteArray: ByteArray,
    ): Result<SubjectSnapshot?>

    suspend fun getCategories(): Result<List<Category>?>

    suspend fun getSubjectTimePlan(subjectId: String): Result<TimePlan?>

    suspend fun getExploreCategories(): Result<List<ExploreAppCategory>?>

    suspend fun confirmEmailCode(code: String): Result<String>

    /**
     * A plain synchronous getter, callable outside a coroutine.
     */
    fun getBaseUrl(): String

    suspend fun isServerReachable(): Result<Boolean>

    /**
     * Another bare nullable return, so null is the only sign that no auth data came back.
     */
    suspend fun getSubjectAuth(): SubjectAuth?

    suspend fun sendStatusNotification(
        statusType: StatusType,
        recipient: String,
        sendNotification: Boolean,
    ): Result<Unit?>

    /**
     * Success may still carry a null InetAddress, so callers check the value even when the Result
     * succeeds.
     */
    suspend fun resolveServerAddress(): Result<InetAddress?>

    suspend fun getSubAccounts(): Result<List<SubAccount>?>

    /**
     * Returns the raw OkHttp ResponseBody; the caller owns it and must read and close it so the
     * connection is released.
     */
    suspend fun downloadFile(url: String): Result<ResponseBody>

    /**
     * The Basic authorization value comes from the caller on each request, and success may still
     * carry a null Bitmap.
     */
    suspend fun fetchImage(basicAuthorization: String, url: String): Result<Bitmap?>

    suspend fun uploadMediaFile(subjectMediaFile: SubjectMediaFile): Result<Unit>

    suspend fun submitCancellationSurvey(survey: String, reason: String): Result<Unit?>

    suspend fun submitDeletionSurvey(survey: String, reason: String): Result<Unit?>

    /**
     * The four trackPurchase calls share one parameter list: purchase JSON as a String, Float
     * price, currency code, optional voucher and the device DTO; only the method chosen tells
     * which event is meant.
     */
    suspend fun trackPurchaseConversion(
        originalPurchaseJson: String,
        price: Float,
        currencyCode: String,
        voucher: String?,
        metaConversionDeviceDTO: MetaConversionDeviceDTO,
    ): Result<Unit>

    suspend fun trackPurchaseInstall(
        originalPurchaseJson: String,
        price: Float,
        currencyCode: String,
        voucher: String?,
        metaConversionDeviceDTO: MetaConversionDeviceDTO,
    ): Result<Unit>

    suspend fun trackPurchaseRenewal(
        originalPurchaseJson: String,
        price: Float,
        currencyCode: String,
        voucher: String?,
        metaConversionDeviceDTO: MetaConversionDeviceDTO,
    ): Result<Unit>

    suspend fun trackPurchaseSubscription(
        originalPurchaseJson: String,
        price: Float,
        currencyCode: String,
        voucher: String?,
        metaConversionDeviceDTO: MetaConversionDeviceDTO,
    ): Result<Unit>

    suspend fun updateMarketingConsent(isNewsletterAllowed: Boolean): Result<Unit>

    /**
     * Both delete calls take a single String, one named uuid and one id; the method name alone
     * tells which identifier is expected.
     */
    suspend fun deleteDeviceByUuid(uuid: String): Result<Unit>

    suspend fun deleteDevice(id: String): Result<Unit>
}
