package cz.talsator.monitoring.ui.monitoring.master

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.graphics.Bitmap
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ProcessLifecycleOwner
import cz.talsator.monitoring.App
import cz.talsator.monitoring.helpers.NotificationHelper
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The subject notification's floating bubble (job 73) on the App's ON_STOP hook, on the real App's Koin. */
@RunWith(RobolectricTestRunner::class)
@Config(application = App::class)
class AppProcessHooksTest {
    private val app get() = RuntimeEnvironment.getApplication() as App

    @Test
    fun subjectNotificationBecomesABubbleWhenTheAppGoesToTheBackground() {
        val notifications = GlobalContext.get().get<NotificationHelper>()
        notifications.setForeground(true) // the monitoring screen is open (MasterActivity.onResume)
        // A subject's notification as the viewer service would post it, its bubble opening BubbleMasterActivity.
        val bubble = Intent(app, BubbleMasterActivity::class.java).putExtra("notificationSubjectId", "subject1")
        val open = PendingIntent.getActivity(app, 0, bubble, PendingIntent.FLAG_MUTABLE)
        notifications.showSubjectNotification("subject1", "Baby", "Monitoring", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888),
            open, open, bubble, open, "core3_notification_channel")
        val manager = shadowOf(app.getSystemService(NotificationManager::class.java))
        assertNull(manager.getNotification("subject1".hashCode()).bubbleMetadata)

        app.onStateChanged(ProcessLifecycleOwner.get(), Lifecycle.Event.ON_STOP) // the process went to the background
        val metadata = manager.getNotification("subject1".hashCode()).bubbleMetadata
        assertNotNull(metadata)
        assertEquals(BubbleMasterActivity::class.java.name, shadowOf(metadata!!.intent).savedIntent.component!!.className)
    }

    @After
    fun tearDown() = stopKoin()
}
