package cz.talsator.monitoring

import cz.talsator.monitoring.Screens.execute
import android.content.Intent
import cz.talsator.monitoring.ui.main.MainActivity
import kotlinx.coroutines.runBlocking
import org.robolectric.RuntimeEnvironment
import org.koin.core.context.GlobalContext
import kotlin.reflect.full.callSuspend

/** What the onboarding screen does when the user accepts (StartRoutesTest follows it): onboarding done, anonymous account on the backend. */
object SignedInUser {
    fun register() {
        TestKeyStore.install()
        execute("app.domain.OnBoardingDoneUseCase")
        execute("app.domain.RegisterAnonymousUseCase")
    }

    /** Main, as Splash opens it for a user with an account. */
    fun openMain(): MainActivity = Screens.launch(Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java)) as MainActivity

}
