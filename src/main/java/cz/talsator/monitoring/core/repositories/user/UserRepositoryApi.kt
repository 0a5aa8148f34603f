package cz.talsator.monitoring.core.repositories.user

import android.net.Uri
import cz.talsator.monitoring.core.repositories.user.models.UserAccountState
import cz.talsator.monitoring.network.models.AccountState
import cz.talsator.monitoring.network.models.User

/**
 * The account, its group and its local flags as the core use cases call them. Methods returning
 * Result report failures as values.
 */
interface UserRepositoryApi {
    suspend fun getUser(useCache: Boolean): Result<User>
    suspend fun updateUser(user: User): Result<User>
    suspend fun getUserId(): Result<String>
    suspend fun getUserName(): Result<String>
    suspend fun getGroupId(): Result<String>
    suspend fun getActiveGroupUuid(): Result<String>
    suspend fun getDeviceId(): Result<String>
    suspend fun getDeviceModel(): String
    suspend fun getLoginEmail(): String
    suspend fun getAccountState(forceOnline: Boolean): Result<AccountState>
    suspend fun getUserAccountState(forceOnline: Boolean): Result<UserAccountState>
    suspend fun isUserAccountExpired(forceOnline: Boolean): Result<Boolean>

    suspend fun registerDevice(deviceId: String): Result<User>
    suspend fun loginEmail(token: String, email: String, password: String, isNewsletterAllowed: Boolean): Result<User>
    suspend fun loginGoogle(token: String, idToken: String): Result<User>
    suspend fun logout(): Result<Unit>
    suspend fun logout(deviceId: String, userSecret: String): Result<Unit>
    suspend fun changePassword(oldPassword: String, newPassword: String): Result<Unit>
    suspend fun changePasswordWithToken(token: String, tokenId: String, newPassword: String): Result<Unit>
    suspend fun resetPassword(email: String): Result<String>
    suspend fun verifyEmail(token: String): Result<Unit>
    suspend fun sendEmailVerification(isNewsletterAllowed: Boolean): Result<Unit>
    suspend fun updateNewsletterConsent(isNewsletterAllowed: Boolean): Result<Unit>

    suspend fun createInvitation(invitedEmail: String): Result<Unit>
    suspend fun deleteInvitation(email: String): Result<Unit>
    suspend fun deleteSubAccount(subAccountEmail: String): Result<Unit>
    suspend fun isPaired(): Boolean

    suspend fun hasPurchaseOnBackend(): Boolean
    suspend fun saveUsedDiscountCode(code: String?)
    suspend fun canShowSaleScreen(): Result<Boolean>
    suspend fun markSaleScreenShown()
    suspend fun getYearlySaleVariant(): String

    suspend fun createFeedbackImage(): Result<Uri>
    suspend fun sendSurvey(survey: String, reason: String): Result<Unit>
    suspend fun sendUserSurvey(survey: String, reason: String): Result<Unit>
    suspend fun hasHelpUsFormShown(): Result<Boolean>
    suspend fun incQuestionnaireCancelledCount()
    suspend fun markQuestionnaireDone()
    suspend fun resetQuestionnaireAlertRecurrence()

    suspend fun setTutorialDone()
    suspend fun setOnBoardingDone()
    suspend fun setScreenshotTutorialDone()
    suspend fun isSlaveMonitoringTutorialDone(): Boolean
    suspend fun hasShownCUTutorial(): Boolean
    suspend fun setHasShownCUTutorial()
    suspend fun hasShownPUTutorial(): Boolean
    suspend fun setHasShownPUTutorial()
    suspend fun hasShownSettingsTutorial(): Boolean
    suspend fun setHasShownSettingsTutorial()
    suspend fun hasShownBabyTrackerTutorial(): Boolean
    suspend fun setHasShownBabyTrackerTutorial()
    suspend fun shouldShowBabyTrackerOnboarding(): Result<Boolean>
}
