package cz.talsator.monitoring.ui.main

import android.view.View
import android.widget.ImageView
import com.google.firebase.messaging.RemoteMessage
import cz.talsator.monitoring.App
import cz.talsator.monitoring.R
import cz.talsator.monitoring.Screens
import cz.talsator.monitoring.SignedInUser
import cz.talsator.monitoring.firebaseMessaging.UserFirebaseMessagingService
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = App::class)
class SubscriptionChangePushTest {
    @get:Rule val backend = Screens.Backend()

    @Before fun start() = SignedInUser.register()

    @After fun stop() = stopKoin()

    /** The backend makes the account premium and pushes a subscription change; Main reloads and unlocks Records. */
    @Test
    fun subscriptionChangePushRefreshesPremiumState() {
        val main = SignedInUser.openMain()
        val lock = { main.findViewById<View>(R.id.mRecordsPage)!!.findViewById<ImageView>(R.id.taggedIcon) }
        Screens.until { lock()?.visibility == View.VISIBLE } // once the account's state came from the backend

        backend.setPaid(backend.records("users").single().get("email").asString, true)
        val service = Robolectric.buildService(UserFirebaseMessagingService::class.java).create().get()
        service.onMessageReceived(RemoteMessage.Builder("sender@fcm.googleapis.com")
            .setData(mapOf("messageType" to "BROADCAST_SUBSCRIPTION_CHANGE", "googlePurchaseStatus" to "PURCHASED")).build())
        Screens.until { lock()?.visibility == View.GONE }
        service.onMessageReceived(RemoteMessage.Builder("fcm").build()) // the flow replays its last message: a neutral one for later tests
        Screens.settle(1)
    }
}
