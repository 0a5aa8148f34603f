/*
 * Routes each request from the NetworkApi interface to one of five per-service clients and returns
 * that client's result unchanged. Most of the clients are built from the same OkHttp client, Gson
 * converter factory, debug flag and build type. Those shared pieces are created when the object is
 * constructed, but each client is created lazily, the first time a request needs it. Because the
 * OkHttp client is handed a reference to this object, the networking layer can call back into
 * NetworkImpl.
 */
package cz.talsator.monitoring.network

import android.app.Application
import android.graphics.Bitmap
import android.net.ConnectivityManager
import com.google.gson.Gson
import cz.talsator.monitoring.device.device.DeviceApi
import cz.talsator.monitoring.device.models.BuildType
import cz.talsator.monitoring.device.models.GenericCamera
import cz.talsator.monitoring.device.storage.StorageApi
import cz.talsator.monitoring.network.client.OkHttpClientImpl
import cz.talsator.monitoring.network.models.ServerStatuses
import cz.talsator.monitoring.network.models.TimePlan
import cz.talsator.monitoring.network.models.babyTracker.BreastFeedingRemoteEvent
import cz.talsator.monitoring.network.networks.auth.AuthApi
import cz.talsator.monitoring.network.networks.auth.AuthImpl
import cz.talsator.monitoring.network.networks.babyTracker.BabyTrackerNetworkApi
import cz.talsator.monitoring.network.networks.babyTracker.BabyTrackerNetworkImpl
import cz.talsator.monitoring.network.networks.camera.CameraNetworkApi
import cz.talsator.monitoring.network.networks.camera.CameraNetworkImpl
import cz.talsator.monitoring.network.networks.check.CheckNetworkApi
import cz.talsator.monitoring.network.networks.check.CheckNetworkImpl
import cz.talsator.monitoring.network.networks.monitoring.MonitoringNetworkApi
import cz.talsator.monitoring.network.networks.monitoring.MonitoringNetworkImpl
import okhttp3.OkHttpClient
import retrofit2.converter.gson.GsonConverterFactory
import cz.talsator.monitoring.network.models.SubjectAuth
import cz.talsator.monitoring.network.models.SubjectMediaFile
import cz.talsator.monitoring.network.models.User
import cz.talsator.monitoring.network.models.babyTracker.BabyGrowthEvent
import cz.talsator.monitoring.network.models.babyTracker.FeedingEvent
import cz.talsator.monitoring.network.models.babyTracker.HealthEvent
import cz.talsator.monitoring.network.models.babyTracker.MilestoneRemoteEvent
import cz.talsator.monitoring.network.models.babyTracker.RemoteReminder
import android.net.Uri
import cz.talsator.monitoring.device.models.AmountUnit
import cz.talsator.monitoring.device.models.LengthUnit
import cz.talsator.monitoring.device.models.TemperatureUnit
import cz.talsator.monitoring.device.models.WeightUnit
import cz.talsator.monitoring.network.models.StatusType
import cz.talsator.monitoring.network.models.babyTracker.ActivityEvent
import okhttp3.ResponseBody
import cz.talsator.monitoring.network.models.Content
import cz.talsator.monitoring.network.models.ExploreAppCategory
import cz.talsator.monitoring.network.models.MetaConversionDeviceDTO
import cz.talsator.monitoring.network.models.Pairing
import cz.talsator.monitoring.network.models.ServersSettings
import kotlin.Lazy
import kotlin.Pair
import kotlin.Result
import kotlin.Unit
import cz.talsator.monitoring.device.models.Gender
import cz.talsator.monitoring.device.models.ValueLengthUnit
import cz.talsator.monitoring.device.models.ValueWeightUnit
import cz.talsator.monitoring.network.models.Category
import cz.talsator.monitoring.device.models.SubjectSnapshot
import cz.talsator.monitoring.network.models.Device
import cz.talsator.monitoring.network.models.VideoDate
import java.net.InetAddress
import cz.talsator.monitoring.device.models.Capabilities
import cz.talsator.monitoring.network.models.SubjectVideoCount
import cz.talsator.monitoring.network.models.babyTracker.RemindersResponse
import java.io.File
import cz.talsator.monitoring.network.models.TimePlanWithoutActivities
import cz.talsator.monitoring.network.models.babyTracker.BabyProfileResponse
import cz.talsator.monitoring.network.models.babyTracker.BabyTrackerId
import cz.talsator.monitoring.network.models.babyTracker.DashboardResponse
import cz.talsator.monitoring.network.models.GraphResponse
import cz.talsator.monitoring.network.models.LocalizationItem
import cz.talsator.monitoring.network.models.StatusEventHistoryResponse
import cz.talsator.monitoring.network.models.SubAccount
import cz.talsator.monitoring.device.models.Subject
import cz.talsator.monitoring.network.models.UserUnitRequestResponse
import cz.talsator.monitoring.network.models.CompletionMessage
import cz.talsator.monitoring.network.models.FeedbackRequest

// Forwards network requests to lazily created per-service clients that share one OkHttp client.
class NetworkImpl(
    private val application: Application,
    private val storage: StorageApi,
    private val device: DeviceApi,
    private val gson: Gson,
    connectivityManager: ConnectivityManager,
    apiKey: String,
    userAgentHeader: String,
    private val buildType: BuildType,
) : NetworkApi {
    /**
     * Only the auth and monitoring clients receive this URL; the other creators build their
     * clients without it.
     */
    private val baseUrl: String = apiKey

    // Only debug builds may enable the stored debug flag.
    private val debugEnabled = if (buildType.isDebug) storage.isActive() else false
    /**
     * Built once from the injected Gson so every client that takes a converter parses JSON the
     * same way.
     */
    private val gsonConverterFactory = GsonConverterFactory.create(gson)

    /**
     * Kotlin initialises properties in declaration order, so this client already exists before any
     * lazy client creator can read it.
     */
    private val okHttpClient = OkHttpClientImpl(
        application = application, userAgentHeader = userAgentHeader,
        buildType = buildType, connectivityManager = connectivityManager,
        storage = storage, networkApi = this
    ).build()

    /**
     * Each delegate uses Kotlin's default synchronized lazy, so a client is built at most once
     * even if several coroutines ask for it at the same time.
     */
    private val lazyHolder: CheckNetworkApi by lazy { createCheckNetwork() }
    private val babyTrackerNetwork: BabyTrackerNetworkApi by lazy { createBabyTrackerNetwork(this) }
    private val cameraNetwork: CameraNetworkApi by lazy { createCameraNetwork(this) }
    private val gsonLazy: MonitoringNetworkApi by lazy { createMonitoringNetwork(this) }
    private val authNetwork: AuthApi by lazy { createAuthNetwork(this) }

    /**
     * The fields are read through impl.run, and every caller passes this, so each creator reads
     * the same shared fields.
     */
    private fun createAuthNetwork(impl: NetworkImpl): AuthApi = impl.run {
        AuthImpl(
            okHttpClient = okHttpClient, basicUrl = baseUrl,
            gsonConverterFactory = gsonConverterFactory, debugEnabled = debugEnabled,
            buildType = buildType
        )
    }

    private fun createBabyTrackerNetwork(impl: NetworkImpl): BabyTrackerNetworkApi = impl.run {
        BabyTrackerNetworkImpl(
            application = application, storage = storage,
            okHttpClient = okHttpClient, gsonConverterFactory = gsonConverterFactory,
            debugEnabled = debugEnabled, buildType = buildType
        )
    }

    private fun createCameraNetwork(impl: NetworkImpl): CameraNetworkApi = impl.run {
        CameraNetworkImpl(
            storage = storage,
            okHttpClient = okHttpClient, gsonConverterFactory = gsonConverterFactory,
            debugEnabled = debugEnabled, buildType = buildType
        )
    }

    /**
     * Unlike the other creators, this one passes nothing in, so the check client gets neither the
     * shared OkHttp client nor the debug flag.
     */
    private fun createCheckNetwork(): CheckNetworkApi = CheckNetworkImpl()

    /**
     * These getters only read the lazy properties, so the first call to a given getter is what
     * creates that client.
     */
    @JvmName("authNetworkClient") private final fun getAuthNetwork(): AuthApi = authNetwork
    @JvmName("babyTrackerNetworkClient") private final fun getBabyTrackerNetwork(): BabyTrackerNetworkApi = babyTrackerNetwork
    @JvmName("cameraNetworkClient") private final fun getCameraNetwork(): CameraNetworkApi = cameraNetwork
    private final fun getCheckNetwork(): CheckNetworkApi = lazyHolder
    private final fun getMonitoringNetwork(): MonitoringNetworkApi = gsonLazy

    private fun createMonitoringNetwork(impl: NetworkImpl): MonitoringNetworkApi = impl.run {
        MonitoringNetworkImpl(
            application = application, storage = storage, device = device,
            okHttpClient = okHttpClient, gson = gson,
            apiKey = baseUrl, converterFactory = gsonConverterFactory,
            isProdTestUrl = debugEnabled, buildType = buildType
        )
    }

    /**
     * The authorization string and URL are passed through unchanged, and any failure comes back
     * inside the Result.
     */
    override suspend fun getCameraSnapshot(basicAuthorization: String, url: String): Result<Bitmap> =
        getCameraNetwork().loadSnapshot(basicAuthorization = basicAuthorization, url = url)

    override suspend fun deleteSubject(subjectId: String): Result<Unit> =
        getMonitoringNetwork().deleteSubject(subjectId = subjectId)

    /**
     * The caller's id is passed to the monitoring client as subjectKey.
     */
    override suspend fun setTimePlanEnabled(id: String, enabled: Boolean): Result<TimePlan> =
        getMonitoringNetwork().setTimePlanEnabled(subjectKey = id, enabled = enabled)

    /**
     * The four checks run one after another in the listed order, each waiting for the previous one
     * to finish. Calling this once forces all four lazy clients to be created.
     */
    override suspend fun getServerStatuses(): ServerStatuses {
        return ServerStatuses(
            serverCheckStatus = getCheckNetwork().getServerStatus(),
            babyTrackerStatus = getBabyTrackerNetwork().getServerStatus(),
            cameraStatus = getCameraNetwork().getServerStatus(),
            monitoringStatus = getMonitoringNetwork().getServerStatus(),
        )
    }

    /**
     * The camera type string is sent as the model argument of registerCameraType.
     */
    override suspend fun sendCameraAnalytics(
        manufacturer: String,
        cameraType: String,
    ): Result<Unit> {
        return getMonitoringNetwork()
            .registerCameraType(
                manufacturer = manufacturer,
                model = cameraType
            )
    }

    override suspend fun getAllCameras(groupId: String): Result<List<GenericCamera>> {
        return getCameraNetwork().getGroupCameras(groupId = groupId)
    }

    /**
     * This has no override modifier, so it is reachable only through a NetworkImpl reference and
     * not through NetworkApi. It calls addBreastFeedingEvent and returns the event that call
     * produces.
     */
    suspend fun updateBreastFeedingEvent(event: BreastFeedingRemoteEvent): Result<BreastFeedingRemoteEvent> {
        return getBabyTrackerNetwork().addBreastFeedingEvent(event = event)
    }

    /**
     * Like the breast-feeding call, this is not part of NetworkApi, and the category list is
     * forwarded as given.
     */
    suspend fun updateFavouriteCategories(
        babyId: String,
        favouriteCategories: List<String>
    ): Result<Unit> {
        return getBabyTrackerNetwork().setFavouriteCategories(
            babyId = babyId,
            favouriteCategories = favouriteCategories
        )
    }

    /*
     * Implements NetworkApi by passing each call to one of three network delegates: account, survey
     * and photo calls go to the monitoring network, baby-tracker updates go to the baby-tracker
     * network, and camera lookups go to the camera network. No method changes its arguments or
     * results. Each returns what its delegate returns, so success or failure is decided inside that
     * delegate. Every call fetches its delegate afresh, so the methods can be called in any order.
     */
    /**
     * The upgrade is sent as an anonymous registration with both flags false and the Google token
     * as the last argument.
     */
    override suspend fun upgradeUserGoogle(deviceId: String, token: String): Result<User> {
        return getMonitoringNetwork().registerAnonymousUser(deviceId, false, false, token)
    }

    override suspend fun verifyEmail(token: String): Result<Unit> {
        return getMonitoringNetwork().confirmToken(token)
    }

    /**
     * The SubjectAuth is returned directly, not wrapped in a Result like the other calls.
     */
    override suspend fun getSubjectAuth(): SubjectAuth {
        return getMonitoringNetwork().getSubjectAuth()
    }

    /**
     * Push unsubscription is done by resetting the subject with the given id.
     */
    override suspend fun unsubscribePush(subjectId: String): Result<Unit> {
        return getMonitoringNetwork().resetSubject(subjectId)
    }

    override suspend fun sendSurvey(survey: String, reason: String): Result<Unit> {
        return getMonitoringNetwork().submitSurvey(survey, reason)
    }

    /**
     * A new photo goes through uploadMediaFile, while updateSubjectPhoto below uses saveMediaFile.
     */
    override suspend fun saveNewSubjectPhoto(subjectMediaFile: SubjectMediaFile): Result<Unit> {
        return getMonitoringNetwork().uploadMediaFile(subjectMediaFile)
    }

    suspend fun updateSubjectPhoto(subjectMediaFile: SubjectMediaFile): Result<Unit> {
        return getMonitoringNetwork().saveMediaFile(subjectMediaFile)
    }

    /**
     * The update is sent through the delegate's add call, and the event comes back as the delegate
     * returns it.
     */
    suspend fun updateFeedingEvent(event: FeedingEvent): Result<FeedingEvent> {
        return getBabyTrackerNetwork().addFeedingEvent(event)
    }

    suspend fun updateHealthEvent(event: HealthEvent): Result<HealthEvent> {
        return getBabyTrackerNetwork().updateHealthEvent(event)
    }

    suspend fun updateMilestoneEvent(event: MilestoneRemoteEvent): Result<MilestoneRemoteEvent> {
        return getBabyTrackerNetwork().addMilestoneEvent(event)
    }

    suspend fun updateReminder(reminder: RemoteReminder): Result<RemoteReminder> {
        return getBabyTrackerNetwork().updateReminder(reminder)
    }

    suspend fun updateGrowthEvent(event: BabyGrowthEvent): Result<BabyGrowthEvent> {
        return getBabyTrackerNetwork().addGrowthEvent(event)
    }

    /**
     * The url is forwarded unchanged.
     */
    override suspend fun getCameraManufacturers(url: String): Result<List<String>> {
        return getCameraNetwork().listCameraUrls(url)
    }

    /*
     * Serves the app's network interface by handing each call to one of two helpers. Account, push,
     * download and reachability calls go to getMonitoringNetwork(), while unit settings, image upload
     * and baby-tracker events go to getBabyTrackerNetwork(). The class keeps no state of its own
     * between calls, and calls need no particular order. Each method returns the helper's Result as it
     * stands, except resetPassword, which rewraps it.
     */
    // On success hands back the email the reset was requested for.
    override suspend fun resetPassword(email: String): Result<String> {
        // fold is inline, so the return statements inside its lambdas leave resetPassword itself.
        // The verification call's value is discarded, and a failure's throwable is passed on
        // unchanged.
        return getMonitoringNetwork().requestEmailVerification(email).fold(
            onSuccess = { _ ->
                return Result.success(email)
            },
            onFailure = { throwable -> return Result.failure(throwable) }
        )
    }
    suspend fun updateUserUnits(
        annieUserUuid: String,
        weightUnit: WeightUnit,
        lengthUnit: LengthUnit,
        volumeUnit: AmountUnit,
        temperatureUnit: TemperatureUnit
    ): Result<Unit> {
        // Named arguments bind each unit to the helper parameter of the same name, so reordering
        // parameters on either side cannot silently swap the units.
        return getBabyTrackerNetwork().updateUserUnits(
            annieUserUuid = annieUserUuid,
            weightUnit = weightUnit,
            lengthUnit = lengthUnit,
            volumeUnit = volumeUnit,
            temperatureUnit = temperatureUnit
        )
    }
    override suspend fun sendPush(statusType: StatusType, recipient: String, sendNotification: Boolean): Result<Unit> {
        return getMonitoringNetwork().sendStatusNotification(statusType, recipient, sendNotification)
    }
    /**
     * The helper uploads the image at imageUri to url, and its Result comes back untouched.
     */
    suspend fun uploadImage(imageUri: Uri, url: String): Result<Unit> {
        return getBabyTrackerNetwork().uploadImage(imageUri, url)
    }
    override suspend fun downloadFile(url: String): Result<ResponseBody> {
        return getMonitoringNetwork().downloadFile(url)
    }
    /**
     * Like the breast-feeding, feeding and growth variants below, this adds an event through the
     * helper's update call and returns the event that call reports.
     */
    suspend fun addActivityEvent(event: ActivityEvent): Result<ActivityEvent> {
        return getBabyTrackerNetwork().updateActivityEvent(event)
    }
    override suspend fun changePassword(oldPassword: String, newPassword: String): Result<Unit> {
        return getMonitoringNetwork().changePassword(oldPassword, newPassword)
    }
    suspend fun addBreastFeedingEvent(event: BreastFeedingRemoteEvent): Result<BreastFeedingRemoteEvent> {
        return getBabyTrackerNetwork().updateBreastFeedingEvent(event)
    }
    /**
     * The URL comes from the monitoring helper, not from the baseUrl constructor value.
     */
    override fun getBaseUrl(): String {
        return getMonitoringNetwork().getBaseUrl()
    }
    suspend fun addFeedingEvent(event: FeedingEvent): Result<FeedingEvent> {
        return getBabyTrackerNetwork().updateFeedingEvent(event)
    }
    /**
     * A failed Result means the check itself failed, which differs from a success holding false.
     */
    override suspend fun isAddressReachable(host: String): Result<Boolean> {
        return getMonitoringNetwork().isHostReachable(host)
    }
    suspend fun addGrowthEvent(event: BabyGrowthEvent): Result<BabyGrowthEvent> {
        return getBabyTrackerNetwork().updateGrowthEvent(event)
    }

    /*
     * Implements NetworkApi by forwarding each call, arguments unchanged, to one of three per-area
     * network objects (monitoring, baby tracker, camera) and returning their Result as is. No method
     * retries, maps errors or changes data, so failures reach the caller inside the Result. The
     * constructor's dependencies, plus a NotificationHelper and PhotoGallery built from the same
     * Application, feed a lazily created NetworkApiHolder.
     */
    override suspend fun getExploreCategories(): Result<List<ExploreAppCategory>> {
        return getMonitoringNetwork().getExploreAppCategories()
    }

    /**
     * Without override this is not part of NetworkApi, so only callers typed as NetworkImpl can
     * reach it, as with addMilestoneEvent and addReminder.
     */
    suspend fun addHealthEvent(event: HealthEvent): Result<HealthEvent> {
        return getBabyTrackerNetwork().addHealthEvent(event)
    }

    override suspend fun registerUser(
        deviceId: String,
        email: String,
        password: String,
    ): Result<User> {
        // All three parameters are Strings passed by position, so reordering them would still
        // compile but send the wrong values.
        return getMonitoringNetwork().loginUser(
            deviceId,
            email,
            password,
        )
    }

    suspend fun addMilestoneEvent(event: MilestoneRemoteEvent): Result<MilestoneRemoteEvent> {
        return getBabyTrackerNetwork().updateMilestoneEvent(event)
    }

    override suspend fun trackPurchaseConversion(
        originalPurchaseJson: String,
        price: Float,
        currencyCode: String,
        voucher: String?,
        metaConversionDeviceDTO: MetaConversionDeviceDTO,
    ): Result<Unit> {
        // A null voucher is forwarded as null, with no default applied here.
        return getMonitoringNetwork().trackPurchase(
            originalPurchaseJson,
            price,
            currencyCode,
            voucher,
            metaConversionDeviceDTO,
        )
    }

    suspend fun addReminder(reminder: RemoteReminder): Result<RemoteReminder> {
        return getBabyTrackerNetwork().addReminder(reminder)
    }

    override suspend fun getAllServersConfig(): Result<ServersSettings> {
        return getMonitoringNetwork().getAllServersConfig()
    }

    override suspend fun pairDevice(
        deviceId: String,
        groupId: String?,
    ): Result<Pairing> {
        // A null groupId is passed through unchanged.
        return getMonitoringNetwork().pairDevice(deviceId, groupId)
    }

    override suspend fun addGenericCamera(camera: GenericCamera): Result<Unit> {
        return getCameraNetwork().updateCamera(camera)
    }

    override suspend fun getSubjectContentPage(subjectId: String, page: Int): Result<Pair<Int, List<Content>>> {
        return getMonitoringNetwork().getSubjectContentPage(subjectId, page)
    }

    /**
     * Both arguments are Strings passed by position, so their order must match the callee's.
     */
    override suspend fun updateSubjectFcmToken(subjectId: String, fcmToken: String): Result<Unit> {
        return getMonitoringNetwork().registerFcmToken(subjectId, fcmToken)
    }

    /*
     * Passes each call, with its arguments unchanged, to one of two network objects:
     * getBabyTrackerNetwork for baby profiles and events, and getMonitoringNetwork for accounts,
     * purchases, playlists and host checks. The Result from that object is returned without being
     * wrapped or mapped.
     */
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

    /*
     * Implements NetworkApi as a thin facade. Each method gets a helper object from a getter such as
     * getMonitoringNetwork, getAuthNetwork or getCameraNetwork, passes its own arguments straight
     * through, and returns that helper's Result unchanged. These methods keep no state of their own
     * between calls, so they can be called in any order. All methods are suspend functions, so callers
     * must run them from a coroutine.
     */
    suspend fun deleteHealthEvent(uuid: String): Result<Unit> {
        return getBabyTrackerNetwork().deleteMilestoneEvent(uuid)
    }

    suspend fun deleteGrowthEvent(uuid: String): Result<Unit> {
        return getBabyTrackerNetwork().deleteBaby(uuid)
    }

    suspend fun deleteMilestoneEvent(uuid: String): Result<Unit> {
        return getBabyTrackerNetwork().deleteFeedingEvent(uuid)
    }

    suspend fun deleteImage(babyId: String, eventId: String): Result<Unit> {
        return getBabyTrackerNetwork().deleteBabyEvent(babyId, eventId)
    }

    /**
     * The raw image bytes are forwarded as they are, with no size or format check here, so even an
     * empty array reaches uploadSnapshot unchanged.
     */
    override suspend fun addSubjectSnapshot(
        subjectId: String,
        imageByteArray: ByteArray
    ): Result<SubjectSnapshot> {
        return getMonitoringNetwork().uploadSnapshot(subjectId, imageByteArray)
    }

    /**
     * The token, its id and the new password are forwarded in that same order, so swapping token
     * and tokenId at a call site would go unnoticed here.
     */
    override suspend fun changeResetPassword(
        token: String,
        tokenId: String,
        newPassword: String
    ): Result<Unit> {
        return getAuthNetwork().changeResetPassword(token, tokenId, newPassword)
    }

    override suspend fun deleteCamera(cameraId: String): Result<Unit> {
        return getCameraNetwork().deleteCamera(cameraId)
    }

    /**
     * Whatever Result the monitoring helper produces for the local address is handed back
     * directly.
     */
    override suspend fun getLocalHost(): Result<InetAddress> {
        return getMonitoringNetwork().getLocalIpAddress()
    }

    override suspend fun getDevices(groupId: String): Result<List<Device>> {
        return getMonitoringNetwork().getGroupDevices(groupId)
    }

    /**
     * Pairing needs both the code and the device id, and the delegate receives them in the same
     * order.
     */
    override suspend fun consumePairingCode(code: String, deviceId: String): Result<Pairing> {
        return getMonitoringNetwork().pairDeviceWithCode(code, deviceId)
    }

    override suspend fun deleteDevice(deviceId: String, groupId: String): Result<Unit> {
        return getMonitoringNetwork().assignDeviceToGroup(deviceId, groupId)
    }

    /**
     * The from and to bounds are plain strings passed through untouched, with no parsing or range
     * check in this method.
     */
    override suspend fun getVideoDates(
        subjectUuid: String,
        from: String,
        to: String
    ): Result<List<VideoDate>> {
        return getMonitoringNetwork().getVideoDates(subjectUuid, from, to)
    }

    /*
     * Implements NetworkApi by forwarding each call to one of two backends. Device, account, purchase,
     * email-code and survey calls go to the monitoring network, while the reminder and file calls go
     * to the baby tracker network. Each method fetches its backend through a getter at call time and
     * returns that backend's Result directly, so a failed Result reaches the caller as is and nothing
     * here retries or remaps it.
     */
    /*
     * Both backends are held as kotlin.Lazy, so neither is built when this class is constructed; a
     * backend is created only when its value is first requested.
     */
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

    /*
     * Routes app network calls to one of two clients. Baby-tracker requests go through
     * getBabyTrackerNetwork() and monitoring requests through getMonitoringNetwork(), with the client
     * looked up again on every call. Each method is a one-line delegation that hands back the
     * delegate's Result without mapping, retrying or catching anything. The class keeps no mutable
     * state of its own, so calls need no particular order.
     */
    /*
     * The baby-tracker methods lack override, so they are not part of NetworkApi and can be called
     * only through a NetworkImpl reference.
     */
  /* -------------------- BabyTracker -------------------- */

  suspend fun getBabyIds(subjectIds: List<String>): Result<List<BabyTrackerId>> =
    getBabyTrackerNetwork().getBabyTrackerIds(subjectIds)

  suspend fun getBabyProfile(subjectId: String): Result<BabyProfileResponse> =
    getBabyTrackerNetwork().getBabyProfile(subjectId)

  /**
   * The date string is forwarded unparsed, so its format is whatever getDashboard accepts.
   */
  suspend fun getDashboardEvents(babyId: String, date: String): Result<DashboardResponse> =
    getBabyTrackerNetwork().getDashboard(babyId, date)

  /* -------------------- Monitoring -------------------- */

  override suspend fun deleteVideo(objectUuids: List<String>): Result<Unit> =
    getMonitoringNetwork().deleteVideo(objectUuids)

  override suspend fun getGroupAlleTor(groupId: String): Result<List<TimePlanWithoutActivities>> =
    getMonitoringNetwork().getGroupAlleTor(groupId)

  override suspend fun sendEmailVerification(isNewsletterAllowed: Boolean): Result<Unit> =
    getMonitoringNetwork().sendEmailVerification(isNewsletterAllowed)

  /**
   * This is the only method that is neither suspending nor Result-wrapped, so it runs
   * synchronously on the caller's thread and its Any value must be cast by the caller.
   */
  override fun getMonitoringData(): Any =
    getMonitoringNetwork().getMonitoringData()

  override suspend fun getTimePlanForSubject(subjectId: String): Result<TimePlan> =
    getMonitoringNetwork().getTimePlanForSubject(subjectId)

  override suspend fun getSubjectSnapshotUrl(subjectId: String): Result<String> =
    getMonitoringNetwork().getSubjectSnapshotUrl(subjectId)

  /**
   * The list of File objects is forwarded as is, including an empty list.
   */
  override suspend fun addSubjectVideos(subjectId: String, videos: List<File>): Result<Unit> =
    getMonitoringNetwork().addSubjectVideos(subjectId, videos)

  override suspend fun getUser(): Result<User> =
    getMonitoringNetwork().getUser()

  override suspend fun acceptInvitation(invitationId: String, password: String): Result<Unit> =
    getMonitoringNetwork().acceptInvitation(invitationId, password)

  override suspend fun updateFcmToken(fcmToken: String): Result<Unit> =
    getMonitoringNetwork().updateFcmToken(fcmToken)

    /*
     * Implements NetworkApi as a thin pass-through: each method hands its arguments unchanged to
     * monitoringApi() or babyTrackerApi() and returns that call's Result as is, with no caching,
     * retries or mapping. Every method calls monitoringApi() or babyTrackerApi() anew and keeps no
     * fields of its own between calls, so the methods can be called in any order.
     */
    override suspend fun createPlan(timePlan: TimePlan): Result<TimePlan> {
        return getMonitoringNetwork().createTimePlan(timePlan)
    }

    override suspend fun downloadTranslations(keys: List<String>): Result<List<LocalizationItem>> {
        return getMonitoringNetwork().getLocalizations(keys)
    }

    // Get reminders for day
    suspend fun getDayReminders(babyId: String, date: String): Result<RemindersResponse> {
        // The date goes through as a raw string, with no parsing, formatting or validation here.
        return getBabyTrackerNetwork().getReminders(babyId, date)
    }

    override suspend fun getAsset(assetUuid: String): Result<String> {
        return getMonitoringNetwork().getAssetUrl(assetUuid)
    }

    override suspend fun getBabyTrackerCreatedTimestamp(groupId: String): Result<String> {
        // The result is whatever getGroupInviteLink yields for groupId. No timestamp is read or
        // converted in this method.
        return getMonitoringNetwork().getGroupInviteLink(groupId)
    }

    suspend fun getFavouriteCategories(babyId: String): Result<List<String>> {
        return getBabyTrackerNetwork().getFavouriteCategories(babyId)
    }

    override suspend fun getSubAccounts(): Result<List<SubAccount>> {
        return getMonitoringNetwork().getSubAccounts()
    }

    override suspend fun getMonitoringHistory(
        subjectId: String,
        page: Int,
        getCurrentHistory: Boolean,
        getPreviousHistory: Boolean
    ): Result<StatusEventHistoryResponse> {
        // The page number and both history flags pass through untouched, so this method adds no
        // paging or filtering of its own.
        return getMonitoringNetwork().getStatusEventHistory(subjectId, page, getCurrentHistory, getPreviousHistory)
    }

    // Get graph events
    suspend fun getGraphEvents(
        babyId: String,
        userUuid: String,
        growthType: String
    ): Result<GraphResponse> {
        return getBabyTrackerNetwork().getGrowthGraph(babyId, userUuid, growthType)
    }

    override suspend fun getSubjectVideo(subjectUuid: String, objectUuid: String): Result<Content> {
        return getMonitoringNetwork().getContent(subjectUuid, objectUuid)
    }

    override suspend fun deletePairingCode(pairingCode: String): Result<Unit> {
        // The pairing code is only forwarded to confirmPairing, and nothing is removed locally.
        return getMonitoringNetwork().confirmPairing(pairingCode)
    }

    suspend fun getImageUrl(babyId: String, eventId: String): Result<String> {
        // The returned String comes straight from fetchEventName for this baby and event.
        return getBabyTrackerNetwork().fetchEventName(babyId, eventId)
    }

    /*
     * Forwards each network request to one of three per-domain clients (camera, monitoring or baby
     * tracker) and returns that client's Result unchanged. The clients come from the class's private
     * getters, which are called again on every request. None of these methods reads the constructor
     * fields directly, and none adds retries, caching or error mapping, so the calling code sees
     * exactly what the underlying client reports.
     */
    // This part of the class holds the calls for time plans, cameras, subjects,
    // purchases, accounts and baby tracker data, and it relies on these members
    // declared with the rest of the class:
    //   private fun getBabyTrackerNetwork(): BabyTrackerNetworkApi
    //   private fun getCameraNetwork(): CameraNetworkApi
    //   private fun getMonitoringNetwork(): MonitoringNetworkApi
    /**
     * A failed registration comes back as a failed Result from the camera client, not as a thrown
     * exception.
     */
    override suspend fun registerCamera(camera: GenericCamera): Result<GenericCamera> {
        return getCameraNetwork().createCamera(camera)
    }

    override suspend fun updatePlan(timePlan: TimePlan): Result<TimePlan> {
        return getMonitoringNetwork().updateTimePlan(timePlan)
    }

    /**
     * The id goes through unchecked, so an empty or unknown id is left for the monitoring client
     * to reject.
     */
    override suspend fun getTimePlan(timePlanId: String): Result<TimePlan> {
        return getMonitoringNetwork().getTimePlanById(timePlanId)
    }

    suspend fun getUserUnits(uuid: String): Result<UserUnitRequestResponse> =
        getBabyTrackerNetwork().getUserUnits(uuid)

    /**
     * The date strings are passed on without parsing, so their format is whatever
     * getDashboardEvents expects. A null pageSize or pageNumber is forwarded as null rather than
     * replaced with a default.
     */
    suspend fun getOverview(
        babyId: String,
        categories: List<String>,
        startDate: String,
        endDate: String,
        pageSize: Int?,
        pageNumber: Int?
    ): Result<DashboardResponse> {
        return getBabyTrackerNetwork().getDashboardEvents(
            babyId,
            categories,
            startDate,
            endDate,
            pageSize,
            pageNumber
        )
    }

    /**
     * The category string picks which earlier event the baby tracker client returns for this baby.
     */
    suspend fun getPreviousEvent(
        babyId: String, category: String
    ): Result<BreastFeedingRemoteEvent> {
        return getBabyTrackerNetwork().getBreastFeedingEvent(babyId, category)
    }

    override suspend fun deleteSubAccount(email: String) =
        getMonitoringNetwork().sendPasswordReset(email)

    /**
     * The return type is inferred from the monitoring client's getSubjects, so changing that
     * client changes this override's signature.
     */
    override suspend fun getSubjects(groupId: String) =
        getMonitoringNetwork().getSubjects(groupId)

    override suspend fun createSubject(groupId: String, subject: Subject) =
        getMonitoringNetwork().addSubject(groupId, subject)

    /**
     * The order matters because both arguments are strings: deviceId goes first and token second.
     */
    override suspend fun loginGoogle(deviceId: String, token: String) =
        getMonitoringNetwork().loginWithToken(deviceId, token)

    /**
     * The purchase JSON stays a raw string and is not parsed with gson here. A null voucher is
     * passed through as null.
     */
    override suspend fun restoreSubscriptionPurchase(
        originalPurchaseJson: String,
        price: Float,
        currencyCode: String,
        voucher: String?,
        metaConversionDeviceDTO: MetaConversionDeviceDTO
    ) = getMonitoringNetwork().trackPurchaseConversion(
        originalPurchaseJson,
        price,
        currencyCode,
        voucher,
        metaConversionDeviceDTO
    )

    /*
     * Implements NetworkApi as a thin facade. Each suspend method passes its arguments unchanged to
     * one of three helpers (monitoring, camera or baby tracker), which it fetches afresh on every
     * call. It returns that helper's Result as is, with no mapping, retry or catching. The class keeps
     * no mutable state of its own and needs no call order, so failures reach callers only through the
     * returned Result.
     */
    /*
     * lazyHolder is a Kotlin Lazy, so its SubjectGroupsApi is resolved only when its value is first
     * read, not when NetworkImpl is built.
     */
    override suspend fun editSubject(groupId: String, subject: Subject): Result<Subject> {
        return getMonitoringNetwork().updateSubject(groupId, subject)
    }

    override suspend fun verifyPurchases(metaConversionDeviceDTO: MetaConversionDeviceDTO): Result<Unit> {
        return getMonitoringNetwork().sendDeviceConversion(metaConversionDeviceDTO)
    }

    /**
     * Migrate camera between two subject groups
     */
    suspend fun migrateCamera(
        sourceSubjectGroupId: String,
        targetSubjectGroupId: String,
    ): Result<Unit> {
        // The source group is passed before the target, so swapping the two arguments would move
        // cameras the other way.
        return getCameraNetwork()
            .moveCamerasToGroup(
                sourceSubjectGroupId,
                targetSubjectGroupId,
            )
    }

    override suspend fun updateNewsletterConsent(isNewsletterAllowed: Boolean): Result<Unit> {
        return getMonitoringNetwork().setMarketingConsent(isNewsletterAllowed)
    }

    override suspend fun sendUserFeedback(feedbackRequest: FeedbackRequest): Result<Unit> {
        return getMonitoringNetwork().sendFeedback(feedbackRequest)
    }

    override suspend fun deleteInvitation(uuid: String): Result<Unit> {
        return getMonitoringNetwork().removeDevice(uuid)
    }

    override suspend fun upgradeUserEmail(
        deviceId: String,
        email: String,
        password: String,
        isNewsletterAllowed: Boolean,
    ): Result<User> {
        // The four account arguments are forwarded in order, followed by two fixed false flags, so
        // callers cannot set those two options through this method.
        return getMonitoringNetwork().registerUserWithConsent(
            deviceId,
            email,
            password,
            isNewsletterAllowed,
            false,
            false
        )
    }

    /**
     * The Result carries the ActivityEvent that the helper returns, not the argument itself.
     */
    suspend fun updateActivityEvent(event: ActivityEvent): Result<ActivityEvent> {
        return getBabyTrackerNetwork()
            .addActivityEvent(event)
    }

    override suspend fun getSubjectHasNewVideo(): Result<Boolean> {
        // The Boolean comes straight from the monitoring helper's isLoggedIn call, still wrapped
        // in its Result.
        return getMonitoringNetwork().isLoggedIn()
    }

    override suspend fun requestAiAssistant(messages: List<CompletionMessage>): Result<CompletionMessage> {
        return getMonitoringNetwork().requestCompletion(messages)
    }

    suspend fun updateBabyProfile(
        babyId: String,
        gender: Gender,
        birthday: String,
        birthWeight: ValueWeightUnit?,
        birthHeight: ValueLengthUnit?,
    ): Result<String> {
        // A null birthWeight or birthHeight is forwarded as null, and the Result holds a String
        // rather than a profile object.
        return getBabyTrackerNetwork().updateBaby(babyId, gender, birthday, birthWeight, birthHeight)
    }
}
