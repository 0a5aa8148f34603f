/*
 * Declares the client contract for the monitoring backend, with operations grouped by the model
 * types they exchange: users and accounts, devices and pairing codes, subjects with their videos
 * and snapshots, time plans, purchases, push subscriptions and translations, plus local host and
 * address probes. Nearly every member is a suspend function returning a Result, so callers must
 * unwrap success or failure rather than use a value directly. getSubjectAuth, getStoredToken and
 * getServerStatus return bare values, and getStoredToken and loadConfiguration are the only
 * members that do not suspend.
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

interface MonitoringNetwork {

    /**
     * Result<Unit> here and elsewhere carries no data on success; only a failure holds
     * information, as its exception.
     */
    suspend fun sendCameraAnalytics(manufacturer: String, cameraType: String): Result<Unit>

    suspend fun deleteSubject(subjectId: String): Result<Unit>

    suspend fun setTimePlanEnabled(id: String, enabled: Boolean): Result<TimePlan>

    suspend fun sendSurvey(
        survey: String,
        reason: String
    ): Result<Unit>

    suspend fun verifyEmail(token: String): Result<Unit>

    suspend fun verifyPurchases(): Result<Unit>

    /**
     * Returns SubjectAuth directly, not in a Result, so callers get no failure branch to check.
     */
    suspend fun getSubjectAuth(): SubjectAuth

    suspend fun saveNewSubjectPhoto(
        subjectMediaFile: SubjectMediaFile
    ): Result<Unit>

    suspend fun unsubscribePush(subjectId: String): Result<Unit>

    /**
     * Its parameter list is identical to restoreSubscriptionPurchase, createSubscriptionPurchase
     * and createOnetimePurchase; voucher is nullable so a purchase can be sent without one, and
     * price is a Float with the currency given as a separate code string.
     */
    suspend fun restoreOnetimePurchase(
        originalPurchaseJson: String,
        price: Float,
        currencyCode: String,
        voucher: String?
    ): Result<Unit>

    suspend fun resetPassword(email: String): Result<Unit>

    suspend fun sendPush(
        statusType: StatusType,
        recipient: String,
        sendNotification: Boolean
    ): Result<Unit>

    /**
     * Success holds a raw OkHttp ResponseBody, an open stream that the caller must read and close.
     */
    suspend fun downloadFile(url: String): Result<ResponseBody>

    suspend fun changePassword(oldPassword: String, newPassword: String): Result<Unit>

    /**
     * Neither suspends nor wraps its String in a Result, so it can be called from code outside a
     * coroutine.
     */
    fun getStoredToken(): String

    /**
     * Has the same Result<Boolean> shape that ReachabilityBlock returns, in which a success
     * holding false differs from a failed Result.
     */
    suspend fun isAddressReachable(host: String): Result<Boolean>

    suspend fun getExploreAppItems(): Result<List<ExploreAppCategory>>

    suspend fun loginUser(
        deviceId: String,
        email: String,
        password: String
    ): Result<User>

    suspend fun getAllServersConfig(): Result<ServersSettings>

    suspend fun producePairingCode(
        deviceId: String,
        groupId: String
    ): Result<Pairing>

    suspend fun aiAssistantRequest(messages: List<CompletionMessage>): Result<CompletionMessage>

    suspend fun subscribePush(
        subjectId: String,
        fcmToken: String
    ): Result<Unit>

    /**
     * Shaped like Ipv4CheckBlock's result: success(false) and a failure are separate cases for the
     * caller.
     */
    suspend fun isIpv4Address(host: String): Result<Boolean>

    suspend fun registerFreeUser(
        deviceId: String,
        email: String,
        password: String,
        isNewsletterAllowed: Boolean,
        isMocAnonymousUser: Boolean
    ): Result<User>

    suspend fun getPlaylist(): Result<List<Category>>

    suspend fun deleteAccount(): Result<Unit>

    suspend fun createInvitation(email: String): Result<Unit>

    suspend fun upgradeUserGoogle(
        deviceId: String,
        isNewsletterAllowed: Boolean,
        hasAppSpecificConsent: Boolean,
        token: String
    ): Result<User>

    /**
     * Yields a bare ServerStatus, the type NetworkChecker.checkServer also returns, with no Result
     * wrapper to inspect.
     */
    suspend fun getServerStatus(): ServerStatus

    /**
     * groupId is nullable here, unlike getSubjects and getGroupAlleTor, so a call may name no
     * group.
     */
    suspend fun getDevices(groupId: String?): Result<List<Device>>

    /**
     * The snapshot goes up as raw image bytes, and success returns the resulting SubjectSnapshot.
     */
    suspend fun addSubjectSnapshot(
        subjectId: String,
        imageByteArray: ByteArray
    ): Result<SubjectSnapshot>

    /**
     * Matches the Result<InetAddress> that LocalHostBlock produces.
     */
    suspend fun getLocalHost(): Result<InetAddress>

    suspend fun getSubjectVideoDates(
        subjectUuid: String,
        from: String,
        to: String
    ): Result<List<VideoDate>>

    suspend fun consumePairingCode(
        code: String,
        deviceId: String
    ): Result<Pairing>

    suspend fun updateDeviceGroup(
        deviceId: String,
        groupId: String
    ): Result<Unit>

    suspend fun registerDevice(
        model: String,
        name: String,
        capabilities: Capabilities
    ): Result<Device>

    suspend fun getSubjectVideoCounts(): Result<List<SubjectVideoCount>>

    suspend fun registerTrialFreeUser(
        deviceId: String,
        email: String,
        password: String,
        isNewsletterAllowed: Boolean
    ): Result<User>

    suspend fun deletePlan(id: String): Result<Unit>

    suspend fun updateDeviceCapabilities(
        uuid: String,
        capabilities: Capabilities
    ): Result<Device>

    suspend fun sendUserSurvey(survey: String, reason: String): Result<Unit>

    suspend fun getGroupAlleTor(groupId: String): Result<List<TimePlanWithoutActivities>>

    suspend fun verifyVoucher(code: String): Result<String>

    /**
     * Does not suspend yet still returns a Result, so it runs synchronously and its caller must
     * check for failure.
     */
    fun loadConfiguration(): Result<Boolean>

    /**
     * Takes a list of object UUIDs, so several videos can be removed in one call.
     */
    suspend fun deleteVideo(objectUuids: List<String>): Result<Unit>

    suspend fun restoreSubscriptionPurchase(
        originalPurchaseJson: String,
        price: Float,
        currencyCode: String,
        voucher: String?
    ): Result<Unit>

    suspend fun sendEmailVerification(isNewsletterAllowed: Boolean): Result<Unit>

    suspend fun getSubjectSnapshotUrl(subjectId: String): Result<String>

    suspend fun getTimePlanForSubject(subjectId: String): Result<TimePlan>

    suspend fun createSubscriptionPurchase(
        originalPurchaseJson: String,
        price: Float,
        currencyCode: String,
        voucher: String?
    ): Result<Unit>

    suspend fun addSubjectVideos(
        subjectId: String,
        videos: List<File>
    ): Result<Unit>

    suspend fun getUser(): Result<User>

    suspend fun acceptInvitation(invitationId: String, password: String): Result<Unit>

    suspend fun updateFcmToken(fcmToken: String): Result<Unit>

    /**
     * Like updatePlan, it sends a whole TimePlan and receives a TimePlan back in the Result.
     */
    suspend fun createPlan(timePlan: TimePlan): Result<TimePlan>

    suspend fun downloadTranslations(keys: List<String>): Result<List<LocalizationItem>>

    suspend fun getAsset(assetUuid: String): Result<String>

    /**
     * page is chosen by the caller, and the two flags independently ask for current and previous
     * history in the same response.
     */
    suspend fun getMonitoringHistory(
        subjectId: String,
        page: Int,
        getCurrentHistory: Boolean,
        getPreviousHistory: Boolean
    ): Result<StatusEventHistoryResponse>

    suspend fun getSubAccounts(): Result<List<SubAccount>>

    suspend fun deletePairingCode(pairingCode: String): Result<Unit>

    suspend fun getSubjectVideo(subjectUuid: String, objectUuid: String): Result<Content>

    /**
     * Combines registerFreeUser's fields with hasAppSpecificConsent, which upgradeUserGoogle also
     * takes alongside a token instead of email and password.
     */
    suspend fun upgradeUserEmail(
        deviceId: String,
        email: String,
        password: String,
        isNewsletterAllowed: Boolean,
        hasAppSpecificConsent: Boolean,
        isMocAnonymousUser: Boolean
    ): Result<User>

    suspend fun updatePlan(timePlan: TimePlan): Result<TimePlan>

    suspend fun deleteSubAccount(email: String): Result<Unit>

    suspend fun getTimePlan(timePlanId: String): Result<TimePlan>

    suspend fun createOnetimePurchase(
        originalPurchaseJson: String,
        price: Float,
        currencyCode: String,
        voucher: String?
    ): Result<Unit>

    /**
     * Shares its signature with editSubject: a groupId and a Subject in, the resulting Subject
     * out.
     */
    suspend fun createSubject(groupId: String, subject: Subject): Result<Subject>

    suspend fun getSubjects(groupId: String): Result<List<Subject>>

    suspend fun loginUserViaGoogle(deviceId: String, token: String): Result<User>

    suspend fun sendUserFeedback(feedbackRequest: FeedbackRequest): Result<Unit>

    suspend fun editSubject(groupId: String, subject: Subject): Result<Subject>

    suspend fun updateNewsletterConsent(isNewsletterAllowed: Boolean): Result<Unit>

    suspend fun deleteInvitation(uuid: String): Result<Unit>

    suspend fun getSubjectHasNewVideo(): Result<Boolean>
}
