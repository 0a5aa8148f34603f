package cz.talsator.monitoring.ui.settings.account

import cz.talsator.monitoring.Screens.until
import cz.talsator.monitoring.Screens.execute
import android.content.Intent
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import cz.talsator.monitoring.App
import cz.talsator.monitoring.R
import cz.talsator.monitoring.Screens
import cz.talsator.monitoring.SignedInUser
import cz.talsator.monitoring.Screens.click
import cz.talsator.monitoring.Screens.onScreen
import cz.talsator.monitoring.Screens.texts
import cz.talsator.monitoring.ui.settings.AppSettingsActivity
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import kotlin.reflect.full.callSuspend
import cz.talsator.monitoring.ui.settings.account.fragments.BaseAccountFragment
import cz.talsator.monitoring.ui.settings.account.fragments.LoginFragment
import cz.talsator.monitoring.helpers.GoogleCredentialHelper
import android.net.Uri
import android.text.method.PasswordTransformationMethod
import app.domain.SendEmailVerificationUseCase
import com.google.firebase.messaging.RemoteMessage
import cz.talsator.monitoring.firebaseMessaging.MonitoringFirebaseMessagingService
import cz.talsator.monitoring.ui.main.MainActivity
import cz.talsator.monitoring.ui.onboarding.OnBoardingActivity
import org.robolectric.Robolectric
import app.domain.LoginEmailUseCase
import org.robolectric.Shadows.shadowOf

/**
 * Account jobs on the program's own screens (real App, Koin and the backend stand-in): Settings > Account
 * (AppSettingsActivity ACCOUNT) with its register / login / password screens and dialogs.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = App::class)
class AccountScreensTest {

    @After
    fun tearDown() = stopKoin()

    @Test
    fun registerWithEmailFromAccountSettings() {
        SignedInUser.register()
        val settings = accountSettings()
        assertTrue(!settings.findViewById<View>(R.id.registered_status)!!.isShown) // a free user's Account shows its own views only
        Screens.touch(onScreen(settings, R.id.free_register))
        val register = Screens.launch(Screens.nextStarted()!!) as FragmentActivity
        fillAndPress(register, R.id.register, R.id.input_email to "mum@example.cz",
            R.id.input_password to "secret-123", R.id.input_confirm_password to "secret-123")
        until { "RegisterSuccessDialog" in shown(register) }
        val user = backend.records("users").single { it["email"].asString == "mum@example.cz" }
        assertEquals("secret-123", user["_password"].asString)
        assertEquals(true, user["newsletterAllowed"].asBoolean)
    }

    @Test
    fun loginWithEmail() {
        SignedInUser.register()
        createAccount("dad@example.cz", "secret-456")
        val settings = accountSettings()
        Screens.touch(onScreen(settings, R.id.free_login))
        until { "LoginLeavingWarningDialog" in shown(settings) }
        click(dialog(settings, "LoginLeavingWarningDialog"), text(R.string.apply))
        val login = Screens.launch(Screens.nextStarted()!!) as FragmentActivity
        assertTrue(shown(login).contains("LoginFragment"))
        fillAndPress(login, R.id.login, R.id.input_email to "dad@example.cz", R.id.input_password to "secret-456")
        until { "LoginSuccessDialog" in shown(login) }
        // Back on Account settings the logged-in address shows.
        assertEquals("dad@example.cz", accountSettings().findViewById<TextView>(R.id.registered_email)!!.text.toString())
    }

    @Test
    fun wrongPasswordShowsTheLoginError() {
        SignedInUser.register()
        createAccount("aunt@example.cz", "secret-789")
        val login = accessScreen(AccountVM.AccountMode.LOGIN)
        fillAndPress(login, R.id.login, R.id.input_email to "aunt@example.cz", R.id.input_password to "wrong-pass")
        until { "ErrorDialog" in shown(login) }
        assertTrue("LoginSuccessDialog" !in shown(login))
    }

    /** Google sign-in runs up to Credential Manager (no account picker under Robolectric); the ID token the helper
     * hands on from it then signs the user in on the backend. */
    @Test
    fun googleSignInUpToTheCredentialPicker() {
        SignedInUser.register()
        val login = accessScreen(AccountVM.AccountMode.LOGIN)
        login.findViewById<View>(R.id.google_sign_view)!!.performClick() // asks Credential Manager: no answer here
        // What the helper hands on when the picker returns a Google ID token.
        val fragment = Screens.fragments(login).first { it is LoginFragment }
        val helper = BaseAccountFragment::class.java.getDeclaredMethod("getGoogleHelper").apply { isAccessible = true }.invoke(fragment)
        @Suppress("UNCHECKED_CAST")
        val onToken = GoogleCredentialHelper::class.java.getDeclaredField("onToken").apply { isAccessible = true }.get(helper) as (String) -> Unit
        onToken("granny@gmail.example")
        until { "LoginSuccessDialog" in shown(login) }
        assertEquals("GOOGLE", backend.records("users").single { it["email"].asString == "granny@gmail.example" }["signupChannel"].asString)
    }

    @Test
    fun resetForgottenPassword() {
        SignedInUser.register()
        createAccount("uncle@example.cz", "secret-000")
        val login = accessScreen(AccountVM.AccountMode.LOGIN)
        onScreen(login, R.id.reset_password).performClick()
        val reset = Screens.launch(Screens.nextStarted()!!) as FragmentActivity
        reset.findViewById<EditText>(R.id.input_email)!!.setText("uncle@example.cz")
        reset.findViewById<View>(R.id.reset_password)!!.performClick()
        until { backend.records("mails").any { it["to"].asString == "uncle@example.cz" && it["kind"].asString == "reset_password" } }
        until { text(R.string.pwd_reset_success) in allTexts(reset) }
    }

    @Test
    fun changePassword() {
        registeredUser("sis@example.cz", "secret-111")
        val settings = accountSettings()
        Screens.touch(onScreen(settings, R.id.change_password))
        val change = Screens.launch(Screens.nextStarted()!!) as FragmentActivity
        fillAndPress(change, R.id.change_password, R.id.input_old_password to "secret-111",
            R.id.input_password to "secret-222", R.id.input_confirm_new_password to "secret-222")
        until { user("sis@example.cz")["_password"].asString == "secret-222" }
        until { text(R.string.password_changed) in allTexts(change) }
    }

    @Test
    fun resendVerificationEmail() {
        registeredUser("bro@example.cz", "secret-333")
        val settings = accountSettings()
        val verify = onScreen(settings, R.id.registered_verified_button) as TextView
        assertEquals(text(R.string.verify_email), verify.text.toString()) // its word (without one it is 0 px wide, no finger finds it)
        verify.performClick()
        until { "BottomSheetEmailVerificationFragment" in shown(settings) }
        val sheet = Screens.fragments(settings).first { it.javaClass.simpleName == "BottomSheetEmailVerificationFragment" }
        assertTrue("bro@example.cz" in allTexts(settings))
        sheet.requireView().findViewById<View>(R.id.secondary_button4)!!.performClick()
        until { backend.records("mails").any { it["to"].asString == "bro@example.cz" && it["kind"].asString == "verification" } }
        until { "BottomSheetEmailVerificationFragment" !in shown(settings) }
    }

    @Test
    fun accountInfoAndPlanBanner() {
        registeredUser("gran@example.cz", "secret-444")
        val unpaid = accountSettings()
        until { unpaid.findViewById<TextView>(R.id.registered_status)!!.text == text(R.string.accountLoggedNonPremium) }
        assertEquals("gran@example.cz", unpaid.findViewById<TextView>(R.id.registered_email)!!.text.toString())
        assertTrue(unpaid.findViewById<View>(R.id.billing_banner)!!.isShown)
        backend.setPaid("gran@example.cz", true)
        val paid = accountSettings()
        until { paid.findViewById<TextView>(R.id.registered_status)!!.text == text(R.string.accountPremium) }
    }

    @Test
    fun newsletterConsentIsSaved() {
        registeredUser("cousin@example.cz", "secret-555")
        val id = user("cousin@example.cz")["appUserUUID"].asString
        backend.call("PUT", "v1/users/email/verified", "{}", backend.records("tokens").last { it["_user"].asString == id }["accessToken"].asString)
        val settings = accountSettings()
        val consent = onScreen(settings, R.id.registered_agreement) as CheckBox // shown once the e-mail is verified
        assertTrue(!settings.findViewById<View>(R.id.registered_verified_button)!!.isShown) // and the verify prompt hides
        consent.isPressed = true // a touch, not the screen binding the saved state
        consent.performClick()
        until { user("cousin@example.cz")["newsletterAllowed"].asBoolean }
    }

    @Test
    fun logOutRestartsAtSplash() {
        registeredUser("nanny@example.cz", "secret-666")
        val settings = accountSettings()
        shadowOf(settings).clickMenuItem(R.id.menuAccountLogout)
        until { "LogoutDialog" in shown(settings) }
        click(dialog(settings, "LogoutDialog"), text(R.string.settings_menu_log_out))
        assertEquals(Screens.LAUNCHER, startedUntil { it.component?.className == Screens.LAUNCHER }.component!!.className)
        val group = user("nanny@example.cz")["groupUUID"].asString
        assertTrue(backend.records("devices").none { it["_group"]?.asString == group }) // this phone left the account's group
    }

    @Test
    fun deleteAccountRestartsAtSplash() {
        registeredUser("godpa@example.cz", "secret-777")
        val settings = accountSettings()
        settings.findViewById<View>(R.id.delete_account)!!.performClick()
        until { "DeleteAccountDialog" in shown(settings) }
        click(dialog(settings, "DeleteAccountDialog"), text(R.string.delete))
        until { "DeleteAccountVerifyDialog" in shown(settings) }
        click(dialog(settings, "DeleteAccountVerifyDialog"), "4")
        startedUntil { it.component?.className == Screens.LAUNCHER }
        assertTrue(backend.records("users").none { it["email"]?.takeIf { e -> !e.isJsonNull }?.asString == "godpa@example.cz" })
    }

    /** The link of the verification e-mail opens Splash, which verifies and starts the app. */
    @Test
    fun verifyEmailLinkIntoSplash() {
        registeredUser("aupair@example.cz", "secret-999")
        runBlocking { GlobalContext.get().get<SendEmailVerificationUseCase>().execute(false) }.getOrThrow()
        val mail = backend.records("mails").last { it["to"].asString == "aupair@example.cz" }
        val link = Uri.parse("https://${text(R.string.host_email_verify)}/verify?token=${mail["token"].asString}")
        Screens.launch(Intent(Intent.ACTION_VIEW, link).setClassName(RuntimeEnvironment.getApplication(), Screens.LAUNCHER))
        until { user("aupair@example.cz")["verifiedEmail"].asBoolean }
        // Start-up then goes on as on any start (the screen the user's state leads to).
        startedUntil { it.component?.className in listOf(MainActivity::class.java.name, OnBoardingActivity::class.java.name) }
    }

    /** The account is deleted on another phone; the group-change push makes this phone log out and restart. */
    @Test
    fun passiveLogoutWhenTheAccountIsGone() {
        registeredUser("oldphone@example.cz", "secret-000")
        accountSettings()
        val id = user("oldphone@example.cz")["appUserUUID"].asString
        val token = backend.records("tokens").last { it["_user"].asString == id }["accessToken"].asString
        backend.call("DELETE", "v1/users/user", token = token)
        val fcm = Robolectric.setupService(MonitoringFirebaseMessagingService::class.java)
        try {
            fcm.onMessageReceived(RemoteMessage.Builder("fcm").addData("messageType", "BROADCAST_GROUP_CHANGE").build())
            startedUntil { it.component?.className == Screens.LAUNCHER }
        } finally {
            // The message flow replays its last message: leave a neutral one for later tests, and let every FcmVM take it
            // (main-looper work left at the test's end is dropped: its collector would stay behind and the flow full).
            fcm.onMessageReceived(RemoteMessage.Builder("fcm").build())
            Screens.settle(2)
        }
    }

    /**
     * Types into the fields and presses the button as a finger would: each the one view with its id, shown on the screen;
     * a field whose id names a password masks what is typed.
     */
    private fun fillAndPress(activity: FragmentActivity, button: Int, vararg fields: Pair<Int, String>) {
        fields.forEach { (id, text) -> (onScreen(activity, id) as EditText).run {
            setText(text)
            if ("password" in resources.getResourceEntryName(id)) assertTrue(transformationMethod is PasswordTransformationMethod)
        } }
        if (activity.findViewById<View>(R.id.agreement) != null) (onScreen(activity, R.id.agreement) as CheckBox).run { if (!isChecked) performClick() }
        Screens.touch(onScreen(activity, button))
    }

    // ---- helpers

    /** An account made on another phone (the backend's register call). */
    private fun createAccount(email: String, password: String) = backend.call("POST", "v1/users/register/free", """{"username":"$email","password":"$password"}""")

    /** This phone logged in to an e-mail account (what the login screen does). */
    private fun registeredUser(email: String, password: String) {
        SignedInUser.register()
        createAccount(email, password)
        val login = GlobalContext.get().get<LoginEmailUseCase>()
        runBlocking { login.execute(LoginEmailUseCase.LoginEmailInput(email, password, false)) }.getOrThrow()
    }

    private fun user(email: String) = backend.records("users").single { it["email"].asString == email }

    private fun accessScreen(mode: AccountVM.AccountMode): FragmentActivity = Screens.launch(
        Intent(RuntimeEnvironment.getApplication(), AccountActivity::class.java).putExtras(AccountActivity.createArguments(mode))
    ) as FragmentActivity

    private fun text(id: Int) = RuntimeEnvironment.getApplication().getString(id)

    /** Texts of the activity and of its dialogs. */
    private fun allTexts(activity: FragmentActivity) = Screens.texts(activity) +
        Screens.fragments(activity).filterIsInstance<DialogFragment>().flatMap { d ->
            d.dialog?.window?.decorView?.let { texts(it) } ?: emptyList()
        }

    /** Waits for the program to start an activity matching [match]. */
    private fun startedUntil(match: (Intent) -> Boolean): Intent {
        val seen = mutableListOf<Intent>()
        val end = System.currentTimeMillis() + 15000
        while (true) {
            generateSequence { Screens.nextStarted() }.forEach { seen += it }
            seen.firstOrNull(match)?.let { return it }
            check(System.currentTimeMillis() < end) { "not started; started: ${seen.map { it.component?.className }}" }
            Screens.settle(1)
        }
    }

    /** Settings > Account, as the Settings tab opens it. */
    private fun accountSettings(): FragmentActivity = Screens.launch(
        Intent(RuntimeEnvironment.getApplication(), AppSettingsActivity::class.java)
            .putExtras(AppSettingsActivity.createArguments(AppSettingsActivity.SettingsType.ACCOUNT))
    ) as FragmentActivity


    private fun shown(activity: FragmentActivity) = Screens.fragments(activity).map { it.javaClass.simpleName }

    private fun dialog(activity: FragmentActivity, name: String): View =
        (Screens.fragments(activity).first { it.javaClass.simpleName == name } as DialogFragment).dialog!!.window!!.decorView

    companion object {
        @JvmField @ClassRule
        val backend = Screens.Backend()
    }
}
