package cz.talsator.monitoring.ui.pairing

import android.content.Intent
import app.domain.RegisterAnonymousUseCase
import backendstub.BackendStub
import cz.talsator.monitoring.Screens
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode

/** Job 21: the viewer's pairing screen asks the backend for a code and shows it.
 * Waits here until App and this screen are in the build (runs on the real App and the backend stand-in); not yet run. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ProducerFragmentTest {
    private val backend: BackendStub = Screens.startBackend()

    @After
    fun stop() = backend.stop()

    @Test
    fun pairingScreenShowsTheBackendsCode() {
        runBlocking { GlobalContext.get().get<RegisterAnonymousUseCase>().execute() }
        val intent = Intent(RuntimeEnvironment.getApplication(), PairingActivity::class.java)
            .putExtras(PairingActivity.createArguments(PairingActivity.PairingFragmentType.PRODUCER))
        val activity = Screens.launch(intent)
        val code = backend.records("pairing").single().get("code").asString
        val texts = Screens.texts(activity)
        assertTrue(texts.toString(), code.all { it.toString() in texts })
    }
}
