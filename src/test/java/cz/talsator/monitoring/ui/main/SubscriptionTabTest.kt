package cz.talsator.monitoring.ui.main

import android.content.Intent
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import app.paywall.DeviceFeature
import app.paywall.SaleScreen
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.PlayBillingStandIn
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import cz.talsator.monitoring.App
import cz.talsator.monitoring.R
import cz.talsator.monitoring.Screens
import cz.talsator.monitoring.SignedInUser
import cz.talsator.monitoring.databinding.FragmentCancellationSurveyBinding
import cz.talsator.monitoring.device.config.RemoteConfig
import cz.talsator.monitoring.ui.billing.dialogs.FullScreenDialogActivity
import cz.talsator.monitoring.ui.dialogs.ErrorDialog
import cz.talsator.monitoring.ui.retention.RetentionActivity
import cz.talsator.monitoring.ui.retention.fragments.RetentionOtherAppsFragment
import cz.talsator.monitoring.ui.retention.fragments.RetentionVipFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog

/**
 * From the running program's Subscription tab, with Play Billing answering unpaid:
 * the price list, a plan and the lifetime product bought (the test makes Play complete the purchases), restore with nothing bought, manage (retention survey, answer sent to the backend, other apps page)
 * and a discount code the backend does not know; the freemium paywall of a premium feature and the yearly sale;
 * for a subscriber the restore report and the VIP offer.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = App::class)
class SubscriptionTabTest {
    @get:Rule val backend = Screens.Backend()

    /** Remote config set up as the program's start does (Splash): on its defaults, which hold the Play product ids. */
    @Before fun start() {
        SignedInUser.register()
        GlobalContext.get().get<RemoteConfig>().setUpAndFetch()
        Screens.until { FirebaseRemoteConfig.getInstance().getString("subscriptions").isNotEmpty() }
    }

    @After fun stop() { PlayBillingStandIn.paid.clear(); PlayBillingStandIn.prices.clear(); stopKoin() }

    private fun dialogTexts() = Screens.texts(ShadowDialog.getLatestDialog().window!!.decorView)

    /** The plan row (its card) whose texts hold [text]. */
    private fun MainActivity.plan(text: String) = Screens.find(window.decorView) { it.id == R.id.subscription && Screens.texts(it.parent as View).any { text in it } }

    @Test
    fun subscriptionTabRestoreManageAndDiscountCode() {
        val main = SignedInUser.openMain()
        main.openSubscriptionTab()
        Screens.until { main.plan("4.99 USD") != null }

        main.findViewById<View>(R.id.already_purchased)!!.performClick()
        Screens.until { ShadowDialog.getLatestDialog()?.let { main.getString(R.string.purchase_fail_message) in dialogTexts() } == true }
        ShadowDialog.getLatestDialog().dismiss()

        main.findViewById<View>(R.id.manage_subscriptions)!!.performClick()
        Screens.settle(1)
        val retention = Screens.launch(Screens.nextStarted()!!) as RetentionActivity
        val survey = FragmentCancellationSurveyBinding.bind(retention.supportFragmentManager.fragments.single().requireView())
        (survey.use.getChildAt(0)).performClick()
        survey.send.performClick()
        Screens.until { backend.records("surveys").isNotEmpty() } // the answer goes to the backend in the background
        assertEquals("DO_NOT_USE_ANYMORE", backend.records("surveys").single().toString().let { Regex("DO_NOT_USE_ANYMORE").find(it)?.value })
        assertTrue(retention.supportFragmentManager.fragments.single() is RetentionOtherAppsFragment)

        main.findViewById<View>(R.id.btn_discount_code)!!.performClick()
        Screens.settle(1)
        val detail = Screens.launch(Screens.nextStarted()!!)
        detail.findViewById<EditText>(R.id.user_email_input)!!.setText("SPRING24")
        detail.findViewById<View>(R.id.btn_continue)!!.performClick()
        Screens.until { ShadowDialog.getLatestDialog()?.let { detail.getString(R.string.promo_invalid) in dialogTexts() } == true } // the backend's answer
    }

    @Test
    fun buyingAPlanOrTheLifetimeShowsTheSuccessDialog() {
        val main = SignedInUser.openMain()
        main.openSubscriptionTab()
        val yearly = main.getString(R.string.purchase_price_per_year, "4.99 USD")
        Screens.until { main.plan(yearly) != null }
        PlayBillingStandIn.paid["1y_premium"] = BillingClient.ProductType.SUBS // the user pays in Play's sheet
        main.plan(yearly)!!.performClick() // the plan's card
        val success = { ShadowDialog.getLatestDialog()?.let { it.isShowing && main.getString(R.string.premium_desc) in dialogTexts() } == true }
        Screens.until(success)
        ShadowDialog.getLatestDialog().dismiss()
        val lifetime = "${main.getString(R.string.purchase_onetime_lifetime)} 4.99 USD"
        PlayBillingStandIn.paid["lifetime_premium"] = BillingClient.ProductType.INAPP
        main.findViewById<RecyclerView>(R.id.billing_items)!!.run { scrollToPosition(adapter!!.itemCount - 1) } // the user scrolls to the last row
        Screens.settle(1)
        Screens.onScreen(main, R.id.onetime).also { assertTrue(Screens.texts(it).toString(), lifetime in Screens.texts(it)) }.performClick() // the row holds its texts and takes the tap
        Screens.until(success)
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
        assertTrue(Screens.fragments(sale).none { it is ErrorDialog }) // the yearly plan's details came
    }

    /** For a subscriber (the test makes Play report the yearly plan bought): restore sends the purchase to
     *  the backend; manage, survey answer "too expensive", the VIP offer priced against the plan paid. */
    @Test
    fun subscriberRestoreReachesBackendAndCancellationLeadsToVipOffer() {
        PlayBillingStandIn.paid["1y_premium"] = BillingClient.ProductType.SUBS
        PlayBillingStandIn.prices["1y_premium_retention"] = 2_490_000
        val main = SignedInUser.openMain()
        main.openSubscriptionTab()
        Screens.settle(2)

        main.findViewById<View>(R.id.already_purchased)!!.performClick()
        Screens.until { backend.records("purchases").any { it.get("_route").asString == "v1/purchase/restore/subscription" } }
        val sent = backend.records("purchases").first { it.get("_route").asString == "v1/purchase/restore/subscription" }
        assertTrue(sent.toString(), "token-1y_premium" in sent.get("purchaseToken").asString)
        assertEquals(4.99, sent.getAsJsonObject("priceRequestDTO").get("price").asDouble, 0.001)

        main.findViewById<View>(R.id.manage_subscriptions)!!.performClick()
        Screens.settle(1)
        val retention = Screens.launch(Screens.nextStarted()!!) as RetentionActivity
        val survey = FragmentCancellationSurveyBinding.bind(retention.supportFragmentManager.fragments.single().requireView())
        (survey.price.getChildAt(0)).performClick()
        survey.send.performClick()
        Screens.settle(2)
        assertTrue(retention.supportFragmentManager.fragments.single() is RetentionVipFragment)
        assertTrue(Screens.texts(retention).toString(), retention.getString(R.string.paywall_price_with_currency, "2.49 USD") in Screens.texts(retention))
    }
}
