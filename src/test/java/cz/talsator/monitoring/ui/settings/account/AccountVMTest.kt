package cz.talsator.monitoring.ui.settings.account

import android.app.Application
import android.os.Looper
import cz.talsator.monitoring.network.exceptions.NoInternetException
import cz.talsator.monitoring.ui.settings.account.AccountVM.AccountState
import cz.talsator.monitoring.ui.settings.account.AccountVM.EmailState
import cz.talsator.monitoring.ui.settings.account.AccountVM.PasswordState
import java.lang.reflect.Proxy
import java.time.Duration
import kotlin.reflect.KClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * AccountVM's input rules and the login / password-reset branches, over the real use cases with
 * repositories that record the calls and answer with the given results.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AccountVMTest {
    private val calls = mutableListOf<String>()
    private val answers = mutableMapOf<String, Result<Any>>()

    private fun repository(type: Class<*>): Any = Proxy.newProxyInstance(type.classLoader, arrayOf(type)) { _, method, _ ->
        val name = method.name.substringBefore('-') // functions returning Result carry a mangled suffix
        calls += name
        // A suspend function hands back a Result as its inner value (the value or the failure holder).
        val result: Any = answers[name] ?: Result.failure<Any>(IllegalStateException(name))
        result.javaClass.getDeclaredField("value").apply { isAccessible = true }.get(result)
    }

    private fun create(type: KClass<*>, part: (KClass<*>) -> Any): Any =
        type.constructors.first().let { c -> c.call(*c.parameters.map { part(it.type.classifier as KClass<*>) }.toTypedArray()) }

    private val vm by lazy { create(AccountVM::class) { useCase -> create(useCase) { repository(it.java) } } as AccountVM }

    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))

    @Test
    fun passwordAndEmailRules() {
        vm.validatePassword("1234567"); assertEquals(PasswordState.TooShort, vm.passwordState.value)
        vm.validatePassword("12345678"); assertEquals(PasswordState.Valid, vm.passwordState.value)
        vm.validatePassword("x".repeat(51)); assertEquals(PasswordState.TooLong, vm.passwordState.value)
        vm.validatePassword("12345678", "12345670"); assertEquals(PasswordState.NotMatch, vm.passwordState.value)
        vm.validatePassword("1234", "5678"); assertEquals(PasswordState.TooShort, vm.passwordState.value)
        vm.validateEmail("  "); assertEquals(EmailState.EmptyEmail, vm.emailState.value)
        vm.validateEmail("parent.example"); assertEquals(EmailState.WrongFormat, vm.emailState.value)
        vm.validateEmail("parent@example.cz"); assertEquals(EmailState.Valid, vm.emailState.value)
    }

    @Test
    fun loginSendsOnlyValidInputAndMapsFailures() {
        answers["getDeviceId"] = Result.success("device-1")
        vm.loginEmail("not-an-email", "12345678", false); idle()
        assertFalse(calls.contains("loginEmail"))
        answers["loginEmail"] = Result.failure(NoInternetException)
        vm.loginEmail("parent@example.cz", "12345678", true); idle()
        assertTrue(calls.contains("loginEmail"))
        assertEquals(AccountState.NoInternetError, vm.accountState.value)
        answers["loginEmail"] = Result.failure(IllegalStateException("wrong password"))
        vm.loginEmail("parent@example.cz", "12345678", true); idle()
        assertEquals(AccountState.LoginError, vm.accountState.value)
    }

    @Test
    fun passwordResetAsksTheBackendForAValidAddressOnly() {
        vm.passwordReset("nobody"); idle()
        assertFalse(calls.contains("requestLoginCode"))
        answers["requestLoginCode"] = Result.success("sent")
        vm.passwordReset("parent@example.cz"); idle()
        assertTrue(calls.contains("requestLoginCode"))
        assertEquals(AccountState.ResetPassword, vm.accountState.value)
    }
}
