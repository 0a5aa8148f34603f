package cz.talsator.monitoring.core.repositories.user

import android.net.Uri
import app.monitoring.MonitoringMode
import app.monitoring.StartResult
import cz.talsator.monitoring.core.models.Feedback
import cz.talsator.monitoring.core.repositories.user.models.UserAccountState
import cz.talsator.monitoring.network.models.SubAccount
import cz.talsator.monitoring.network.models.User

/**
 * The account and its local flags; implemented by UserRepositoryImpl. Methods returning Result
 * report failures as values.
 */
interface UserRepository {

    suspend fun cancelSync()

    suspend fun incrementBabyTrackerEventsCount()
    suspend fun requestDataExport()

    suspend fun changePassword(oldPassword: String, newPassword: String): Result<Unit>

    fun clearCache()

    fun clearSubscriptionState()

    fun applyPromoCode(code: String?)

    fun clearSession()

    suspend fun isTrialActive(): Boolean

    suspend fun confirmEmail(token: String): Result<Unit>

    suspend fun delay(millis: Long)

    suspend fun acceptInvitation(invitationId: String, password: String): Result<Unit>

    suspend fun setNewsletterSubscription(isNewsletterAllowed: Boolean): Result<Unit>

    suspend fun requestPasswordReset(email: String): Result<Unit>

    suspend fun setNewsletterAllowed(isNewsletterAllowed: Boolean): Result<Unit>

    suspend fun loadSettings()

    suspend fun removeQuestionnaireRecurrence()

    suspend fun hasNewsletterConsent(): Boolean

    suspend fun uploadAvatar(uri: Uri): Result<Unit>

    suspend fun isSignedIn(): Boolean

    suspend fun getEmail(): String

    suspend fun isFirstLaunch(): Boolean

    suspend fun getAvatarUri(): Result<Uri>

    suspend fun deleteAccount(): Result<Unit>

    suspend fun isTokenValid(): Boolean

    suspend fun signIn(email: String): Result<Unit>

    suspend fun refreshUser()

    suspend fun setAiAssistantShown()

    suspend fun hasPassword(): Boolean

    suspend fun scheduleSync()

    suspend fun requestLoginCode(email: String): Result<String>

    suspend fun hasPendingVerification(): Boolean

    suspend fun joinGroup(deviceId: String, groupId: String): Result<Unit>

    suspend fun submitExitSurvey(survey: String, reason: String): Result<Unit>

    suspend fun getAccountState2(forceOnline: Boolean): Result<UserAccountState>

    fun dismissNotifications()

    suspend fun updateUser(user: User): Result<User>

    val refreshToken: String

    suspend fun isSubscriptionActive(): Result<Boolean>

    fun isSessionValid(): Boolean

    suspend fun getUsedDiscountCode(): String?

    fun resetLocalData()

    fun isBiometricEnabled(): Boolean

    suspend fun linkDeviceToGroup(deviceId: String, groupId: String): Result<Unit>

    suspend fun loginWithToken(deviceId: String, token: String): Result<User>

    suspend fun loginEmail(
        deviceId: String,
        email: String,
        password: String,
        isNewsletterAllowed: Boolean,
    ): Result<User>

    suspend fun unsubscribeNewsletter(): Result<Unit>

    suspend fun getUser(forceOnline: Boolean): Result<User>

    fun lockApp()

    suspend fun getUserName(): String

    suspend fun getUserId(): Result<String>

    fun getAuthToken(): String?

    suspend fun runScenario(scenario: MonitoringMode): Result<StartResult>

    suspend fun registerUser(
        androidId: String,
        email: String,
        name: String,
        emailVerified: Boolean,
        isNewsletterAllowed: Boolean,
    ): Result<User>

    suspend fun registerAnonymous(deviceId: String): Result<User>

    suspend fun submitCancelSurvey(survey: String, reason: String): Result<Unit>

    suspend fun sendUserFeedback(feedback: Feedback): Result<Unit>

    suspend fun getSubAccounts(): Result<List<SubAccount>>

    suspend fun deleteSubAccount(uuid: String): Result<Unit>

    fun isOffline(): Boolean

}
