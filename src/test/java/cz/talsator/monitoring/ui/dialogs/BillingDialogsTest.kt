package cz.talsator.monitoring.ui.dialogs

import android.content.Intent
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import app.ui.binding.LottieFrameBinding
import cz.talsator.monitoring.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper

// Nothing to restore, payment on hold and free premium grant: the dialogs as the program shows them.
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class BillingDialogsTest {

    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()

    private fun show(dialog: DialogFragment): LottieFrameBinding {
        dialog.show(activity.supportFragmentManager, null)
        ShadowLooper.idleMainLooper()
        val custom = ShadowDialog.getLatestDialog().findViewById<ViewGroup>(androidx.appcompat.R.id.custom)
        return LottieFrameBinding.bind(custom!!.getChildAt(0))
    }

    private fun text(id: Int) = activity.getString(id)

    @Test fun `nothing to restore shows the purchase-failed message`() {
        val views = show(NoPaymentDialog())
        assertEquals(text(R.string.purchase_fail_message), views.titleText.text.toString())
        assertEquals(text(R.string.purchase_fail_title), views.footerText.text.toString())
    }

    @Test fun `payment on hold opens the Play subscriptions page`() {
        val views = show(BillingOnHoldDialog())
        assertEquals(text(R.string.billing_on_hold_message), views.titleText.text.toString())
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS) // the buttons ignore clicks in the first second of uptime
        views.firstButton.performClick()
        ShadowLooper.idleMainLooper()
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, started.action)
        assertEquals("https://play.google.com/store/account/subscriptions", started.dataString)
    }

    @Test fun `free premium grant says premium is unlocked`() {
        val views = show(UserLocationSuccessDialog())
        assertEquals(text(R.string.user_location_free_purchase_success), views.titleText.text.toString())
    }
}
