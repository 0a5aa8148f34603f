package cz.gartelix.annie.account

import android.app.Application
import android.content.Intent
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** L12: the account service binds and hands out its authenticator's binder. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AccountServiceTest {
    @Test
    fun bindsTheAuthenticator() {
        val service = Robolectric.buildService(AccountService::class.java).create().get()
        assertNotNull(service.onBind(Intent("android.accounts.AccountAuthenticator")))
    }
}
