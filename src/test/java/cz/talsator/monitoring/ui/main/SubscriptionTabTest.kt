package cz.talsator.monitoring.ui.main

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import app.paywall.DeviceFeature
import app.paywall.SaleScreen
import backendstub.BackendStub
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import cz.talsator.monitoring.App
import cz.talsator.monitoring.R
import cz.talsator.monitoring.Screens
import cz.talsator.monitoring.SignedInUser
import cz.talsator.monitoring.databinding.FragmentCancellationSurveyBinding
import cz.talsator.monitoring.ui.billing.dialogs.FullScreenDialogActivity
import cz.talsator.monitoring.ui.retention.RetentionActivity
import cz.talsator.monitoring.ui.retention.fragments.RetentionOtherAppsFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog

/**
 * Jobs 110, 113, 114, 115 and 116 from the running program's Subscription tab, with Play Billing answering unpaid:
 * the price list, restore with nothing bought, manage (retention survey, answer sent to the backend, other apps page)
 * and a discount code the backend does not know; jobs 117 and 118: the freemium paywall of a premium feature and the yearly sale.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = App::class)
class SubscriptionTabTest {
    private lateinit var backend: BackendStub

    @Before fun start() { backend = Screens.startBackend(); SignedInUser.register(); remoteConfig() }

    /** What Firebase Remote Config would serve: the Play product ids the screens offer, the retention offer on. */
    private fun remoteConfig() {
        val ids = "[\"1m_premium_zoomon\",\"1y_premium_zoomon\"]"
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(mapOf("subscriptions" to ids, "retention_subscriptions" to "[\"1y_retention_zoomon\"]", "androidRetentionOffer" to true))
        Screens.until { FirebaseRemoteConfig.getInstance().getBoolean("androidRetentionOffer") }
    }

    @After fun stop() { stopKoin(); backend.stop() }

    private fun dialogTexts(): List<String> {
        val out = mutableListOf<String>()
        fun walk(v: View) { if (v is TextView) out += v.text.toString(); if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i)) }
        walk(ShadowDialog.getLatestDialog().window!!.decorView)
        return out
    }

    @Test
    fun subscriptionTabRestoreManageAndDiscountCode() {
        val main = SignedInUser.openMain()
        main.openSubscriptionTab()
        Screens.settle(2)
        assertTrue(Screens.texts(main).toString(), main.getString(R.string.purchase_price_per_year, "4.99 USD") in Screens.texts(main))

        main.findViewById<View>(R.id.already_purchased)!!.performClick()
        Screens.settle(2)
        assertTrue(dialogTexts().toString(), main.getString(R.string.purchase_fail_message) in dialogTexts())
        ShadowDialog.getLatestDialog().dismiss()

        main.findViewById<View>(R.id.manage_subscriptions)!!.performClick()
        Screens.settle(1)
        val retention = Screens.launch(Screens.nextStarted()!!) as RetentionActivity
        val survey = FragmentCancellationSurveyBinding.bind(retention.supportFragmentManager.fragments.single().requireView())
        (survey.use.getChildAt(0)).performClick()
        survey.send.performClick()
        Screens.settle(2)
        assertEquals("DO_NOT_USE_ANYMORE", backend.records("surveys").single().toString().let { Regex("DO_NOT_USE_ANYMORE").find(it)?.value })
        assertTrue(retention.supportFragmentManager.fragments.single() is RetentionOtherAppsFragment)

        main.findViewById<View>(R.id.btn_discount_code)!!.performClick()
        Screens.settle(1)
        val detail = Screens.launch(Screens.nextStarted()!!)
        detail.findViewById<EditText>(R.id.user_email_input)!!.setText("SPRING24")
        detail.findViewById<View>(R.id.btn_continue)!!.performClick()
        Screens.settle(2)
        assertTrue(dialogTexts().toString(), detail.getString(R.string.promo_invalid) in dialogTexts())
    }

    @Test
    fun premiumFeatureAndYearlySaleScreens() {
        val main = SignedInUser.openMain()
        main.showFullScreenDialog(DeviceFeature.MOTION_DETECTION)
        val paywall = Screens.launch(Screens.nextStarted()!!)
        val texts = Screens.texts(paywall)
        assertTrue(texts.toString(), paywall.getString(R.string.settings_monitoring_recording_full_title) in texts)
        assertTrue(texts.toString(), texts.any { "4.99" in it })

        val sale = Screens.launch(Intent(main, FullScreenDialogActivity::class.java).putExtras(FullScreenDialogActivity.createArguments(SaleScreen.YEARLY_SALE_HOME)))
        val shown = (sale as FullScreenDialogActivity).supportFragmentManager.fragments.map { it.javaClass.simpleName }
        assertTrue(shown.toString(), shown.any { it == "NewSaleDialogFragment" || it == "YearlySaleDialogCFragment" })
    }
}
