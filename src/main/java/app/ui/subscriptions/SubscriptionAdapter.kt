/*
 * Lists subscription offers in a RecyclerView and lets the user pick one offer they have not
 * bought yet. setSubscriptions keeps only the LOW variant, puts the first purchased offer at the
 * top and preselects the first favourite among the rest. Each view holder fills its row through
 * the private text helpers and then updateRowViews. updateRowViews makes a purchased row static
 * and turns any other row into a clickable choice. A click stores the row's detail in
 * selectedDetail, which callers read, and rebinds every row so only that row shows as selected.
 * Each call to setSubscriptions replaces the selection again.
 */
package app.ui.subscriptions

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Paint
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.FrameStatusBinding
import cz.talsator.monitoring.R
import cz.talsator.monitoring.core.models.SubscriptionDetail
import cz.talsator.monitoring.core.models.SubscriptionPeriod
import cz.talsator.monitoring.core.models.SubscriptionVariant
import java.text.DecimalFormatSymbols
import java.text.NumberFormat
import java.util.Currency

internal class SubscriptionAdapter(private val context: Context) :
    RecyclerView.Adapter<SubscriptionAdapter.SubscriptionViewHolder>() {
    /**
     * Created once in init and reused to inflate every row.
     */
    private val inflater: LayoutInflater
    /**
     * Rows in display order, replaced as a whole by setSubscriptions.
     */
    private var details = emptyList<SubscriptionDetail>()

    /**
     * Changed only by setSubscriptions and row clicks, and null when no favourite is left and
     * nothing has been tapped.
     */
    var selectedDetail: SubscriptionDetail? = null
        private set

    init {
        inflater = LayoutInflater.from(context)
    }

    override fun getItemCount() = details.size

    override fun onBindViewHolder(holder: SubscriptionViewHolder, position: Int) {
        holder.bind(details[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SubscriptionViewHolder {
        val views = FrameStatusBinding.inflate(inflater, parent, false)
        return SubscriptionViewHolder(views)
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setSubscriptions(subscriptions: List<SubscriptionDetail>) {
        // Offers of any other variant are dropped before anything is shown.
        val scrambledSubscriptions = subscriptions.filter { it.variant == SubscriptionVariant.LOW }
        // Only the first purchased entry goes to the top, and any other purchased entry with a
        // different id stays among the standard rows.
        val purchasedSubscription = scrambledSubscriptions.firstOrNull { it.isPurchased }
        val standardSubscriptions = scrambledSubscriptions.filter { it.id != purchasedSubscription?.id }
        // the purchased subscription, if any, is listed first
        details = listOfNotNull(purchasedSubscription) + standardSubscriptions
        // The default choice skips the purchased row, so a purchased favourite is never
        // preselected.
        selectedDetail = standardSubscriptions.firstOrNull { it.isFavourite }
        // Every row is rebound because both the row count and the selection may have changed.
        notifyDataSetChanged()
    }

    /**
     * Integer division drops fractions before formatting, so 4_990_000 micros in EUR becomes 4,
     * and in a comma locale "4,00 €" is trimmed to "4 €". Both the format and the separator follow
     * the default locale.
     */
    private fun formatCurrency(priceMicros: Long, currency: String): String {
        val instance = NumberFormat.getCurrencyInstance()
        instance.currency = Currency.getInstance(currency)
        val price = instance.format(priceMicros / 1_000_000)
        val decimalSeparator = DecimalFormatSymbols.getInstance().decimalSeparator
        return price.replace("${decimalSeparator}00", "")
    }

    private fun setDiscountText(textView: TextView, detail: SubscriptionDetail) {
        // Without an explicit full price, the price is derived from the discount percent, so a
        // price of 3_000_000 at 25 gives 100*3_000_000/75 = 4_000_000.
        val fullPrice = detail.fullPurchaseMicros
            ?: (100 * detail.priceMicros / (100 - detail.discount))
        // Only weekly and yearly offers get text, and other periods clear it.
        val text = when (detail.period) {
            SubscriptionPeriod.WEEK -> textView.context.getString(
                R.string.subscriptions_discount_week,
                formatCurrency(fullPrice, detail.currency),
            )
            SubscriptionPeriod.YEAR -> textView.context.getString(
                R.string.subscriptions_discount_year,
                formatCurrency(fullPrice, detail.currency),
            )
            else -> null
        }
        textView.text = text
        // The strike-through is added to the existing flags whatever the period, so it stays set
        // on recycled views.
        textView.paintFlags = (textView.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG)
    }

    private fun setTitleText(textView: TextView, detail: SubscriptionDetail) {
        textView.text = when (detail.period) {
            SubscriptionPeriod.WEEK -> context.getString(R.string.subscriptions_week_title)
            SubscriptionPeriod.MONTH -> context.getString(R.string.subscriptions_month_title)
            SubscriptionPeriod.YEAR -> {
                // A purchased plan counts as bought on a platform only when productPlatform is
                // known.
                val isPurchasedOnPlatform = detail.isPurchased && detail.productPlatform != null

                // For example, a yearly plan with freeTrialDays 7 that is not bought on a platform
                // gets the trial title with "7". A zero trial gets the plain yearly title.
                if (detail.freeTrialDays != 0 && !isPurchasedOnPlatform) {
                    context.getString(R.string.subscriptions_year_with_trial_title, "${detail.freeTrialDays}")
                } else {
                    context.getString(R.string.subscriptions_year_title)
                }
            }
        }
    }

    private fun setSubtitleText(textView: TextView, detail: SubscriptionDetail) {
        textView.text = when (detail.period) {
            // Monthly offers get no subtitle.
            SubscriptionPeriod.WEEK -> context.getString(R.string.subscriptions_week_subtitle)
            SubscriptionPeriod.YEAR -> context.getString(R.string.subscriptions_year_subtitle)
            else -> null
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun updateRowViews(
        container: ViewGroup,
        price: TextView,
        checkbox: ImageView,
        purchasedIcon: ImageView,
        discount: TextView,
        subscriptionDetail: SubscriptionDetail
    ) {
        // A purchased row shows only its purchased icon, and every other row shows discount,
        // checkbox and price instead.
        purchasedIcon.setVisibility(if (subscriptionDetail.isPurchased) VISIBLE else GONE)
        discount.setVisibility(if (!subscriptionDetail.isPurchased) VISIBLE else GONE)
        checkbox.setVisibility(if (!subscriptionDetail.isPurchased) VISIBLE else GONE)
        price.setVisibility(if (!subscriptionDetail.isPurchased) VISIBLE else GONE)
        if (subscriptionDetail.isPurchased) {
            container.setBackgroundResource(R.drawable.subscriptions_background_active)
            // A purchased row gives no touch feedback and takes no clicks, so it can never become
            // selectedDetail by tapping.
            container.setForeground(null)
            container.setOnClickListener(null)
        } else {
            // Selection is decided by equality with the stored detail, not by position.
            val isSelected = subscriptionDetail == selectedDetail
            checkbox.setSelected(isSelected)
            container.setSelected(isSelected)
            // The theme's selectableItemBackground is resolved to give a selectable row its ripple
            // foreground.
            val value = TypedValue()
            context.theme.resolveAttribute(android.R.attr.selectableItemBackground, value, true)
            container.setForeground(ContextCompat.getDrawable(context, value.resourceId))
            container.setOnClickListener {
                selectedDetail = subscriptionDetail
                // Rebinding every row deselects the row that was selected before.
                notifyDataSetChanged()
            }
        }
    }

    /**
     * Wraps one inflated FrameStatusBinding row.
     */
    internal inner class SubscriptionViewHolder(private val views: FrameStatusBinding) :
        RecyclerView.ViewHolder(views.root) {
        fun bind(subscriptionDetail: SubscriptionDetail) {
            setTitleText(views.title, subscriptionDetail)
            setSubtitleText(views.subtitle, subscriptionDetail)
            views.price.text = formatCurrency(subscriptionDetail.priceMicros, subscriptionDetail.currency)
            setDiscountText(views.discount, subscriptionDetail)
            // The favourite badge is shown whether or not the row is purchased.
            views.favorite.setVisibility(if (subscriptionDetail.isFavourite) VISIBLE else GONE)
            updateRowViews(views.subscription, views.price, views.checkbox, views.iconPurchased, views.discount, subscriptionDetail)
            // This runs after updateRowViews, so a disabled row still keeps its listener but a
            // disabled view does not deliver clicks.
            views.subscription.setEnabled(subscriptionDetail.isEnabled)
        }
    }
}
