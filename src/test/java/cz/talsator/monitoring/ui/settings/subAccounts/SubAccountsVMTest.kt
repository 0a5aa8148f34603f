package cz.talsator.monitoring.ui.settings.subAccounts

import android.app.Application
import android.os.Looper
import com.google.gson.Gson
import cz.talsator.monitoring.network.models.SubAccount
import cz.talsator.monitoring.network.models.User
import cz.talsator.monitoring.ui.settings.subAccounts.list.SubAccountsVM
import cz.talsator.monitoring.ui.settings.subAccounts.list.SubAccountsVM.SubAccountsState
import cz.talsator.monitoring.ui.settings.subAccounts.share.ShareVM
import cz.talsator.monitoring.ui.settings.subAccounts.share.ShareVM.ShareState
import java.lang.reflect.Proxy
import kotlin.reflect.KClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Inviting a family member and listing / removing sub-accounts, over the real use cases. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SubAccountsVMTest {
    private val calls = mutableListOf<String>()
    private val answers = mutableMapOf<String, Result<Any>>()
    private val invited = SubAccount("inv-1", "grandma@example.cz", invitationAccepted = false)

    private fun create(type: KClass<*>): Any = type.constructors.first().let { c ->
        c.call(*c.parameters.map { p -> (p.type.classifier as KClass<*>).let { if (it.java.isInterface) fake(it.java) else create(it) } }.toTypedArray())
    }

    private fun fake(type: Class<*>): Any = Proxy.newProxyInstance(type.classLoader, arrayOf(type)) { _, m, args ->
        val name = m.name.substringBefore('-')
        calls += name + (args?.firstOrNull { it is String }?.let { ":$it" } ?: "")
        val result: Any = answers[name] ?: Result.failure<Any>(IllegalStateException(name))
        result.javaClass.getDeclaredField("value").apply { isAccessible = true }.get(result)
    }

    private fun registered(yes: Boolean) {
        answers["getUser"] = Result.success(Gson().fromJson("""{"hasAnonymousEmail":${!yes},"hasTrialEmail":false}""", User::class.java))
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun anonymousUserIsSentToShareAndRegisteredOneSeesTheList() {
        val vm = create(SubAccountsVM::class) as SubAccountsVM
        vm.checkUserState(); idle()
        assertEquals(SubAccountsState.NoInternetError, vm.state.value) // a failed check ends the loading
        registered(false)
        vm.checkUserState(); idle()
        assertEquals(SubAccountsState.NavigateToShare, vm.state.value)
        registered(true)
        answers["getSubAccounts"] = Result.success(listOf(invited))
        vm.checkUserState(); idle()
        assertEquals(SubAccountsState.ListLoaded(listOf(invited)), vm.state.value)
    }

    @Test
    fun removingAPendingInvitationDeletesItAndReloadsTheList() {
        val vm = create(SubAccountsVM::class) as SubAccountsVM
        answers["deleteSubAccount"] = Result.success(Unit)
        answers["getSubAccounts"] = Result.success(emptyList<SubAccount>())
        vm.deleteAccount(invited); idle()
        assertTrue(calls.toString(), calls.contains("deleteSubAccount:inv-1"))
        assertEquals(SubAccountsState.ListLoaded(emptyList()), vm.state.value)
    }

    @Test
    fun inviteNeedsAValidAddressAndReportsSuccess() {
        val vm = create(ShareVM::class) as ShareVM
        vm.checkUserState(); idle()
        assertEquals(ShareState.RegistrationError, vm.state.value) // a failed check ends the loading
        vm.invite("grandma"); idle()
        assertFalse(calls.any { it.startsWith("signIn") })
        answers["signIn"] = Result.success(Unit)
        vm.invite("grandma@example.cz"); idle()
        assertEquals(ShareState.GrantAccessSuccess, vm.state.value)
    }
}
