package cz.talsator.monitoring

import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * The start command (README "Start"): `mvn -B test -Dtest=StartProgram`. App comes from the manifest, then the
 * launcher and the screens the program opens by itself; then, once the user accepted onboarding (an account: state
 * PAIRED), the start again: Splash and Main with its Home tab. Not part of the normal test run (surefire excludes it).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = App::class) // the program's own App (other tests run on a plain Application)
class StartProgram {

    @Test
    fun start() {
        val shown = Screens.follow()
        println("screens shown: ${shown.joinToString { it.javaClass.simpleName }}")
        SignedInUser.register() // what the onboarding screen does when the user accepts
        val again = Screens.follow(max = 2) // Splash, the screen it routes to (Main later starts an intent naming no class)
        println("screens shown on the next start: ${again.joinToString { it.javaClass.simpleName }}")
    }

    companion object {
        @JvmField @ClassRule
        val backend = Screens.Backend(camera = true) // and an ONVIF camera (user admin, password secret) for the IP camera jobs
    }
}
