package cz.talsator.monitoring.firebaseMessaging

import android.Manifest
import android.app.NotificationManager
import com.google.firebase.messaging.RemoteMessage
import cz.talsator.monitoring.App
import cz.talsator.monitoring.R
import cz.talsator.monitoring.Screens
import cz.talsator.monitoring.SignedInUser
import cz.talsator.monitoring.ui.FcmVM
import cz.talsator.monitoring.ui.main.MainActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.annotation.GraphicsMode

/**
 * From the running program: Main asks for the notification permission, a new FCM token
 * goes to the backend, pushes reach the screens through FcmVM, and an ON_HOLD subscription push posts the billing
 * notification whose intent asks Main for the Subscription tab.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = App::class)
class PushMessagesTest {
    @get:Rule val backend = Screens.Backend()

    @Before fun start() = SignedInUser.register()

    @After fun stop() = stopKoin()

    private fun push(vararg data: Pair<String, String>) = RemoteMessage.Builder("sender@fcm.googleapis.com").setData(mapOf(*data)).build()

    @Test
    fun tokenUploadAndPushesReachTheScreens() {
        val main = SignedInUser.openMain()
        assertEquals(listOf(Manifest.permission.POST_NOTIFICATIONS), shadowOf(main).lastRequestedPermission?.requestedPermissions?.toList())

        val service = Robolectric.buildService(UserFirebaseMessagingService::class.java).create().get()
        service.onNewToken("fcm-token-1")
        Screens.until { backend.records("users").single().get("_pushToken")?.takeIf { !it.isJsonNull }?.asString == "fcm-token-1" } // sent in the background
        assertEquals("fcm-token-1", backend.records("users").single().get("_pushToken").asString)

        val fcm = main.getViewModel<FcmVM>()
        service.onMessageReceived(push("messageType" to "BROADCAST_SUBJECT_CHANGE"))
        Screens.until { fcm.state.value == FcmVM.FcmState.SubjectChanged }
        assertEquals(FcmVM.FcmState.SubjectChanged, fcm.state.value)
        Screens.settle(2) // Home reloads the children; no screen shows an error for it
        assertTrue(ShadowDialog.getShownDialogs().none { main.getString(R.string.error_general2) in Screens.texts(it.window!!.decorView) })
        service.onMessageReceived(push("messageType" to "REMINDER_NOTIFICATION", "data" to """{"babyId":"baby-1"}"""))
        Screens.until { fcm.state.value == FcmVM.FcmState.Reminder("baby-1") }
        assertEquals(FcmVM.FcmState.Reminder("baby-1"), fcm.state.value)
        val manager = main.getSystemService(NotificationManager::class.java)!!
        val reminder = shadowOf(shadowOf(manager).allNotifications.single().contentIntent).savedIntent // its notification opens Main
        assertEquals(MainActivity::class.java.name to true, reminder.component!!.className to reminder.hasExtra("reminder_type"))
        manager.cancelAll()

        service.onMessageReceived(push("messageType" to "BROADCAST_SUBSCRIPTION_CHANGE", "googlePurchaseStatus" to "ON_HOLD"))
        Screens.until { shadowOf(main.getSystemService(NotificationManager::class.java)).allNotifications.isNotEmpty() }
        val notification = shadowOf(main.getSystemService(NotificationManager::class.java)).allNotifications.single()
        assertEquals(main.getString(R.string.billingMessageTitle), shadowOf(notification).contentTitle.toString())
        // Up to the intent: the Subscription tab it opens can't show yet (SubscriptionMainFragment's host layout lacks the footer).
        val opened = shadowOf(notification.contentIntent).savedIntent
        assertEquals(MainActivity::class.java.name, opened.component!!.className)
        assertTrue(opened.getBooleanExtra("billing_on_hold", false))
        service.onMessageReceived(push()) // the flow replays its last message: a neutral one for later tests
        Screens.settle(1)
    }
}
