package cz.talsator.monitoring.ui.main.fragments.explore

import android.app.Activity
import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.widget.ImageView
import coil.drawable.CrossfadeDrawable
import com.google.android.material.navigation.NavigationBarView
import com.google.firebase.messaging.RemoteMessage
import cz.talsator.monitoring.App
import cz.talsator.monitoring.R
import cz.talsator.monitoring.Screens
import cz.talsator.monitoring.SignedInUser
import cz.talsator.monitoring.firebaseMessaging.UserFirebaseMessagingService
import cz.talsator.monitoring.messenger.models.ExploreAppData
import app.explore.ExploreAppRepository
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * On the real program (App, its Koin, the backend stand-in's explore content): the Explore tab of Main's
 * bottom bar, its unread badge, and the Explore push.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = App::class)
class ExploreJobsTest {
    @get:Rule val backend = Screens.Backend()

    @Before fun start() = SignedInUser.register()

    @After fun stop() = stopKoin()

    private fun bar(main: Activity) = main.findViewById<NavigationBarView>(R.id.navigation)!!

    /** The Explore push as the backend sends it through FCM. */
    private fun explorePush() = RemoteMessage.Builder("sender@fcm.googleapis.com").setData(mapOf("messageType" to "BROADCAST_EXPLORE_APP",
        "data" to """{"title":"explore.sleep.title","subtitle":"explore.sleep.subtitle","titleDefaultTranslation":"Better sleep",
            "subtitleDefaultTranslation":"A calm evening routine","audience":"ALL","category":"SLEEP","imageUrl":"${backend.baseUrl()}explore/sleep.png",
            "url":"${backend.baseUrl()}explore/sleep"}""")).build()

    /** The push as FCM hands it to the program's messaging service; returns the notification once posted. */
    private fun pushExplore(): Notification {
        Robolectric.buildService(UserFirebaseMessagingService::class.java).create().get().onMessageReceived(explorePush())
        val notifications = shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager::class.java))
        Screens.until { notifications.allNotifications.isNotEmpty() }
        return notifications.allNotifications.single()
    }

    /** The Explore tab lists the backend's articles with their categories; a category filters, a card opens its URL. */
    @Test
    fun exploreTabListsArticlesByCategory() {
        val main = SignedInUser.openMain()
        bar(main).selectedItemId = R.id.explorePage
        Screens.until { Screens.texts(main).containsAll(listOf("SLEEP", "SAFETY", "Better sleep", "Safe monitoring")) } // the articles come from the backend
        // Each card shows its picture from the backend.
        val picture = main.findViewById<ImageView>(R.id.iv_image)!!
        Screens.until { ((picture.drawable as? CrossfadeDrawable)?.end as? BitmapDrawable)?.bitmap != null }
        Screens.click(main.window.decorView, "SAFETY")
        assertFalse("Better sleep" in Screens.texts(main))
        Screens.click(main.window.decorView, "Safe monitoring")
        val opened = Screens.nextStarted()!!
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals(backend.baseUrl() + "explore/safety", opened.dataString)
    }

    /** An Explore push posts a notification with the texts and the picture of the push that opens the article's URL. */
    @Test
    fun explorePushPostsNotificationOpeningItsUrl() {
        val notification = pushExplore()
        assertEquals("Better sleep", shadowOf(notification).contentTitle.toString())
        assertEquals("A calm evening routine", shadowOf(notification).contentText.toString())
        // The article's picture from the backend (not the 24 px fallback), as the big picture.
        assertEquals(64, (notification.extras.get(Notification.EXTRA_PICTURE) as Bitmap).width)
        assertEquals(backend.baseUrl() + "explore/sleep", shadowOf(notification.contentIntent).savedIntent.dataString)
    }

    /** Main's Explore tab shows the count of unread Explore pushes; opening the tab clears it. */
    @Test
    fun unreadBadgeCountsPushesAndClearsOnOpen() {
        pushExplore()
        val main = SignedInUser.openMain()
        val badge = bar(main).getBadge(R.id.explorePage)!!
        assertTrue(badge.isVisible)
        assertEquals(1, badge.number)
        bar(main).selectedItemId = R.id.explorePage
        Screens.settle(1)
        assertFalse(badge.isVisible)
    }

    /** The audience rule of both: a push for premium users reaches no notification and no badge of an unpaid user. */
    @Test
    fun premiumPushSkipsUnpaidUser() {
        val repository = GlobalContext.get().get<ExploreAppRepository>()
        val data = ExploreAppData("t", "s", "Premium tips", "For subscribers", "PREMIUM", "SLEEP", backend.baseUrl() + "explore/p.png", "https://example.org/p")
        assertTrue(runBlocking { repository.prepareExploreNotification(data) }.isFailure)
        assertEquals(0, runBlocking { repository.getExploreAppCount() })
    }
}
