/*
 * Backs the account settings screen by running login, registration, password, logout, deletion,
 * subscription and email verification use cases, and publishing each outcome into LiveData that
 * the UI observes. Each action starts its work through launch from BaseVM, writes an in-progress
 * AccountState, and then maps the use case Result to a success state or an error state. A
 * NoInternetException becomes NoInternetError for every action that writes AccountState. Form
 * actions call validateEmail and validatePassword first, then read emailState and passwordState
 * back, and stop unless both are Valid. The banner is built in two steps: getUserAccountState
 * fetches the subscription type, and when asked, checkAccountBannerState turns it into an
 * AccountBannerState.
 */
package cz.talsator.monitoring.ui.settings.account

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.domain.AccountDeleteUseCase
import app.domain.CanShowSaleScreenUseCase
import app.domain.GetPurchasedSubscriptionDetailUseCase
import app.domain.GetUserAccountStateUseCase
import app.domain.GetUserIdUseCase
import app.domain.IsFreeUserUseCase
import app.domain.CheckUserRegisteredUseCase
import app.domain.LoginEmailUseCase
import app.domain.LoginGoogleUseCase
import app.domain.LogoutActiveUseCase
import app.domain.PasswordChangeUseCase
import app.domain.PasswordResetUseCase
import app.domain.RegisterWithEmailUseCase
import app.domain.SendEmailVerificationUseCase
import app.domain.UpdateNewsletterConsentUseCase
import app.domain.UserSyncUseCase
import app.extensions.StringFormatter
import app.monitoring.SubscriptionState
import cz.talsator.monitoring.core.liveData.SingleLiveEvent
import cz.talsator.monitoring.core.models.SubscriptionPeriod
import cz.talsator.monitoring.core.repositories.user.models.UserAccountState
import cz.talsator.monitoring.network.exceptions.NoInternetException
import cz.talsator.monitoring.network.exceptions.UserNotFoundException
import cz.talsator.monitoring.ui.BaseVM
import kotlinx.coroutines.delay
import timber.log.Timber

class AccountVM(
    private val loginEmail: LoginEmailUseCase,
    private val loginGoogle: LoginGoogleUseCase,
    private val registerEmail: RegisterWithEmailUseCase,
    private val passwordReset: PasswordResetUseCase,
    private val passwordChange: PasswordChangeUseCase,
    private val logoutActive: LogoutActiveUseCase,
    private val deleteAccount: AccountDeleteUseCase,
    private val getUserAccountState: GetUserAccountStateUseCase,
    private val getGetUserLoginEmail: GetUserIdUseCase,
    private val isRegisteredUser: CheckUserRegisteredUseCase,
    private val getPurchasesSubscriptionDetail: GetPurchasedSubscriptionDetailUseCase,
    private val updateSaleScreenShown: UserSyncUseCase,
    private val canShowSaleScreen: CanShowSaleScreenUseCase,
    private val isFreeUserUseCase: IsFreeUserUseCase,
    private val updateNewsletterConsent: UpdateNewsletterConsentUseCase,
    private val verifyEmail: SendEmailVerificationUseCase
) : BaseVM() {
    /**
     * Holds the latest outcome of the form and account actions; each action writes its in-progress
     * value here before calling its use case.
     */
    private val _accountState = MutableLiveData<AccountState>()
    val accountState: LiveData<AccountState> = _accountState
    /**
     * Written only by validatePassword; loginEmail and registerEmail read it right after
     * validating.
     */
    private val _passwordState = MutableLiveData<PasswordState>()
    val passwordState: LiveData<PasswordState> = _passwordState
    /**
     * Written only by validateEmail; passwordReset, loginEmail and registerEmail read it right
     * after validating to decide whether to continue.
     */
    private val _emailState = MutableLiveData<EmailState>()
    val emailState: LiveData<EmailState> = _emailState
    /**
     * Starts at IDLE so observers have a value before the first request answers; later holds the
     * fetched state, or NOT_FOUND / NO_SUBSCRIPTION when the request fails.
     */
    private val _userAccountState = MutableLiveData(
        UserAccountState(type = SubscriptionState.IDLE)
    )
    val userAccountState: LiveData<UserAccountState> = _userAccountState
    private val _userLoginEmail = MutableLiveData<String>()
    val userLoginEmail: LiveData<String> = _userLoginEmail
    /**
     * Starts false and changes only when isUserRegistered() succeeds, so a failed check keeps the
     * previous value.
     */
    private val _isUserRegistered = MutableLiveData(false)
    val isUserRegistered: LiveData<Boolean> = _isUserRegistered
    /**
     * Has no initial value and is set only on success, so it stays unset until isFreeUser()
     * succeeds once.
     */
    private val _isFreeUser = MutableLiveData<Boolean>()
    val isFreeUser: LiveData<Boolean> = _isFreeUser
    /**
     * Goes Loading, then to one of the result banners or to Idle, and only when
     * getUserAccountState runs with checkBannerState = true.
     */
    private val _accountBannerState = MutableLiveData<AccountBannerState>()
    val accountBannerState: LiveData<AccountBannerState> = _accountBannerState
    private val _canShowSaleScreen = MutableLiveData<Boolean>()
    val showSaleScreen: LiveData<Boolean> = _canShowSaleScreen
    private val _accessMode = MutableLiveData<AccountMode>()
    val accessMode: LiveData<AccountMode> = _accessMode
    /**
     * Receives RequestSend or RequestFailed from verifyEmail.
     */
    private val _verifyEmailEvent = SingleLiveEvent<VerifyEmailEvent>()
    val verifyEmailEvent: LiveData<VerifyEmailEvent> = _verifyEmailEvent

    init {
        // Fetches the subscription state at construction but leaves the banner alone;
        // getAccountInfo is the path that also fills the banner.
        getUserAccountState(firstCall = true, checkBannerState = false)
    }

    /**
     * User account state subscription logic
     */
    private fun checkAccountBannerState(userAccountState: UserAccountState) = launch {
        Timber.d("User account state: $userAccountState")
        // Only PROMO_CODE_PREMIUM, PREMIUM and PREMIUM_PENDING lead to a premium banner; every
        // other type falls to UpgradeToPremium.
        when (userAccountState.type) {
            SubscriptionState.PROMO_CODE_PREMIUM -> {
                // stringData is unwrapped with !!, so a promo-code state is expected to carry the
                // promo name that the banner shows.
                _accountBannerState.value =
                    AccountBannerState.PromoCodePremium(userAccountState.stringData!!)
            }
            SubscriptionState.PREMIUM, SubscriptionState.PREMIUM_PENDING -> {
                // Both paid states need a second request to get the period, price and currency
                // shown in the banner.
                getPurchasesSubscriptionDetail.execute(this)
                    .onSuccess {
                        // isForeignPurchase is true when the purchase detail has no
                        // productPlatform.
                        _accountBannerState.value = AccountBannerState.SubscriptionPremium(
                            period = it.period,
                            price = it.price,
                            currency = it.currency,
                            isForeignPurchase = it.productPlatform == null
                        )
                    }.onFailure {
                        Timber.tag("AccountVM\$checkAccountBannerState").e("Failed to get purchase details: $it")
                        // When the detail request fails, the user still gets a premium banner,
                        // just without price or period.
                        _accountBannerState.value = AccountBannerState.UnknownPremium
                    }
            }
            else -> {
                // This branch also covers IDLE, NOT_FOUND and NO_SUBSCRIPTION, including the
                // states written by the failure branch of getUserAccountState.
                _accountBannerState.value = AccountBannerState.UpgradeToPremium
            }
        }
    }

    fun accountDelete() = launch {
        _accountState.value = AccountState.DeletingAccount

        deleteAccount.execute()
            .onSuccess {
                _accountState.value = AccountState.DeletedAccount
            }.onFailure {
                // Delete failures other than no internet keep the throwable in DeleteAccountError
                // so the UI can inspect it.
                _accountState.value = when (it) {
                    is NoInternetException -> AccountState.NoInternetError
                    else -> AccountState.DeleteAccountError(it)
                }
            }
    }

    fun checkSaleScreenShown() = launch {
        canShowSaleScreen.execute()
            .onSuccess {
                _canShowSaleScreen.value = it
            }.onFailure {
                // Any failure counts as "don't show", so the sale screen is never shown on an
                // error.
                _canShowSaleScreen.value = false
            }
    }

    fun getAccountInfo() = launch {
        // Loading is set first, then the two requests. checkBannerState = true is what lets the
        // account state result set the banner, or Idle when that request fails.
        _accountBannerState.value = AccountBannerState.Loading
        getUserAccountState(firstCall = true, checkBannerState = true)
        getUserLoginEmail()
    }

    fun getUserAccountState(firstCall: Boolean, checkBannerState: Boolean) = launch {
        // firstCall is passed straight to the use case; init and getAccountInfo both pass true.
        getUserAccountState.execute(firstCall)
            .onSuccess {
                _userAccountState.value = it
                if (checkBannerState) {
                    checkAccountBannerState(it)
                }
            }.onFailure {
                if (checkBannerState) {
                    // The banner becomes Idle rather than UpgradeToPremium, so a failed fetch
                    // clears the Loading state without offering an upgrade.
                    _accountBannerState.value = AccountBannerState.Idle
                }
                // UserNotFoundException maps to NOT_FOUND, and any other error maps to
                // NO_SUBSCRIPTION.
                _userAccountState.value = UserAccountState(
                    type = when (it) {
                        is UserNotFoundException -> SubscriptionState.NOT_FOUND
                        else -> SubscriptionState.NO_SUBSCRIPTION
                    }
                )
            }
    }

    fun getUserLoginEmail() = launch {
        // The use case returns the value directly, not a Result, so it is assigned without success
        // or failure handling.
        _userLoginEmail.value = getGetUserLoginEmail.execute()
    }

    fun isFreeUser() = launch {
        // Failures are ignored and leave the previous value.
        isFreeUserUseCase.execute()
            .onSuccess {
                _isFreeUser.value = it
            }
    }

    fun isUserRegistered() = launch {
        // Failures are ignored, so the value stays false until a check succeeds.
        isRegisteredUser.execute()
            .onSuccess {
                _isUserRegistered.value = it
            }
    }

    fun loginEmail(
        email: String,
        password: String,
        isNewsletterAllowed: Boolean,
    ) = launch {
        // Validation writes emailState and passwordState synchronously through setValue, so the
        // check below sees these results.
        validateEmail(email)
        // The password is passed as its own confirmation, so NotMatch cannot arise here and only
        // the 8 to 50 length bounds decide; "abc" gives TooShort.
        validatePassword(password, password)

        // Short pause before the validation results are checked
        delay(1000)

        // An invalid form returns before any AccountState is written, so the UI reacts only
        // through emailState and passwordState.
        if (emailState.value != EmailState.Valid || passwordState.value != PasswordState.Valid) {
            return@launch
        }

        _accountState.value = AccountState.LoggingViaEmail
        loginEmail.execute(
            LoginEmailUseCase.LoginEmailInput(email, password, isNewsletterAllowed)
        ).onSuccess {
            // Logged hands the entered email and password to observers along with the success.
            _accountState.value = AccountState.Logged(email, password)
        }.onFailure {
            _accountState.value = when (it) {
                is NoInternetException -> AccountState.NoInternetError
                else -> AccountState.LoginError
            }
        }
    }

    fun loginGoogle(token: String) = launch {
        // No local checks: the token is sent as given.
        _accountState.value = AccountState.LoggingViaGoogle
        loginGoogle.execute(token)
            .onSuccess {
                _accountState.value = AccountState.LoggedViaGoogle
            }.onFailure {
                _accountState.value = when (it) {
                    is NoInternetException -> AccountState.NoInternetError
                    else -> AccountState.GoogleLoginError
                }
            }
    }

    fun logout() = launch {
        _accountState.value = AccountState.LoggingOut
        logoutActive.execute()
            .onSuccess {
                _accountState.value = AccountState.LoggedOut
            }.onFailure {
                _accountState.value = when (it) {
                    is NoInternetException -> AccountState.NoInternetError
                    else -> AccountState.LogOutError
                }
            }
    }

    fun passwordChange(oldPassword: String, newPassword: String) = launch {
        // Neither password is validated here; both go to the use case unchecked.
        _accountState.value = AccountState.ChangingPassword
        passwordChange.execute(PasswordChangeUseCase.Input(oldPassword, newPassword))
            .onSuccess {
                _accountState.value = AccountState.ChangedPassword
            }.onFailure {
                _accountState.value = when (it) {
                    is NoInternetException -> AccountState.NoInternetError
                    else -> AccountState.ChangePasswordError
                }
            }
    }

    fun passwordReset(email: String) = launch {
        // Only the email is validated, and there is no pause before the check, unlike loginEmail.
        validateEmail(email)

        if (emailState.value != EmailState.Valid) {
            return@launch
        }

        _accountState.value = AccountState.ResettingPassword
        passwordReset.execute(email)
            .onSuccess {
                _accountState.value = AccountState.ResetPassword
            }.onFailure {
                _accountState.value = when (it) {
                    is NoInternetException -> AccountState.NoInternetError
                    else -> AccountState.ResetPasswordError
                }
            }
    }

    fun registerEmail(
        email: String,
        password: String,
        confirmPassword: String,
        isTrialUser: Boolean,
        isNewsletterAllowed: Boolean,
    ) = launch {
        validateEmail(email)
        // Unlike loginEmail, the real confirmation is compared here, so a mismatch of valid-length
        // passwords gives NotMatch.
        validatePassword(password, confirmPassword)

        if (emailState.value != EmailState.Valid || passwordState.value != PasswordState.Valid) {
            return@launch
        }

        _accountState.value = AccountState.Registering
        registerEmail.execute(
            RegisterWithEmailUseCase.RegisterWithEmailInput(email, password, isTrialUser, isNewsletterAllowed)
        ).onSuccess {
            // Registered carries the credentials, like Logged, so the UI can follow up with them.
            _accountState.value = AccountState.Registered(email, password)
        }.onFailure {
            _accountState.value = when (it) {
                is NoInternetException -> AccountState.NoInternetError
                else -> AccountState.RegistrationError
            }
        }
    }

    /**
     * Set directly rather than in launch, so the value changes as soon as this returns.
     */
    fun setAccessMode(accessMode: AccountMode) {
        _accessMode.value = accessMode
    }

    fun updateNewsletterConsent(newState: Boolean) = launch {
        // Neither outcome touches LiveData, so the UI gets no feedback about the consent update;
        // failures are only logged.
        updateNewsletterConsent.execute(newState)
            .onSuccess {
                Timber.d("User newsletter consent updated: $newState")
            }.onFailure {
                Timber.tag("AccountVM\$updateNewsletterConsent").e("Failed to update newsletter consent: $it")
            }
    }

    fun updateSaleScreenShown() = launch {
        // The Result is not inspected, so failures pass silently.
        updateSaleScreenShown.execute()
    }

    fun validateEmail(email: String) {
        // Blankness is checked before format, so "   " gives EmptyEmail rather than WrongFormat.
        _emailState.value = when {
            email.isBlank() -> EmailState.EmptyEmail
            !StringFormatter.isValidEmail(email) -> EmailState.WrongFormat
            else -> {
                EmailState.Valid
            }
        }
    }

    fun validatePassword(password: String, confirmPassword: String? = null) {
        // Length is checked before the match, so a 5-character password with a different
        // confirmation gives TooShort; 8 and 50 characters are accepted and 51 gives TooLong; a
        // null confirmation skips the match check.
        _passwordState.value = when {
            password.length < 8 -> PasswordState.TooShort
            password.length > 50 -> PasswordState.TooLong
            confirmPassword != null && password != confirmPassword -> PasswordState.NotMatch
            else -> PasswordState.Valid
        }
    }

    fun verifyEmail(resend: Boolean) = launch {
        // resend is passed straight through to the use case.
        verifyEmail.execute(resend)
            .onSuccess {
                _verifyEmailEvent.value = VerifyEmailEvent.RequestSend
            }.onFailure {
                _verifyEmailEvent.setValue(VerifyEmailEvent.RequestFailed)
                Timber.tag("AccountVM\$verifyEmail").e("Failed to verify email: $it")
            }
    }

    override fun onCleared() {
        super.onCleared()
        Timber.d("onCleared")
    }

    /**
     * The three outcomes of validateEmail; only Valid lets a form action continue.
     */
    sealed interface EmailState {
        data object Valid : EmailState
        data object EmptyEmail : EmailState
        data object WrongFormat : EmailState
    }

    /**
     * The outcomes of validatePassword, in the order it checks: TooShort, then TooLong, then
     * NotMatch.
     */
    sealed interface PasswordState {
        data object Valid : PasswordState
        data object NotMatch : PasswordState
        data object TooShort : PasswordState
        data object TooLong : PasswordState
    }

    /**
     * For most actions this holds an in-progress state, a success state and an action-specific
     * error, plus the NoInternetError that all of them share, so an observer can tell which action
     * lost the connection only from the preceding in-progress value.
     */
    sealed interface AccountState {
        data object ChangingPassword : AccountState
        data object ChangePasswordError : AccountState
        data object ChangedPassword : AccountState
        data object LoggingOut : AccountState
        data object LogOutError : AccountState
        data object LoggedOut : AccountState
        data object DeletingAccount : AccountState
        data object DeletedAccount : AccountState
        /**
         * Wraps the failure from accountDelete so the cause reaches the observer.
         */
        @JvmInline
        value class DeleteAccountError(val exception: Throwable) : AccountState
        data object LoggingViaGoogle : AccountState
        data object LoggedViaGoogle : AccountState
        data object GoogleLoginError : AccountState
        data object LoggingViaEmail : AccountState
        data class Logged(val email: String, val password: String) : AccountState
        data object LoginError : AccountState
        data object Registering : AccountState
        data class Registered(val email: String, val password: String) : AccountState
        data object RegistrationError : AccountState
        data object ResettingPassword : AccountState
        data object ResetPassword : AccountState
        data object ResetPasswordError : AccountState
        data object NoInternetError : AccountState
    }

    /**
     * Loading and Idle frame the request; the other states are chosen by checkAccountBannerState
     * from the subscription type.
     */
    sealed interface AccountBannerState {
        data object Idle : AccountBannerState
        data object Loading : AccountBannerState
        @JvmInline
        value class PromoCodePremium(val name: String) : AccountBannerState
        data class SubscriptionPremium(
            val period: SubscriptionPeriod,
            val price: String,
            val currency: String,
            val isForeignPurchase: Boolean,
        ) : AccountBannerState
        data object UnknownPremium : AccountBannerState
        data object UpgradeToPremium : AccountBannerState
    }

    /**
     * Stored only through setAccessMode; nothing else in this class reads it.
     */
    enum class AccountMode {
        REGISTER,
        LOGIN
    }

    companion object
}
