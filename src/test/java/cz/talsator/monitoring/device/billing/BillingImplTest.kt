package cz.talsator.monitoring.device.billing

import android.app.Activity
import androidx.test.core.app.ApplicationProvider
import com.android.billingclient.api.BillingClient.ProductType
import com.android.billingclient.api.PlayBillingStandIn
import cz.talsator.monitoring.core.mappers.parseSubscriptionDetails
import cz.talsator.monitoring.core.models.SubscriptionPeriod
import cz.talsator.monitoring.device.exceptions.BillingUnavailableException
import android.os.Looper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.async
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import cz.talsator.monitoring.TestWiring

// Below the screens: the program's Play Billing wrapper over the unpaid stand-in client.
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class BillingImplTest {

    private val billing = BillingImpl(ApplicationProvider.getApplicationContext()) { PlayBillingStandIn(it) }

    // The wrapper launches the Play flow on the main thread, which is the test thread here.
    @OptIn(ExperimentalCoroutinesApi::class)
    private fun <T> onMain(block: suspend CoroutineScope.() -> T): T {
        val job = CoroutineScope(Dispatchers.Main).async(block = block)
        while (!job.isCompleted) shadowOf(Looper.getMainLooper()).idle()
        return job.getCompleted()
    }

    @Before fun logs() { startKoin { modules(TestWiring.logModule) } }

    @After fun unpaid() { PlayBillingStandIn.paid.clear(); stopKoin() }

    @Test fun `unpaid - price list from product details, nothing owned, purchase refused`() = onMain {
        assertTrue(billing.restorePurchases().isSuccess)
        val products = billing.queryProductDetails(listOf("lifetime_premium_zoomon"), listOf("1m_premium_zoomon", "1y_premium_zoomon")).getOrThrow()
        val plans = parseSubscriptionDetails(products.subscriptions)
        assertEquals(listOf(SubscriptionPeriod.YEAR), plans.filter { it.isFavourite && !it.isPurchased }.map { it.period })
        assertEquals("4.99", plans.first().price)
        assertTrue(billing.loadPurchasedProducts(this).getOrThrow().let { it.onetimes.isEmpty() && it.subscriptions.isEmpty() })
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val bought = billing.launchPurchaseFlow(activity, products.onetimes.first(), this)
        assertEquals(BillingUnavailableException, bought.exceptionOrNull())
    }

    @Test fun `paid by the test - purchase succeeds, acknowledgement marks the receipt, debug consume removes it`() = onMain {
        PlayBillingStandIn.paid["1y_premium_zoomon"] = ProductType.SUBS
        PlayBillingStandIn.paid["lifetime_premium_zoomon"] = ProductType.INAPP
        billing.restorePurchases()
        val yearly = billing.queryProductDetails(emptyList(), listOf("1y_premium_zoomon")).getOrThrow().subscriptions.first()
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val purchase = billing.launchSubscriptionChange(activity, yearly, "token-1y_premium_zoomon", null, this).getOrThrow()
        assertEquals(listOf("1y_premium_zoomon"), purchase.products)
        assertTrue(billing.acknowledgePurchase(purchase).getOrThrow().contains("\"acknowledged\":true"))
        val owned = billing.loadPurchasedProducts(this).getOrThrow()
        assertEquals(listOf("lifetime_premium_zoomon"), owned.onetimes.flatMap { it.products })
        assertTrue(billing.verifyPurchase(owned.onetimes.first(), this).isSuccess)
        assertTrue(billing.loadPurchasedProducts(this).getOrThrow().onetimes.isEmpty())
    }
}
