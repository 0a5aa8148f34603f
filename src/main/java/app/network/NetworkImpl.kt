/*
 * Implements MonitoringApi as a facade that forwards each call to one of four backend clients, all
 * built from one shared OkHttp client and one Gson converter factory. The constructor builds the
 * HTTP client right away and fixes the test-server flag once, while the four clients are created
 * lazily on first use. Most methods are single-expression delegations to the monitoring client,
 * and camera-profile operations go to the camera client. The check and baby tracker clients are
 * used only by getServerStatuses. Delegate results are returned unchanged, except in
 * getAccountToken, which maps its success value.
 */
package app.network

import android.app.Application
import android.graphics.Bitmap
import android.net.ConnectivityManager
import com.google.gson.Gson
import cz.talsator.monitoring.device.device.DeviceService
import cz.talsator.monitoring.device.models.BuildType
import cz.talsator.monitoring.device.models.Capabilities
import cz.talsator.monitoring.device.models.GenericCamera
import cz.talsator.monitoring.device.models.Subject
import cz.talsator.monitoring.device.models.SubjectSnapshot
import cz.talsator.monitoring.device.storage.MonitoringStorage
import cz.talsator.monitoring.network.client.OkHttpClientImpl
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
import cz.talsator.monitoring.network.networks.babyTracker.BabyTrackerNetworkImpl
import cz.talsator.monitoring.network.networks.babyTracker.ServerStatusProvider
import cz.talsator.monitoring.network.networks.camera.CameraNetwork
import cz.talsator.monitoring.network.networks.camera.CameraNetworkImpl
import cz.talsator.monitoring.network.networks.check.CheckNetworkImpl
import cz.talsator.monitoring.network.networks.check.NetworkChecker
import cz.talsator.monitoring.network.networks.monitoring.MonitoringNetwork
import cz.talsator.monitoring.network.networks.monitoring.MonitoringNetworkImpl
import java.io.File
import java.net.InetAddress
import okhttp3.ResponseBody
import retrofit2.converter.gson.GsonConverterFactory

/**
 * connectivityManager and userAgentHeader are plain constructor parameters, not properties, so
 * they are used only while the HTTP client is built and are not kept afterwards. deviceInfo and
 * apiKey reach only the monitoring client.
 */
internal class NetworkImpl(
    private val application: Application,
    private val storage: MonitoringStorage,
    private val deviceInfo: DeviceService,
    private val gson: Gson,
    connectivityManager: ConnectivityManager,
    private val apiKey: String,
    userAgentHeader: String,
    private val buildType: BuildType
) : MonitoringApi {

    /**
     * Evaluated once at construction and true only for a debug build whose storage reports the
     * test URL. A later change to that storage flag is not seen by this instance. The monitoring,
     * baby tracker and camera clients all receive this same value.
     */
    private val isTest = buildType.isDebug && storage.isTestUrl()

    /**
     * One converter factory, built from the injected Gson, is shared by the monitoring, baby
     * tracker and camera clients, so all three parse JSON with the same configuration.
     */
    private val gsonConverterFactory = GsonConverterFactory.create(gson)

    /**
     * Built eagerly and shared by three clients. Passing this hands OkHttpClientImpl an instance
     * whose later properties are still uninitialized. The lazy clients below are created only on
     * first access, so they read httpClient after it has been assigned.
     */
    private val httpClient = OkHttpClientImpl(
        application,
        userAgentHeader,
        buildType,
        connectivityManager,
        storage,
        this
    ).buildClient()

    /**
     * by lazy uses the synchronized mode by default, so concurrent first calls still create a
     * single instance of each client. Each create function runs at most once per NetworkImpl.
     */
    private val checkNetwork: NetworkChecker by lazy { createCheckNetwork() }
    private val babyTrackerNetwork: ServerStatusProvider by lazy { createBabyTrackerNetwork() }
    private val cameraNetwork: CameraNetwork by lazy { createCameraNetwork() }
    private val monitoringNetwork: MonitoringNetwork by lazy { createMonitoringNetwork() }

    /**
     * Takes none of the shared HTTP client, storage, converter factory or test flag that the other
     * three clients receive.
     */
    private fun createCheckNetwork(): CheckNetworkImpl = CheckNetworkImpl()

    /**
     * The only client given deviceInfo, gson and apiKey. Arguments are positional, so their order
     * must match the MonitoringNetworkImpl constructor exactly.
     */
    private fun createMonitoringNetwork(): MonitoringNetworkImpl = MonitoringNetworkImpl(
        application,
        storage,
        deviceInfo,
        httpClient,
        gson,
        apiKey,
        gsonConverterFactory,
        isTest,
        buildType
    )

    /**
     * Receives the application but no device service, Gson instance or API key. Its arguments are
     * positional like the others.
     */
    private fun createBabyTrackerNetwork(): BabyTrackerNetworkImpl = BabyTrackerNetworkImpl(
        application,
        storage,
        httpClient,
        gsonConverterFactory,
        isTest,
        buildType
    )

    /**
     * Receives neither the application nor the device service, only storage, the shared HTTP
     * client, the converter factory and the two flags.
     */
    private fun createCameraNetwork(): CameraNetworkImpl = CameraNetworkImpl(
        storage,
        httpClient,
        gsonConverterFactory,
        isTest,
        buildType
    )

    /**
     * Unlike most methods here this is not a suspend function, so the delegate runs synchronously
     * on the calling thread.
     */
    override fun getServerTime(): Result<Boolean> = monitoringNetwork.loadConfiguration()

    // Queried one after another: check, baby tracker, camera and monitoring server.
    override suspend fun getServerStatuses(): ServerStatuses {
        // The first call to this method also forces creation of the check and baby tracker
        // clients. Each call finishes before the next starts, so the total time is the sum of all
        // four. If any call throws, the remaining ones are skipped and no ServerStatuses is built.
        val checkStatus = checkNetwork.checkServer()
        val babyTrackerStatus = babyTrackerNetwork.getServerStatus()
        val cameraStatus = cameraNetwork.getServerStatus()
        val monitoringStatus = monitoringNetwork.getServerStatus()
        return ServerStatuses(checkStatus, babyTrackerStatus, cameraStatus, monitoringStatus)
    }

    override suspend fun getExploreCategories(): Result<List<ExploreAppCategory>> = monitoringNetwork.getExploreAppItems()
    override suspend fun exchangeCode(code: String): Result<String> = monitoringNetwork.verifyVoucher(code)

    override fun getUserAgent(): String = this.monitoringNetwork.getStoredToken()
    override suspend fun downloadFile(url: String): Result<ResponseBody> = monitoringNetwork.downloadFile(url)
    override suspend fun registerPushToken(fcmToken: String): Result<Unit> = monitoringNetwork.updateFcmToken(fcmToken = fcmToken)
    override suspend fun getCategories(): Result<List<Category>> = monitoringNetwork.getPlaylist()
    override suspend fun getAssetUrl(assetUuid: String): Result<String> = monitoringNetwork.getAsset(assetUuid = assetUuid)
    override suspend fun getLocalizations(keys: List<String>): Result<List<LocalizationItem>> = monitoringNetwork.downloadTranslations(keys = keys)

    override suspend fun checkHostReachable(host: String): Result<Boolean> = monitoringNetwork.isAddressReachable(host = host)
    /**
     * Camera analytics are sent through the monitoring client, not the camera client.
     */
    override suspend fun registerCameraModel(manufacturer: String, cameraType: String): Result<Unit> = monitoringNetwork.sendCameraAnalytics(
        manufacturer = manufacturer,
        cameraType = cameraType
    )

    override suspend fun isServerOnline(): Result<Boolean> = monitoringNetwork.getSubjectHasNewVideo()
    override suspend fun pingHost(host: String): Result<Boolean> = monitoringNetwork.isIpv4Address(host = host)

    /**
     * The four purchase methods share one signature and pass all four values through unchanged,
     * including a null voucher. This one and sendRefundPurchase route to one-time purchase calls,
     * and the next two route to subscription purchase calls.
     */
    override suspend fun sendPurchase(
        originalPurchaseJson: String,
        price: Float,
        currencyCode: String,
        voucher: String?
    ): Result<Unit> = monitoringNetwork.restoreOnetimePurchase(
        originalPurchaseJson = originalPurchaseJson, price = price, currencyCode = currencyCode, voucher = voucher
    )

    override suspend fun sendRefundPurchase(
        originalPurchaseJson: String,
        price: Float,
        currencyCode: String,
        voucher: String?
    ): Result<Unit> = monitoringNetwork.createOnetimePurchase(
        originalPurchaseJson = originalPurchaseJson, price = price, currencyCode = currencyCode, voucher = voucher
    )

    override suspend fun sendPurchaseRecord(
        originalPurchaseJson: String,
        price: Float,
        currencyCode: String,
        voucher: String?
    ): Result<Unit> = monitoringNetwork.restoreSubscriptionPurchase(
        originalPurchaseJson = originalPurchaseJson, price = price, currencyCode = currencyCode, voucher = voucher
    )

    override suspend fun sendSubscriptionPurchase(
        originalPurchaseJson: String,
        price: Float,
        currencyCode: String,
        voucher: String?
    ): Result<Unit> = monitoringNetwork.createSubscriptionPurchase(
        originalPurchaseJson = originalPurchaseJson, price = price, currencyCode = currencyCode, voucher = voucher
    )

    override suspend fun verifyToken(token: String): Result<Unit> = monitoringNetwork.verifyEmail(token = token)
    override suspend fun getSubjectAuth(): SubjectAuth = monitoringNetwork.getSubjectAuth()
    override suspend fun resolveServerAddress(): Result<InetAddress> = monitoringNetwork.getLocalHost()
    override suspend fun getContent(subjectUuid: String, objectUuid: String): Result<Content> = monitoringNetwork.getSubjectVideo(subjectUuid, objectUuid)
    override suspend fun getVideoCounts(): Result<List<SubjectVideoCount>> = monitoringNetwork.getSubjectVideoCounts()

    override suspend fun syncAccount(): Result<Unit> = monitoringNetwork.verifyPurchases()

    override suspend fun acceptInvitation(invitationId: String, password: String): Result<Unit> = monitoringNetwork.acceptInvitation(
        invitationId = invitationId, password = password
    )

    override suspend fun deleteTimePlan(id: String): Result<Unit> = monitoringNetwork.deletePlan(id = id)

    override suspend fun deleteDevice(uuid: String): Result<Unit> = monitoringNetwork.deleteInvitation(uuid)

    override suspend fun loginWithDeviceToken(deviceId: String, token: String): Result<User> = monitoringNetwork.loginUserViaGoogle(
        deviceId = deviceId, token = token
    )

    /**
     * Arguments are positional, with two false literals between deviceId and token. Reordering
     * upgradeUserGoogle's parameters would silently shift these values.
     */
    override suspend fun loginWithToken(deviceId: String, token: String): Result<User> = monitoringNetwork.upgradeUserGoogle(
        deviceId, false, false, token
    )

    override suspend fun removeDeviceFromGroup(deviceId: String, groupId: String): Result<Unit> = monitoringNetwork.updateDeviceGroup(
        deviceId = deviceId, groupId = groupId
    )

    override suspend fun getGroupDevices(groupId: String): Result<List<Device>> = monitoringNetwork.getDevices(groupId = groupId)

    override suspend fun sendFeedback(feedbackRequest: FeedbackRequest): Result<Unit> = monitoringNetwork.sendUserFeedback(feedbackRequest)

    override suspend fun sendStatusNotification(
        statusType: StatusType,
        recipient: String,
        sendNotification: Boolean
    ): Result<Unit> = monitoringNetwork.sendPush(statusType = statusType, recipient = recipient, sendNotification = sendNotification)

    override suspend fun changePassword(oldPassword: String, newPassword: String): Result<Unit> = monitoringNetwork.changePassword(
        oldPassword = oldPassword, newPassword = newPassword
    )

    /**
     * Camera edits go to the camera client. Only the camera methods and getServerStatuses touch
     * it.
     */
    override suspend fun updateCamera(camera: GenericCamera): Result<Unit> = cameraNetwork.update(camera = camera)
    /**
     * page and both flags are forwarded untouched, and no page range or flag combination is
     * checked at this layer.
     */
    override suspend fun getStatusHistory(
        subjectId: String,
        page: Int,
        getCurrentHistory: Boolean,
        getPreviousHistory: Boolean
    ): Result<StatusEventHistoryResponse> = monitoringNetwork.getMonitoringHistory(
        subjectId = subjectId, page = page, getCurrentHistory = getCurrentHistory, getPreviousHistory = getPreviousHistory
    )

    override suspend fun createDevice(model: String, name: String, capabilities: Capabilities): Result<Device> = monitoringNetwork.registerDevice(
        model = model, name = name, capabilities = capabilities
    )

    // On success the result carries the e-mail the reset was requested for.
    override suspend fun getAccountToken(email: String): Result<String> = monitoringNetwork.resetPassword(email = email).map { email }
    override suspend fun sendSurveyResponse(survey: String, reason: String): Result<Unit> = monitoringNetwork.sendSurvey(
        survey = survey, reason = reason
    )

    override suspend fun createSubject(groupId: String, subject: Subject): Result<Subject> = monitoringNetwork.createSubject(
        groupId = groupId,
        subject = subject
    )

    override suspend fun sendSurveyFeedback(survey: String, reason: String): Result<Unit> = monitoringNetwork.sendUserSurvey(
        survey = survey, reason = reason
    )

    override suspend fun setMarketingConsent(isNewsletterAllowed: Boolean): Result<Unit> = monitoringNetwork.updateNewsletterConsent(
        isNewsletterAllowed = isNewsletterAllowed
    )

    override suspend fun deleteSubject(subjectId: String): Result<Unit> = monitoringNetwork.deleteSubject(subjectId = subjectId)

    override suspend fun getCurrentUser(): Result<User> = monitoringNetwork.getUser()
    override suspend fun deleteObjects(objectUuids: List<String>): Result<Unit> = monitoringNetwork.deleteVideo(objectUuids = objectUuids)

    override suspend fun setNewsletterConsent(isNewsletterAllowed: Boolean): Result<Unit> = monitoringNetwork.sendEmailVerification(
        isNewsletterAllowed = isNewsletterAllowed
    )

    override suspend fun updatePushToken(subjectId: String, fcmToken: String): Result<Unit> = monitoringNetwork.subscribePush(
        subjectId = subjectId, fcmToken = fcmToken
    )

    override suspend fun getSubjectToken(subjectId: String): Result<String> = monitoringNetwork.getSubjectSnapshotUrl(subjectId = subjectId)
    /**
     * Passed positionally, with two trailing false literals after isNewsletterAllowed. The
     * parameter order of upgradeUserEmail must therefore stay deviceId, email, password,
     * isNewsletterAllowed, followed by the two booleans.
     */
    override suspend fun registerAccount(
        deviceId: String,
        email: String,
        password: String,
        isNewsletterAllowed: Boolean
    ): Result<User> =
        monitoringNetwork.upgradeUserEmail(
            deviceId, email, password, isNewsletterAllowed, false, false
        )

    override suspend fun resetSubject(subjectId: String): Result<Unit> = monitoringNetwork.unsubscribePush(subjectId = subjectId)
    override suspend fun getAlleTor(groupId: String): Result<List<TimePlanWithoutActivities>> = monitoringNetwork.getGroupAlleTor(groupId = groupId)
    override suspend fun registerCameraProfile(camera: GenericCamera): Result<GenericCamera> = cameraNetwork.register(camera = camera)
    /**
     * code and deviceId are positional, so their order must match consumePairingCode.
     */
    override suspend fun confirmPairing(code: String, deviceId: String): Result<Pairing> = monitoringNetwork.consumePairingCode(
        code, deviceId
    )

    override suspend fun syncSettings(): Result<Unit> = monitoringNetwork.deleteAccount()
    override suspend fun updateTimePlan(timePlan: TimePlan): Result<TimePlan> = monitoringNetwork.updatePlan(timePlan)

    /**
     * The caller supplies the whole URL, and the camera client receives it unchanged.
     */
    override suspend fun fetchUrlList(url: String): Result<List<String>> = cameraNetwork.getManufacturers(url = url)

    /**
     * basicAuthorization is passed through as given, and this layer neither builds nor checks the
     * credential string. Producing the Bitmap from the response is left to the camera client.
     */
    override suspend fun loadAuthorizedImage(
        basicAuthorization: String,
        url: String
    ): Result<Bitmap> = cameraNetwork.getSnapshot(basicAuthorization = basicAuthorization, url = url)

    override suspend fun getTimePlan(subjectId: String): Result<TimePlan> = monitoringNetwork.getTimePlanForSubject(subjectId = subjectId)
    override suspend fun getGroupCameras(groupId: String): Result<List<GenericCamera>> = cameraNetwork.getAll(groupId = groupId)
    override suspend fun getSubjects(groupId: String): Result<List<Subject>> = monitoringNetwork.getSubjects(groupId = groupId)

    override suspend fun createTimePlan(timePlan: TimePlan): Result<TimePlan> {
        return monitoringNetwork.createPlan(timePlan)
    }

    override suspend fun getTimePlanById(timePlanId: String): Result<TimePlan> {
        return monitoringNetwork.getTimePlan(timePlanId = timePlanId)
    }

    /**
     * All five arguments are positional, so registerFreeUser must take them in the order deviceId,
     * email, password, isNewsletterAllowed, isMocAnonymousUser.
     */
    override suspend fun registerWithNewsletter(
        deviceId: String,
        email: String,
        password: String,
        isNewsletterAllowed: Boolean,
        isMocAnonymousUser: Boolean
    ): Result<User> = monitoringNetwork.registerFreeUser(
        deviceId, email, password, isNewsletterAllowed, isMocAnonymousUser
    )

    override suspend fun confirmPairingCode(pairingCode: String): Result<Unit> = monitoringNetwork.deletePairingCode(pairingCode = pairingCode)

    /**
     * The whole message list is forwarded in the given order, and a single CompletionMessage comes
     * back in the result.
     */
    override suspend fun sendCompletionMessages(messages: List<CompletionMessage>): Result<CompletionMessage> = monitoringNetwork.aiAssistantRequest(
        messages = messages
    )

    override suspend fun getSubAccounts(): Result<List<SubAccount>> = monitoringNetwork.getSubAccounts()

    /**
     * Files are handed over as java.io.File references, with no existence, size or empty-list
     * check done here.
     */
    override suspend fun uploadVideos(subjectId: String, videos: List<File>): Result<Unit> = monitoringNetwork.addSubjectVideos(
        subjectId = subjectId,
        videos = videos
    )

    override suspend fun getServersSettings(): Result<ServersSettings> = monitoringNetwork.getAllServersConfig()

    /**
     * Returns the TimePlan from the delegate rather than Unit, so callers can use the server's
     * copy after toggling.
     */
    override suspend fun setTimePlanEnabled(id: String, enabled: Boolean): Result<TimePlan> = monitoringNetwork.setTimePlanEnabled(
        id = id,
        enabled = enabled
    )

    /**
     * A null groupId becomes an empty string through orEmpty, so producePairingCode never receives
     * null. For example, requestPairing("d1", null) passes groupId = "".
     */
    override suspend fun requestPairing(deviceId: String, groupId: String?): Result<Pairing> = monitoringNetwork.producePairingCode(
        deviceId = deviceId, groupId = groupId.orEmpty()
    )

    override suspend fun requestEmailVerification(email: String): Result<Unit> = monitoringNetwork.deleteSubAccount(email = email)
    override suspend fun uploadMediaFile(subjectMediaFile: SubjectMediaFile): Result<Unit> = monitoringNetwork.saveNewSubjectPhoto(
        subjectMediaFile = subjectMediaFile
    )

    override suspend fun requestPasswordReset(email: String): Result<Unit> = monitoringNetwork.createInvitation(email = email)

    /**
     * subjectUuid, from and to are positional strings forwarded without parsing. Swapping from and
     * to would go unnoticed here.
     */
    override suspend fun getVideoDates(subjectUuid: String, from: String, to: String): Result<List<VideoDate>> = monitoringNetwork.getSubjectVideoDates(
        subjectUuid, from, to
    )

    override suspend fun updateSubject(groupId: String, subject: Subject): Result<Subject> = monitoringNetwork.editSubject(
        groupId = groupId,
        subject = subject
    )

    /**
     * The image bytes are forwarded as they are, with no size or format check at this layer.
     */
    override suspend fun uploadSnapshot(subjectId: String, imageByteArray: ByteArray): Result<SubjectSnapshot> = monitoringNetwork.addSubjectSnapshot(
        subjectId, imageByteArray
    )

    /**
     * Removal goes to the camera client, like the other camera-profile methods.
     */
    override suspend fun removeCamera(cameraId: String): Result<Unit> = cameraNetwork.delete(cameraId = cameraId)
    override suspend fun updateDevice(uuid: String, capabilities: Capabilities): Result<Device> = monitoringNetwork.updateDeviceCapabilities(
        uuid = uuid,
        capabilities = capabilities
    )

    /**
     * deviceId accompanies the email and password, as it does in the other login and registration
     * methods.
     */
    override suspend fun loginWithCredentials(deviceId: String, email: String, password: String): Result<User> = monitoringNetwork.loginUser(
        deviceId = deviceId, email = email, password = password
    )

    override suspend fun loginWithEmail(
        deviceId: String,
        email: String,
        password: String,
        isNewsletterAllowed: Boolean
    ): Result<User> = monitoringNetwork.registerTrialFreeUser(
        deviceId = deviceId, email = email, password = password, isNewsletterAllowed = isNewsletterAllowed
    )

}
