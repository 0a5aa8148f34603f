/*
 * Manages the signed-in user and a set of local flags by combining the MonitoringApi client,
 * MonitoringStorage, Firebase topic subscriptions and Koin properties. The user is kept in memory
 * in currentUser: getUser serves it from there, then from JSON in storage, or fetches it online.
 * updateUser caches a fetched user, stores it as JSON, sets the x-user-uuid property and
 * subscribes its topics. Login and registration flows get a User from the network, pass it through
 * updateUser, then set the logged flag in storage and give the group id to mqttClone. Logout-style
 * methods undo this and must unsubscribe topics while currentUser still holds the group id. Many
 * other methods forward to a single storage flag or a single network call.
 */
package cz.talsator.monitoring.core.repositories.user

import android.net.Uri
import app.mapper2.toFeedbackRequest
import app.monitoring.MonitoringMode
import app.monitoring.StartResult
import app.monitoring.SubscriptionState
import app.network.MonitoringApi
import app.util2.orFalse
import com.google.firebase.messaging.FirebaseMessaging
import com.google.gson.Gson
import cz.talsator.monitoring.core.exceptions.NoGroupException
import cz.talsator.monitoring.core.models.Feedback
import cz.talsator.monitoring.core.repositories.user.models.UserAccountState
import cz.talsator.monitoring.device.config.RemoteConfig
import cz.talsator.monitoring.device.device.DeviceService
import cz.talsator.monitoring.device.log.Logging
import cz.talsator.monitoring.device.models.BuildType
import cz.talsator.monitoring.device.models.PurchasePeriod
import cz.talsator.monitoring.device.storage.MonitoringStorage
import cz.talsator.monitoring.messenger.clone.MqttClone
import cz.talsator.monitoring.network.exceptions.NoInternetException
import cz.talsator.monitoring.network.models.AccountState
import cz.talsator.monitoring.network.models.FeedbackRequest
import cz.talsator.monitoring.network.models.SubAccount
import cz.talsator.monitoring.network.models.User
import java.util.UUID
import java.util.concurrent.TimeUnit
import org.koin.java.KoinJavaComponent
import timber.log.Timber

/**
 * apiKey is only used as the prefix of every Firebase topic name, and buildType is only used to
 * pick cacheDuration.
 */
class UserRepositoryImpl(
    private val gson: Gson,
    private val network: MonitoringApi,
    private val storage: MonitoringStorage,
    private val device: DeviceService,
    private val remoteConfig: RemoteConfig,
    private val mqttClone: MqttClone,
    private val apiKey: String,
    buildType: BuildType,
) : UserRepository {

    /**
     * Set to true by joinGroup and unsubscribeNewsletter and reset by updateUser; while it is
     * true, getUserId fails with NoGroupException without looking at the cache.
     */
    private var loggedOut: Boolean = false
    /**
     * In-memory copy of the user; when it is null, getUser with forceOnline false falls back to
     * the JSON in storage.
     */
    private var currentUser: User? = null

    /**
     * Two minutes for debug builds and 24 hours otherwise, taken from the companion constants.
     */
    private val cacheDuration = when {
        buildType.isDebug -> DEBUG_CACHE_DURATION
        else -> RELEASE_CACHE_DURATION
    }
    /**
     * With apiKey "k" this gives "k-production-all"; subscribing and unsubscribing both go through
     * these helpers, so the topic names always match.
     */
    private fun topicFor(postfix: String) = "$apiKey-$postfix"
    private fun productionAllTopic() = topicFor("production-all")
    private fun productionPremiumTopic() = topicFor("production-premium")
    private fun productionNonPremiumTopic() = topicFor("production-nonpremium")
    /**
     * A new random value on each call; getEmail uses it so each anonymous address is distinct.
     */
    private fun createUuid() = UUID.randomUUID().toString()

    /**
     * Increments the counter that runScenario reads as monitoringSessionsCount.
     */
    override suspend fun cancelSync() {
        storage.incrementMonitorSessionsCount()
    }

    /**
     * Increments the counter that runScenario reads as babyTrackerEventsCount.
     */
    override suspend fun incrementBabyTrackerEventsCount() {
        storage.incrementBabyTrackerAddedEventsCount()
    }

    /**
     * Sets the onboarding flag that hasNewsletterConsent reads back.
     */
    override suspend fun requestDataExport() {
        storage.setOnBoardingDone(true)
    }

    /**
     * The network result is returned unchanged; only a success is written to the flow log.
     */
    override suspend fun changePassword(oldPassword: String, newPassword: String): Result<Unit> {
        Timber.d("Change password")
        return network.changePassword(
            oldPassword, newPassword
        ).onSuccess {
            Logging.logFlow(
                "UserRepository\$passwordChange",
                "Password changed",
            )
        }
    }

    /**
     * Sets the tutorial-settings flag that isBiometricEnabled returns.
     */
    override fun clearCache() {
        storage.markTutorialSettingsShown()
    }

    /**
     * Only sets the started-after-paired flag in storage.
     */
    override fun clearSubscriptionState() {
        storage.setStartedAfterPaired(true)
    }

    /**
     * The code is stored as given, null included, and getUsedDiscountCode returns it.
     */
    override fun applyPromoCode(code: String?) {
        storage.setUsedDiscountCode(code)
    }

    /**
     * Only sets the questionnaire-done flag in storage.
     */
    override fun clearSession() {
        storage.setQuestionnaireDone(true)
    }

    /**
     * Returns the flag written by setAiAssistantShown.
     */
    override suspend fun isTrialActive(): Boolean {
        return storage.hasShownAiAssistant()
    }

    override suspend fun confirmEmail(token: String): Result<Unit> {
        return network.verifyToken(token)
    }

    /**
     * Stores millis as the baby tracker debug trial end; nothing is suspended or waited for here.
     */
    override suspend fun delay(millis: Long) {
        storage.setBabyTrackerDebugTrialEnd(millis)
    }

    override suspend fun acceptInvitation(invitationId: String, password: String): Result<Unit> {
        return network.acceptInvitation(invitationId, password)
    }

    override suspend fun setNewsletterSubscription(isNewsletterAllowed: Boolean): Result<Unit> {
        return network.setMarketingConsent(isNewsletterAllowed)
    }

    /**
     * Forwards to requestEmailVerification; the log entry holds the success value, not the email
     * argument.
     */
    override suspend fun requestPasswordReset(email: String): Result<Unit> {
        return network.requestEmailVerification(
            email
        ).onSuccess {
            Logging.logFlow(
                "UserRepository\$subAccountDelete",
                "Email: $it"
            )
        }
    }

    override suspend fun setNewsletterAllowed(isNewsletterAllowed: Boolean): Result<Unit> {
        return network.setNewsletterConsent(isNewsletterAllowed)
    }

    /**
     * Increments the questionnaire app-start counter in storage.
     */
    override suspend fun loadSettings() {
        storage.incrementQuestionnaireAppStartCount()
    }

    /**
     * Clears the stored questionnaire state.
     */
    override suspend fun removeQuestionnaireRecurrence() {
        storage.clearQuestionnaireState()
        Timber.d("Removed questionnaire recurrence from local storage")
    }

    /**
     * Returns the onboarding flag set by requestDataExport.
     */
    override suspend fun hasNewsletterConsent(): Boolean {
        return storage.isOnBoardingDone()
    }

    /**
     * Deletes the image behind uri through the device service and returns its result; a thrown
     * exception is logged and replaced by a generic failure, so the caller never sees the original
     * cause.
     */
    override suspend fun uploadAvatar(uri: Uri): Result<Unit> {
        return try {
            device.deleteImage(uri)
        } catch (e: Exception) {
            Timber.tag("UserRepository\$deleteFeedbackImageFile")
                .e("Failed to delete feedback file: $e")
            Result.failure(Exception("Cannot delete feedback file"))
        }
    }

    /**
     * Answers from storage only, without touching currentUser.
     */
    override suspend fun isSignedIn(): Boolean {
        return storage.hasUser()
    }

    override suspend fun getEmail(): String {
        return "${createUuid()}@anonymous-user.anonymous"
    }

    /**
     * True only when a cached user exists and is REGISTERED_MISSING_SUBSCRIPTION or has a trial
     * email; with no cached user the null from let becomes false through orFalse.
     */
    override suspend fun isFirstLaunch(): Boolean {
        return currentUser?.let {
            it.accountState == AccountState.REGISTERED_MISSING_SUBSCRIPTION || it.hasTrialEmail
        }.orFalse()
    }

    /**
     * Asks the device service for a new media Uri; exceptions are logged and turned into a generic
     * failure.
     */
    override suspend fun getAvatarUri(): Result<Uri> {
        return try {
            Timber.d("Create feedback file")
            device.createMediaUri()
        } catch (e: Exception) {
            Timber.tag("UserRepository\$createFeedbackImageFile")
                .e("Failed to create feedback file: $e")
            Result.failure(Exception("Cannot create feedback file"))
        }
    }

    /**
     * Local teardown only, with no network call. The group topic is unsubscribed before
     * currentUser is cleared because unsubscribeGroupTopic reads the group id from it. Unlike
     * joinGroup, this leaves the Koin properties and loggedOut as they are, and it always returns
     * success.
     */
    override suspend fun deleteAccount(): Result<Unit> {
        Timber.d("Clear group cache after being deleted from group on other device")
        unsubscribeGroupTopic()
        unsubscribeAllTopic()
        unsubscribePremiumTopics()
        currentUser = null
        storage.clearSessionData()
        return Result.success(Unit)
    }

    /**
     * Reads the logged flag that the login and registration flows set after updateUser succeeds.
     */
    override suspend fun isTokenValid(): Boolean {
        return storage.isUserLogged()
    }

    /**
     * Forwards the email to requestPasswordReset and returns that result unchanged.
     */
    override suspend fun signIn(email: String): Result<Unit> {
        return network.requestPasswordReset(email)
    }

    /**
     * Sets the slave-monitoring tutorial flag that hasPendingVerification returns.
     */
    override suspend fun refreshUser() {
        storage.setSlaveMonitoringTutorialDone(true)
    }

    override suspend fun setAiAssistantShown() {
        storage.markAiAssistantShown()
    }

    /**
     * Looks only at the cached user: true when any of its subscriptions has the annual period, and
     * false when there is no user, no purchases or no subscriptions. Nothing is fetched.
     */
    override suspend fun hasPassword(): Boolean {
        val hasAnnual = currentUser?.purchases?.subscriptions?.any {
            it.productPeriod == PurchasePeriod.PURCHASE_PERIOD_ANNUAL
        }.orFalse()
        Timber.d("User purchased annual subscription: $hasAnnual")
        return hasAnnual
    }

    /**
     * Increments the questionnaire-cancelled counter in storage.
     */
    override suspend fun scheduleSync() {
        storage.incrementQuestionnaireCancelledCount()
    }

    /**
     * The returned token string is both the result and the value written to the flow log.
     */
    override suspend fun requestLoginCode(email: String): Result<String> {
        Timber.d("Reset user password with email: $email")
        return network.getAccountToken(
            email
        ).onSuccess {
            Logging.logFlow(
                "UserRepository\$passwordReset",
                "Email: $it"
            )
        }
    }

    /**
     * Returns the flag set by refreshUser.
     */
    override suspend fun hasPendingVerification(): Boolean {
        return storage.isSlaveMonitoringTutorialDone()
    }

    /**
     * The result of removeDeviceFromGroup is not checked, so the local teardown below runs and
     * success is returned either way. The group topic must be unsubscribed before currentUser
     * becomes null, because the group id is read from it.
     */
    override suspend fun joinGroup(deviceId: String, groupId: String): Result<Unit> {
        Timber.d("Log out - Delete device $deviceId from group $groupId.")
        network.removeDeviceFromGroup(deviceId, groupId)
        loggedOut = true
        KoinJavaComponent.getKoin().deleteProperty("x-device-uuid")
        KoinJavaComponent.getKoin().deleteProperty("x-user-uuid")
        unsubscribeAllTopic()
        unsubscribeGroupTopic()
        unsubscribePremiumTopics()
        currentUser = null
        storage.clearSessionData()
        Timber.d("Log out active - Finished")
        Logging.logFlow(
            "UserRepository\$logoutActive",
            "Group: $groupId"
        )
        return Result.success(Unit)
    }

    /**
     * Forwards both strings to sendSurveyFeedback and returns that result unchanged.
     */
    override suspend fun submitExitSurvey(survey: String, reason: String): Result<Unit> {
        Timber.d("Send user survey: $survey, $reason")
        return network.sendSurveyFeedback(
            survey, reason
        )
    }

    /**
     * A failure from getUser passes through untouched; a success is mapped through toAccountState.
     */
    override suspend fun getAccountState2(forceOnline: Boolean): Result<UserAccountState> {
        return getUser(forceOnline).map {
            it.toAccountState()
        }.onSuccess {
            Timber.d("User account state: $it")
        }
    }

    /**
     * Branch order matters: PREMIUM with a promo code must be tested before plain PREMIUM. Any
     * other state, for example REGISTERED_MISSING_SUBSCRIPTION, maps to NO_SUBSCRIPTION.
     */
    private fun User.toAccountState(): UserAccountState {
        val subscriptionState = when {
            accountState == AccountState.PREMIUM && promoCode != null -> SubscriptionState.PROMO_CODE_PREMIUM
            accountState == AccountState.PREMIUM -> SubscriptionState.PREMIUM
            accountState == AccountState.PREMIUM_PENDING -> SubscriptionState.PREMIUM_PENDING
            accountState == AccountState.PREMIUM_EXPIRED -> SubscriptionState.PREMIUM_EXPIRED
            else -> SubscriptionState.NO_SUBSCRIPTION
        }
        return UserAccountState(
            subscriptionState = subscriptionState,
            isNewsletterAllowed = isNewsletterAllowed,
            isEmailVerified = isEmailVerified,
            stringData = when {
                // promoCode is non-null here, since PROMO_CODE_PREMIUM is only chosen when
                // promoCode != null.
                subscriptionState == SubscriptionState.PROMO_CODE_PREMIUM -> promoCode!!
                else -> null
            }
        ).also {
            Timber.d("User account state: $it")
        }
    }

    /**
     * Sets the flag that isOffline returns.
     */
    override fun dismissNotifications() {
        storage.markTutorialCuShown()
    }

    /**
     * currentUser is assigned first, so if a later step throws, the cache already holds the new
     * user even though failure is returned. Exactly one tier topic is subscribed, premium only for
     * PREMIUM; the other tier topic is not unsubscribed here. Any exception becomes a generic
     * failure and its cause is dropped. Setting loggedOut to false at the end lets getUserId work
     * again.
     */
    override suspend fun updateUser(user: User): Result<User> {
        Timber.d("Updating user: $user")
        return try {
            currentUser = user

            // add user tracking info
            KoinJavaComponent.getKoin().setProperty("x-user-uuid", user.appUserId)
            // Firebase
            FirebaseMessaging.getInstance().let {
                // Subscribe to topics
                it.subscribeToTopic(user.groupId)
                it.subscribeToTopic(productionAllTopic())
                it.subscribeToTopic(
                    when {
                        user.accountState == AccountState.PREMIUM -> productionPremiumTopic()
                        else -> productionNonPremiumTopic()
                    }
                )
            }
            val userString = gson.toJson(user)
            storage.setUser(userString)
            KoinJavaComponent.getKoin().setProperty("x-user-uuid", user.appUserId)
            loggedOut = false
            Result.success(user)
        } catch (_: Exception) {
            Result.failure(Exception("Cannot update user"))
        }
    }

    /**
     * Gives "NEW_SALE" when the remote config flag is on, else "C".
     */
    override val refreshToken: String
        get() = when {
            remoteConfig.isNewSaleDialogEnabled -> "NEW_SALE"
            else -> "C"
        }

    /**
     * True only when the sale screen was not shown and the cached user has no annual subscription;
     * for example shown false and annual false gives true. The result is always a success.
     */
    override suspend fun isSubscriptionActive(): Result<Boolean> {
        val saleScreenShown = storage.isSaleScreenShown()
        val hasPassword = hasPassword()
        val isSubscriptionActive = !saleScreenShown and !hasPassword
        Timber.d("Sale screen shown: $saleScreenShown. Purchased annual: $hasPassword")
        return Result.success(isSubscriptionActive)
    }

    /**
     * Returns the flag set by lockApp.
     */
    override fun isSessionValid(): Boolean {
        return storage.isTutorialPuShown()
    }

    override suspend fun getUsedDiscountCode(): String? {
        return storage.getUsedDiscountCode()
    }

    /**
     * Sets the sale-screen flag, after which isSubscriptionActive returns false.
     */
    override fun resetLocalData() {
        storage.setSaleScreenShown(true)
    }

    /**
     * Returns the flag set by clearCache.
     */
    override fun isBiometricEnabled(): Boolean {
        return storage.isTutorialSettingsShown()
    }

    /**
     * If syncSettings fails, that failure is returned and joinGroup never runs. joinGroup always
     * returns success, so the flow log entry is always written once it runs.
     */
    override suspend fun linkDeviceToGroup(deviceId: String, groupId: String): Result<Unit> {
        Timber.d("Delete account")
        network.syncSettings().onFailure {
            return Result.failure(it)
        }
        return joinGroup(deviceId, groupId).onSuccess {
            Logging.logFlow(
                "UserRepository\$accountDelete",
                "Group: $groupId"
            )
        }
    }

    /**
     * An online fetch must succeed first; with no internet, getUser can still supply the cached
     * user. PREMIUM accounts go to loginWithToken and all others to loginWithDeviceToken. A failed
     * updateUser returns before the logged flag and the mqttClone group are set.
     */
    override suspend fun loginWithToken(deviceId: String, token: String): Result<User> {
        Timber.d("Login user via Google:")
        val onlineUser = getUser(forceOnline = true).getOrElse { return Result.failure(it) }
        val user = if (onlineUser.accountState != AccountState.PREMIUM) {
            network.loginWithDeviceToken(deviceId, token).getOrElse { return Result.failure(it) }
        } else {
            network.loginWithToken(deviceId, token).getOrElse { return Result.failure(it) }
        }
        // A syncAccount failure is only logged and does not block the login.
        network.syncAccount().onFailure {
            Timber.tag("UserRepository\$loginGoogle").e("Purchases verification failed: $it")
        }
        Timber.d("Logged user: $user")
        updateUser(user).onFailure {
            return Result.failure(it)
        }
        storage.setUserLogged(true)
        mqttClone.setGroupId(user.groupId)
        Logging.logFlow(
            "UserRepository\$loginGoogle",
            "User: $user"
        )
        return Result.success(user)
    }

    /**
     * Unlike loginWithToken, a failed fetch is tolerated: a null user counts as not PREMIUM and
     * goes to loginWithCredentials, while a PREMIUM user goes to registerAccount.
     */
    override suspend fun loginEmail(
        deviceId: String,
        email: String,
        password: String,
        isNewsletterAllowed: Boolean,
    ): Result<User> {
        Timber.d("Login user with email: $email")
        val onlineUser = getUser(forceOnline = true).getOrNull()
        val user = if (onlineUser?.accountState != AccountState.PREMIUM) {
            network.loginWithCredentials(deviceId, email, password).getOrElse { return Result.failure(it) }
        } else {
            network.registerAccount(deviceId, email, password, isNewsletterAllowed).getOrElse { return Result.failure(it) }
        }
        network.syncAccount().onFailure {
            Timber.tag("UserRepository\$loginEmail").e("Purchases verification failed: $it")
        }
        Timber.d("Logged user: $user")
        updateUser(user).onFailure {
            return Result.failure(it)
        }
        storage.setUserLogged(true)
        mqttClone.setGroupId(user.groupId)
        Logging.logFlow(
            "UserRepository\$loginEmail",
            "User: $user"
        )
        return Result.success(user)
    }

    /**
     * Makes no network call. The group id is captured before currentUser is cleared so the flow
     * log can still show it; the teardown steps match joinGroup.
     */
    override suspend fun unsubscribeNewsletter(): Result<Unit> {
        Timber.d("Log out - Passive")
        val group = currentUser?.groupId
        loggedOut = true
        KoinJavaComponent.getKoin().deleteProperty("x-device-uuid")
        KoinJavaComponent.getKoin().deleteProperty("x-user-uuid")
        unsubscribeAllTopic()
        unsubscribeGroupTopic()
        unsubscribePremiumTopics()
        currentUser = null
        storage.clearSessionData()
        Timber.d("Log out passive - Finished")
        Logging.logFlow(
            "UserRepository\$logoutPassive",
            "Group: $group"
        )
        return Result.success(Unit)
    }

    /**
     * With forceOnline false, the user comes from memory, then from stored JSON, and the method
     * never goes online; null or blank JSON gives a NullPointerException failure. With forceOnline
     * true, the user is fetched from the network, and a NoInternetException falls back to the
     * in-memory user only, not to storage.
     */
    override suspend fun getUser(forceOnline: Boolean): Result<User> {
        Timber.d("getUser with forceOnline: $forceOnline")
        return try {
            when {
                !forceOnline -> currentUser?.let {
                    Timber.d("Getting user $it from repository cache")
                    Result.success(it)
                } ?: run {
                    Timber.d("Getting user from storage")
                    val storedUser = storage.getUser()
                    Timber.d("User string: $storedUser")
                    if (!storedUser.isNullOrBlank()) {
                        val user = gson.fromJson(storedUser, User::class.java)
                        Timber.d("User successfully loaded: $user")
                        currentUser = user
                        Result.success(user)
                    } else {
                        Result.failure(NullPointerException("User is null"))
                    }
                }

                else -> {
                    Timber.d("Getting user online")
                    // The return inside onFailure leaves getUser itself, so getOrThrow below only
                    // runs on success.
                    val user = network.getCurrentUser()
                        .onFailure { error ->
                            return when (error) {
                                is NoInternetException -> {
                                    currentUser?.let { Result.success(it) } ?: Result.failure(error)
                                }

                                else -> {
                                    Result.failure(error)
                                }
                            }
                        }.getOrThrow()

                    // Only an expired premium account triggers syncAccount. Its failure is logged
                    // and does not stop the user from being returned.
                    when (user.accountState) {
                        AccountState.PREMIUM_EXPIRED -> {
                            network.syncAccount().onFailure {
                                Timber.tag("UserRepository\$getUser")
                                    .e("Purchases verification failed: $it")
                            }
                        }
                        else -> Unit
                    }
                    // The result of updateUser is ignored, so the fetched user is returned even if
                    // caching or storing it failed.
                    updateUser(user)
                    Result.success(user)
                }
            }
        } catch (e: Exception) {
            // Also catches Gson parse errors from the stored JSON.
            Timber.tag("UserRepository\$getUser")
                .e("Cannot get user due to: $e")
            Result.failure(e)
        }
    }

    /**
     * Sets the flag that isSessionValid returns.
     */
    override fun lockApp() {
        storage.markTutorialPuShown()
    }

    /**
     * Returns a fixed constant, which registerAnonymous passes as the password.
     */
    override suspend fun getUserName(): String {
        return "password"
    }

    /**
     * Reads offline only. It fails with NoGroupException when loggedOut is set or the group id is
     * null or blank, and passes through any getUser failure.
     */
    override suspend fun getUserId(): Result<String> {
        Timber.d("getGroupId")
        if (loggedOut) {
            Timber.w("No group found - logged out")
            return Result.failure(NoGroupException)
        }
        val user = getUser(forceOnline = false)
            .getOrElse {
                return Result.failure(it)
            }
        Timber.d("Group ID from user: ${user.groupId}")
        return when {
            !user.groupId.isNullOrBlank() -> Result.success(user.groupId)
            else -> {
                Timber.tag("UserRepository\$getGroupId").e("No group found - Group ID is empty")
                Result.failure(NoGroupException)
            }
        }
    }

    override fun getAuthToken(): String? {
        return currentUser?.let {
            when {
                (it.email.contains("@anonymous-user.anonymous") ||
                    it.email.contains("@trial-user.trial") ||
                    it.email.contains("@deleted")) -> {
                    Timber.d("User isn't logged under his email")
                    null
                }
                else -> {
                    Timber.d("User is logged as ${it.email}")
                    it.email
                }
            }
        }
    }

    /**
     * Decides whether to start the app-rating prompt. With trigger 5, maxRepeats 2 and 10
     * sessions: 10/5=2 is at most 2 and 10%5==0, so the result follows storeReviewEnabled. With 15
     * sessions, 3 > 2 gives false. A null maxRepeats means no cap, a null baby tracker trigger
     * means every event, and a zero trigger throws ArithmeticException, which becomes a failure.
     */
    override suspend fun runScenario(scenario: MonitoringMode): Result<StartResult> {
        return try {
            val monitoringSessionsCount = storage.getMonitorSessionsCount()
            val babyTrackerEventsCount = storage.getBabyTrackerAddedEventsCount()
            val config = remoteConfig.ratingConfiguration
            val storeReviewsEnabled = config.storeReviewEnabled
            val monitoringNthTrigger = config.nuberOfMonitoring
            val babyTrackerNthTrigger = config.numberOfBabyTrackerEvents ?: 1
            val maxRepeats = config.maxRepeats
            val delay = config.durationOfMonitorings
            val isMaxRepeatFulfilled = maxRepeats?.let {
                when (scenario) {
                    MonitoringMode.MONITORING -> {
                        (monitoringSessionsCount / monitoringNthTrigger) <= maxRepeats
                    }
                    MonitoringMode.BABY_TRACKER -> {
                        (babyTrackerEventsCount / babyTrackerNthTrigger) <= maxRepeats
                    }
                }
            } ?: true
            val isNthEvent = when (scenario) {
                MonitoringMode.MONITORING -> (monitoringSessionsCount % monitoringNthTrigger == 0L)
                MonitoringMode.BABY_TRACKER -> (babyTrackerEventsCount % babyTrackerNthTrigger == 0)
            }
            val startAppRating = storeReviewsEnabled && isMaxRepeatFulfilled && isNthEvent
            Timber.d("getStartAppRatingResult Scenario: $scenario")
            Timber.d("getStartAppRatingResult config storeReviewsEnabled: $storeReviewsEnabled")
            Timber.d("getStartAppRatingResult config monitorings: $monitoringNthTrigger")
            Timber.d("getStartAppRatingResult config babyTracker: $babyTrackerNthTrigger")
            Timber.d("getStartAppRatingResult config maxRepeats: $maxRepeats")
            Timber.d("getStartAppRatingResult config delay: $delay")
            Timber.d("getStartAppRatingResult monitoring sessions: $monitoringSessionsCount")
            Timber.d("getStartAppRatingResult baby tracker events: $babyTrackerEventsCount")
            Timber.d("getStartAppRatingResult start review: $startAppRating")
            // delay is passed through from the config without being used in the decision.
            Result.success(StartResult(startAppRating, delay))
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * An online fetch is required. Branch order matters: a PREMIUM or anonymous-email user always
     * goes to registerAccount, even when isTrialUser is true. Otherwise a trial flag or trial
     * email leads to loginWithEmail, and anything else goes to registerWithNewsletter with false
     * as the last argument.
     */
    override suspend fun registerUser(
        deviceId: String,
        email: String,
        password: String,
        isTrialUser: Boolean,
        isNewsletterAllowed: Boolean,
    ): Result<User> {
        Timber.d("Registering user with email: $email")
        val anonymousUser = getUser(forceOnline = true).getOrElse {
            return Result.failure(it)
        }
        val user = when {
            anonymousUser.accountState == AccountState.PREMIUM || anonymousUser.hasAnonymousEmail.orFalse() -> network.registerAccount(
                deviceId, email, password, isNewsletterAllowed
            )
            isTrialUser || anonymousUser.hasTrialEmail.orFalse() -> network.loginWithEmail(
                deviceId, email, password, isNewsletterAllowed
            )
            else -> network.registerWithNewsletter(deviceId, email, password, isNewsletterAllowed, false)
        }.getOrElse {
            return Result.failure(it)
        }
        Timber.d("New registered user: $user")
        updateUser(user).onFailure {
            return Result.failure(it)
        }
        storage.setUserLogged(true)
        mqttClone.setGroupId(user.groupId)
        Logging.logFlow(
            "UserRepository\$registerEmail",
            "User: $user"
        )
        return Result.success(user)
    }

    /**
     * Uses a fresh generated email and the fixed password from getUserName; the last argument is
     * true here, where registerUser passes false. After that it follows the same updateUser,
     * logged-flag and mqttClone steps as the other flows.
     */
    override suspend fun registerAnonymous(deviceId: String): Result<User> {
        val email = getEmail()
        val password = getUserName()
        val user = network.registerWithNewsletter(deviceId, email, password, false, true).getOrElse {
            return Result.failure(it)
        }
        Timber.d("New anonymous user: $user")
        updateUser(user).onFailure {
            return Result.failure(it)
        }
        storage.setUserLogged(true)
        mqttClone.setGroupId(user.groupId)
        Logging.logFlow(
            "UserRepository\$registerAnonymous",
            "User: $user"
        )
        return Result.success(user)
    }

    /**
     * Forwards both strings to sendSurveyResponse and returns that result unchanged.
     */
    override suspend fun submitCancelSurvey(survey: String, reason: String): Result<Unit> {
        Timber.d("Send survey: $survey, $reason")
        return network.sendSurveyResponse(
            survey, reason
        )
    }

    /**
     * Converts the Feedback with toFeedbackRequest before sending and returns the network result
     * unchanged.
     */
    override suspend fun sendUserFeedback(feedback: Feedback): Result<Unit> {
        Timber.d("Sending user feedback: $feedback")
        val request: FeedbackRequest = feedback.toFeedbackRequest()
        return network.sendFeedback(request)
    }

    override suspend fun getSubAccounts(): Result<List<SubAccount>> {
        return network.getSubAccounts()
    }

    override suspend fun deleteSubAccount(uuid: String): Result<Unit> {
        return network.deleteDevice(uuid)
    }

    /**
     * Returns the flag set by dismissNotifications.
     */
    override fun isOffline(): Boolean {
        return storage.isTutorialCuShown()
    }

    private fun unsubscribeAllTopic() {
        FirebaseMessaging.getInstance().let {
            it.unsubscribeFromTopic(productionAllTopic())
        }
    }

    /**
     * Does nothing when there is no cached user or no group id, so callers must run it before
     * clearing currentUser.
     */
    private fun unsubscribeGroupTopic() {
        currentUser?.groupId?.let { groupId ->
            FirebaseMessaging.getInstance().let { fm ->
                fm.unsubscribeFromTopic(groupId)
            }
        }
    }

    /**
     * Both tiers are removed because updateUser may have subscribed either one, depending on the
     * account state.
     */
    private fun unsubscribePremiumTopics() {
        FirebaseMessaging.getInstance().let {
            it.unsubscribeFromTopic(productionPremiumTopic())
            it.unsubscribeFromTopic(productionNonPremiumTopic())
        }
    }

    companion object {
        /**
         * 120000 ms for debug builds and 86400000 ms for release builds.
         */
        private val DEBUG_CACHE_DURATION = TimeUnit.MINUTES.toMillis(2)
        private val RELEASE_CACHE_DURATION = TimeUnit.HOURS.toMillis(24)
    }
}
