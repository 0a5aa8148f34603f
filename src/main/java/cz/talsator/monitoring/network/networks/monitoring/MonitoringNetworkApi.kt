/*
 * Declares the backend operations behind login and registration, groups, devices and pairing,
 * subjects and their content, time plans, media uploads, localization, purchase tracking and
 * feedback. Nearly every call is a suspend function returning Result, so a failure arrives as a
 * failed Result value rather than as an exception the caller must catch. getSubjectAuth and
 * getServerStatus are the exceptions: they have no Result wrapper, so their failures are not
 * carried as a Result value. baseUrl and sessionState are read-only properties.
 */
package cz.talsator.monitoring.network.networks.monitoring

import cz.talsator.monitoring.device.models.Capabilities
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
import cz.talsator.monitoring.network.models.ServerStatus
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

interface MonitoringNetworkApi {

    val baseUrl: String

    /**
     * Typed as Any, so this contract says nothing about its shape; callers must check its runtime
     * type before using it.
     */
    val sessionState: Any

    /**
     * A failed Result is distinct from a successful false: the first means the check itself could
     * not be completed, and the second means it ran and gave a negative answer.
     */
    suspend fun isHostAvailable(host: String) : Result<Boolean>

    suspend fun isHostReachable(host: String): Result<Boolean>

    suspend fun assignDeviceToGroup(deviceId: String, groupId: String) : Result<Unit>

    suspend fun requestCompletion(messages: List<CompletionMessage>) : Result<CompletionMessage>

    suspend fun getGroupDevices(groupId: String) : Result<List<Device>>

    /**
     * Takes the image as a byte array, so the caller must hold the whole image in memory before
     * calling.
     */
    suspend fun uploadSnapshot(subjectId: String, imageByteArray: ByteArray) : Result<SubjectSnapshot>

    suspend fun sendEmailConfirmation(email: String): Result<Unit>

    suspend fun loginUser(deviceId: String, email: String, password: String) : Result<User>

    suspend fun loginWithToken(deviceId: String, token: String) : Result<User>

    suspend fun confirmToken(token: String) : Result<Unit>

    suspend fun requestEmailVerification(email: String) : Result<Unit>

    suspend fun setTimePlanEnabled(id: String, enabled: Boolean) : Result<TimePlan>

    suspend fun getSubjects(groupId: String) : Result<List<Subject>>

    suspend fun getSubAccounts(): Result<List<SubAccount>>

    suspend fun getTimePlan(subjectId: String) : Result<TimePlan>

    suspend fun getExploreAppCategories() : Result<List<ExploreAppCategory>>

    suspend fun getAlleTor(groupId: String): Result<List<TimePlanWithoutActivities>>

    suspend fun getTimePlanById(timePlanId: String): Result<TimePlan>

    suspend fun updateTimePlan(timePlan: TimePlan): Result<TimePlan>

    suspend fun createTimePlan(timePlan: TimePlan): Result<TimePlan>

    /**
     * Unlike most members, returns SubjectAuth directly instead of a Result, so any failure
     * reaches the caller as a thrown exception.
     */
    suspend fun getSubjectAuth(): SubjectAuth

    suspend fun getContent(subjectUuid: String, objectUuid: String): Result<Content>

    /**
     * The ResponseBody inside a successful Result is an OkHttp body that the caller must close
     * after reading.
     */
    suspend fun downloadFile(url: String): Result<ResponseBody>

    suspend fun getAssetUrl(assetUuid: String): Result<String>

    suspend fun getSubjectStreamUrl(subjectId: String): Result<String>

    suspend fun getSubjectContentPage(subjectId: String, page: Int): Result<Pair<Int, List<Content>>>

    /**
     * Both adding and updating take groupId alongside the Subject, so the group is passed
     * separately from the subject object.
     */
    suspend fun addSubject(groupId: String, subject: Subject): Result<Subject>

    suspend fun updateSubject(groupId: String, subject: Subject): Result<Subject>

    suspend fun getServersSettings(): Result<ServersSettings>

    suspend fun getLocalizations(keys: List<String>): Result<List<LocalizationItem>>

    suspend fun getVideoDates(subjectUuid: String, from: String, to: String): Result<List<VideoDate>>

    /**
     * Adjacent Boolean parameters are easy to swap by position, so named arguments avoid silent
     * mix-ups here and in registerUserWithConsent.
     */
    suspend fun registerMocUser(deviceId: String, email: String, password: String, isNewsletterAllowed: Boolean, isMocAnonymousUser: Boolean): Result<User>

    suspend fun registerUserWithConsent(
        deviceId: String,
        email: String,
        password: String,
        isNewsletterAllowed: Boolean,
        hasAppSpecificConsent: Boolean,
        isMocAnonymousUser: Boolean,
    ): Result<User>

    suspend fun registerUserWithNewsletter(
        deviceId: String,
        email: String,
        password: String,
        isNewsletterAllowed: Boolean,
    ): Result<User>

    /**
     * Identifies the user by a token instead of an email and password.
     */
    suspend fun registerAnonymousUser(
        deviceId: String,
        isNewsletterAllowed: Boolean,
        hasAppSpecificConsent: Boolean,
        token: String,
    ): Result<User>

    suspend fun registerCameraType(manufacturer: String, cameraType: String): Result<Unit>

    /**
     * groupId is nullable, so a pairing can be requested without naming a group.
     */
    suspend fun pairDevice(deviceId: String, groupId: String?): Result<Pairing>

    suspend fun getCategories(): Result<List<Category>>

    suspend fun getSubjectVideoCounts(): Result<List<SubjectVideoCount>>

    /**
     * Has the same signature as CheckNetworkApi.getServerStatus, so a class implementing both
     * interfaces satisfies both with one method; like getSubjectAuth, it returns a bare value
     * rather than a Result.
     */
    suspend fun getServerStatus(): ServerStatus

    suspend fun getCurrentUser(): Result<User>

    suspend fun getLocalIpAddress(): Result<InetAddress>

    suspend fun sendStatusNotification(statusType: StatusType, recipient: String, sendNotification: Boolean): Result<Unit>

    /**
     * page selects the slice of history, and the two Boolean flags are independent positional
     * inputs, so named arguments help keep them apart.
     */
    suspend fun getStatusEventHistory(subjectId: String, page: Int, getCurrentHistory: Boolean, getPreviousHistory: Boolean): Result<StatusEventHistoryResponse>

    suspend fun isLoggedIn(): Result<Boolean>

    suspend fun deleteSubject(subjectId: String): Result<Unit>

    suspend fun logout(): Result<Unit>

    suspend fun resetSubject(subjectId: String): Result<Unit>

    suspend fun uploadMediaFile(subjectMediaFile: SubjectMediaFile): Result<Unit>

    suspend fun saveMediaFile(subjectMediaFile: SubjectMediaFile): Result<Unit>

    suspend fun changePassword(oldPassword: String, newPassword: String): Result<Unit>

    suspend fun registerFcmToken(subjectId: String, fcmToken: String): Result<Unit>

    suspend fun updateFcmToken(fcmToken: String): Result<Unit>

    suspend fun getGroupInviteLink(groupId: String): Result<String>

    suspend fun sendPasswordReset(email: String): Result<Unit>

    suspend fun setMarketingConsent(isNewsletterAllowed: Boolean): Result<Unit>

    suspend fun setNewsletterAllowed(isNewsletterAllowed: Boolean): Result<Unit>

    /**
     * The four track calls share one parameter list. voucher is nullable, so a purchase without
     * one passes null, and price is a Float with its currency given separately as currencyCode.
     */
    suspend fun trackPurchase(
        originalPurchaseJson: String,
        price: Float,
        currencyCode: String,
        voucher: String?,
        metaConversionBody: MetaConversionDeviceDTO,
    ): Result<Unit>

    suspend fun trackSubscriptionPurchase(
        originalPurchaseJson: String,
        price: Float,
        currencyCode: String,
        voucher: String?,
        metaConversionBody: MetaConversionDeviceDTO,
    ): Result<Unit>

    suspend fun trackInAppPurchase(
        originalPurchaseJson: String,
        price: Float,
        currencyCode: String,
        voucher: String?,
        metaConversionBody: MetaConversionDeviceDTO,
    ): Result<Unit>

    suspend fun trackPurchaseConversion(
        originalPurchaseJson: String,
        price: Float,
        currencyCode: String,
        voucher: String?,
        metaConversionBody: MetaConversionDeviceDTO,
    ): Result<Unit>

    suspend fun sendDeviceConversion(metaConversionBody: MetaConversionDeviceDTO): Result<Unit>

    suspend fun sendFeedback(feedbackRequest: FeedbackRequest): Result<Unit>

    suspend fun createDevice(model: String, name: String, capabilities: Capabilities): Result<Device>

    suspend fun updateDeviceCapabilities(uuid: String, capabilities: Capabilities): Result<Device>

    suspend fun exchangeAuthCode(code: String): Result<String>

    /**
     * Takes File handles rather than bytes, so the videos must still exist on disk when the call
     * runs.
     */
    suspend fun uploadVideos(subjectId: String, videos: List<File>): Result<Unit>

    /**
     * Accepts many object UUIDs in one call, unlike deleteByUuid, which takes a single one.
     */
    suspend fun deleteObjects(objectUuids: List<String>): Result<Unit>

    suspend fun submitSurvey(survey: String, reason: String): Result<Unit>

    suspend fun skipSurvey(survey: String, reason: String): Result<Unit>

    suspend fun removeDevice(id: String): Result<Unit>

    suspend fun deleteByUuid(uuid: String): Result<Unit>

    /**
     * Pairs by code instead of by an optional group as pairDevice does, and confirmPairing takes
     * only a pairing code.
     */
    suspend fun pairDeviceWithCode(code: String, deviceId: String): Result<Pairing>

    suspend fun confirmPairing(pairingCode: String): Result<Unit>

    suspend fun acceptInvitation(invitationId: String, password: String): Result<Unit>
}
