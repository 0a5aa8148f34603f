package cz.talsator.monitoring.ui.billing.dialogs

import android.app.Application
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import androidx.test.core.app.ApplicationProvider
import cz.talsator.monitoring.R
import cz.talsator.monitoring.core.mappers.parseSubscriptionDetails
import cz.talsator.monitoring.core.models.SubscriptionPeriod
import cz.talsator.monitoring.device.billing.PurchaseManager
import cz.talsator.monitoring.ui.billing.BillingVM
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.async
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

// Better offer and buying a subscription: the sheet shows the offer and its buy button goes
// through BillingVM, the purchase use case, BillingRepositoryImpl and BillingImpl to Play Billing, which answers unpaid.
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BetterOfferBottomSheetTest {

    @Before fun wire() = SaleTestWiring.start(ApplicationProvider.getApplicationContext())
    @After fun unwire() = SaleTestWiring.stop()

    @OptIn(ExperimentalCoroutinesApi::class)
    private fun <T> onMain(block: suspend CoroutineScope.() -> T): T {
        val job = CoroutineScope(Dispatchers.Main).async(block = block)
        while (!job.isCompleted) SaleTestWiring.idle()
        return job.getCompleted()
    }

    @Test fun `buying the better offer reaches Play Billing, which answers unpaid`() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val billing = GlobalContext.get().get<PurchaseManager>()
        val plans = onMain { parseSubscriptionDetails(billing.queryProductDetails(emptyList(), listOf("1m_premium_zoomon", "1y_premium_zoomon")).getOrThrow().subscriptions) }
        val monthly = plans.first { it.period == SubscriptionPeriod.MONTH }
        val sheet = BetterOfferBottomSheet().apply { arguments = bundleOf("year" to plans.first { it.period == SubscriptionPeriod.YEAR }, "detail" to monthly) }
        sheet.show(activity.supportFragmentManager, null)
        SaleTestWiring.idle()
        val root = sheet.requireView()
        assertEquals(activity.getString(R.string.price_month, monthly.price + " " + monthly.currency), root.findViewById<TextView>(R.id.title)!!.text.toString())

        root.findViewById<TextView>(R.id.purchase)!!.performClick()
        SaleTestWiring.idle()
        assertEquals(BillingVM.PurchaseSubscriptionState.BillingUnavailable, activity.getViewModel<BillingVM>().purchaseSubscriptionState.value)
    }
}
