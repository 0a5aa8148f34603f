package cz.talsator.monitoring.ui.billing

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import app.mapper2.parseOnetimeDetails
import com.android.billingclient.api.BillingClient.ProductType
import com.android.billingclient.api.PlayBillingStandIn
import cz.talsator.monitoring.R
import cz.talsator.monitoring.core.mappers.parseSubscriptionDetails
import cz.talsator.monitoring.device.billing.BillingImpl
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.async
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import cz.talsator.monitoring.TestWiring

// The Subscription tab's price list, built from the Play Billing stand-in's offers.
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class PurchaseAdapterTest {

    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
    private var clicked: Any? = null
    private val adapter = PurchaseAdapter(activity, { clicked = it }, { clicked = it })

    @Before fun logs() { startKoin { modules(TestWiring.logModule) } }

    @After fun unpaid() { PlayBillingStandIn.paid.clear(); stopKoin() }

    @OptIn(ExperimentalCoroutinesApi::class)
    private fun loadList() {
        val billing = BillingImpl(activity) { PlayBillingStandIn(it) }
        val job = CoroutineScope(Dispatchers.Main).async {
            billing.restorePurchases()
            val products = billing.queryProductDetails(listOf("lifetime_premium_zoomon"), listOf("1m_premium_zoomon", "1y_premium_zoomon")).getOrThrow()
            val owned = billing.loadPurchasedProducts(this).getOrThrow()
            adapter.updateItems(parseSubscriptionDetails(products.subscriptions, owned.subscriptions), parseOnetimeDetails(products.onetimes, owned.onetimes), false)
        }
        while (!job.isCompleted) shadowOf(Looper.getMainLooper()).idle()
        job.getCompleted()
    }

    private fun rows(): List<View> {
        val parent = RecyclerView(activity).apply { layoutManager = androidx.recyclerview.widget.LinearLayoutManager(activity) }
        return (0 until adapter.itemCount).map { position ->
            adapter.onCreateViewHolder(parent, adapter.getItemViewType(position)).also { adapter.onBindViewHolder(it, position) }.itemView
        }
    }

    private fun View.texts(): List<String> = when (this) {
        is TextView -> listOf(text.toString())
        is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).texts() }
        else -> emptyList()
    }

    @Test fun `unpaid - offers listed under the non-premium title, a row click buys that plan`() {
        loadList()
        val texts = rows().flatMap { it.texts() }
        assertTrue(activity.getString(R.string.purchases_screen_non_premium_title) in texts)
        assertFalse(activity.getString(R.string.purchases_screen_current_purchases_title) in texts)
        assertTrue(activity.getString(R.string.purchase_price_per_year, "4.99 USD") in texts)
        assertTrue(activity.getString(R.string.purchase_price_per_month, "4.99 USD") in texts)
        assertTrue("${activity.getString(R.string.purchase_onetime_lifetime)} 4.99 USD" in texts)
        val yearly = rows().first { activity.getString(R.string.purchase_price_per_year, "4.99 USD") in it.texts() }
        cz.talsator.monitoring.databinding.ItemBillingSubscriptionBinding.bind(yearly).subscription.performClick()
        assertEquals("1y_premium_zoomon", (clicked as? cz.talsator.monitoring.core.models.SubscriptionDetail)?.id)
    }

    @Test fun `paid by the test - the yearly plan shows under current purchases`() {
        PlayBillingStandIn.paid["1y_premium_zoomon"] = ProductType.SUBS
        loadList()
        val texts = rows().flatMap { it.texts() }
        val current = texts.indexOf(activity.getString(R.string.purchases_screen_current_purchases_title))
        assertTrue(current >= 0)
        assertTrue(texts.indexOf(activity.getString(R.string.purchase_price_per_year, "4.99 USD")) > current)
    }
}
