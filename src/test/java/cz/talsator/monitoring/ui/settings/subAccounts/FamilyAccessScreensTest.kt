package cz.talsator.monitoring.ui.settings.subAccounts

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import app.domain.CreateInvitationUseCase
import app.domain.DeleteInvitationUseCase
import app.domain.DeleteSubAccountUseCase
import app.domain.GetSubAccountsUseCase
import app.domain.GetUserAccountStateUseCase
import app.domain.CheckUserRegisteredUseCase
import app.domain.LogoutPassiveUseCase
import app.network.MonitoringApi
import cz.talsator.monitoring.App
import cz.talsator.monitoring.R
import cz.talsator.monitoring.SignedInUser
import cz.talsator.monitoring.Screens
import cz.talsator.monitoring.core.repositories.user.UserRepository
import cz.talsator.monitoring.ui.ExtrasTestApp
import cz.talsator.monitoring.ui.ipCamera.CameraTestWiring
import cz.talsator.monitoring.ui.ipCamera.notBuilt
import cz.talsator.monitoring.ui.settings.subAccounts.list.SubAccountsVM
import cz.talsator.monitoring.ui.settings.subAccounts.share.ShareVM
import java.io.Serializable
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assume.assumeTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.context.GlobalContext
import org.koin.core.context.loadKoinModules
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import cz.talsator.monitoring.TestWiring

/**
 * On the screens: Settings' GRANT_ACCESS opens the sub-account list, which with no sub-accounts yet opens the share screen, and
 * the e-mail typed there becomes a group invitation on the backend (ShareVM and CreateInvitationUseCase over the REST
 * client). AppSettingsActivity joins the build with the MainActivity screens (BaseFcmActivity reaches MainActivity),
 * so it is looked up by name and the test is skipped until then.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = ExtrasTestApp::class)
class FamilyAccessScreensTest {
    private val screen = "cz.talsator.monitoring.ui.settings.AppSettingsActivity"
    @get:Rule val backend = Screens.Backend()

    @Before
    fun start() {
        assumeTrue(runCatching { Class.forName(screen) }.isSuccess)
        if (RuntimeEnvironment.getApplication() is App) return SignedInUser.register()
        val token = CameraTestWiring(backend).token
        val koin = GlobalContext.get()
        TestWiring.restProperties.forEach { (key, value) -> koin.setProperty(key, value) }
        loadKoinModules(TestWiring.restModules(RuntimeEnvironment.getApplication(), TestWiring.Tokens(token)) + module {
            // UserRepositoryImpl needs the storage, MQTT and remote config: the three members these screens call,
            // each by the REST call UserRepositoryImpl makes.
            single<UserRepository> {
                val api = get<MonitoringApi>()
                object : UserRepository by notBuilt() {
                    override suspend fun getUser(forceOnline: Boolean) = api.getCurrentUser()
                    override suspend fun getSubAccounts() = api.getSubAccounts()
                    override suspend fun signIn(email: String) = api.requestPasswordReset(email)
                }
            }
            viewModel { SubAccountsVM(CheckUserRegisteredUseCase(get()), GetSubAccountsUseCase(get()), DeleteInvitationUseCase(get()), DeleteSubAccountUseCase(get())) }
            viewModel { ShareVM(CheckUserRegisteredUseCase(get()), CreateInvitationUseCase(get())) }
        })
        val fcm = Class.forName("cz.talsator.monitoring.ui.FcmVM")
        koin.declare(
            fcm.constructors.single().newInstance(GetUserAccountStateUseCase(notBuilt()), LogoutPassiveUseCase(notBuilt(), notBuilt(), notBuilt(), notBuilt())),
            secondaryTypes = listOf(fcm.kotlin)
        )
    }

    @After
    fun stop() = stopKoin()

    private inline fun <reified V : View> FragmentActivity.v(id: Int): V = findViewById<V>(id)!!

    private fun FragmentActivity.shown() = supportFragmentManager.fragments.map { it.javaClass.simpleName }

    private fun until(pass: () -> Boolean) {
        val end = System.currentTimeMillis() + 15000
        while (!pass()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20)
        }
    }

    private fun grantAccess(): FragmentActivity {
        val type = Class.forName("$screen\$SettingsType").enumConstants.first { (it as Enum<*>).name == "GRANT_ACCESS" }
        val intent = Intent().setClassName(RuntimeEnvironment.getApplication(), screen).putExtra("settings_type", type as Serializable)
        val activity = Screens.launch(intent) as FragmentActivity
        // No sub-accounts yet: the list hands over to the share screen at once.
        until { activity.shown() == listOf("ShareFragment") }
        return activity
    }

    @Test
    fun grantAccessInvitesAFamilyMemberByEmail() {
        val activity = grantAccess()
        until { activity.v<TextView>(R.id.btn_invite).text == "Send invitation" }
        activity.v<EditText>(R.id.input_email).setText("grandma@example.cz")
        activity.v<View>(R.id.btn_invite).performClick()
        until { "InvitationSentDialog" in activity.shown() }
        assertEquals(listOf("grandma@example.cz"), backend.records("invitations").map { it["email"].asString })
    }

    /** In the running program for an anonymous user: registering in the share flow's sheet goes on to the invite. */
    @Test
    @Config(application = App::class)
    fun registeringInTheShareFlowGoesOnToTheInvite() {
        val activity = grantAccess()
        Screens.until { activity.v<TextView>(R.id.btn_invite).text == activity.getString(R.string.create_account) }
        activity.v<View>(R.id.btn_invite).performClick()
        Screens.until { "BottomSheetRegisterFragment" in activity.shown() }
        val sheet = activity.supportFragmentManager.fragments.last().requireView()
        sheet.findViewById<EditText>(R.id.input_email)!!.setText("parent@example.cz")
        listOf(R.id.input_password, R.id.input_confirm_password).forEach { sheet.findViewById<EditText>(it)!!.setText("secret123") }
        sheet.findViewById<View>(R.id.register)!!.performClick()
        Screens.until { activity.shown() == listOf("ShareFragment") && activity.v<TextView>(R.id.btn_invite).text == activity.getString(R.string.send_invitation) }
    }
}
