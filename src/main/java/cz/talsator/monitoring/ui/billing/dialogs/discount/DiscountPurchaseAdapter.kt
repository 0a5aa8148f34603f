/*
 * Shows the discounted (LOW variant) subscriptions as a selectable list, with any purchased plan
 * pinned first. submitSubscriptions filters and orders the list and preselects a favourite. Each
 * row's bind fills in the title, subtitle, price and struck-through full price, then
 * applyItemState sets visibility and click handling. Clicking an unpurchased row stores it in
 * selectedSubscription and rebinds every row, so rows share the subscriptions and
 * selectedSubscription state.
 */
package cz.talsator.monitoring.ui.billing.dialogs.discount

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Paint
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView

import cz.gartelix.lois.R
import cz.talsator.monitoring.core.models.SubscriptionDetail
import cz.talsator.monitoring.core.models.SubscriptionPeriod
import cz.talsator.monitoring.core.models.SubscriptionVariant
import cz.talsator.monitoring.databinding.ItemBillingDiscountSubscriptionBinding

import java.text.DecimalFormatSymbols
import java.text.NumberFormat
import java.util.Currency

class DiscountPurchaseAdapter(
    private val context: Context
) : RecyclerView.Adapter<DiscountPurchaseAdapter.SubscriptionHolder>() {

    private val inflater = LayoutInflater.from(context)

    /**
     * Replaced as a whole by submitSubscriptions and never edited in place.
     */
    private var subscriptions = emptyList<SubscriptionDetail>()
    /**
     * Only ever set to an unpurchased plan, either the preselected favourite or a clicked row. It
     * stays null when no favourite exists and nothing has been clicked.
     */
    var selectedSubscription: SubscriptionDetail? = null
        private set

    @SuppressLint("NotifyDataSetChanged")
    fun submitSubscriptions(subscriptions: List<SubscriptionDetail>) {
        // Plans of any other variant are dropped before ordering.
        val discounts = subscriptions.filter { it.variant == SubscriptionVariant.LOW }

        // If several plans are purchased, only the first one found is moved to the front.
        val purchasedPlan = discounts.firstOrNull { subscription ->
            subscription.isPurchased
        }

        // Plans are excluded by id rather than by equality, so any plan sharing the purchased
        // plan's id is left out. For example, LOW plans [A, B(purchased), C] become [B, A, C].
        val otherPlans = discounts.filter { subscription ->
            subscription.id != purchasedPlan?.id
        }

        this.subscriptions = listOfNotNull(purchasedPlan) + otherPlans

        // This replaces any earlier selection, including one the user clicked, with the first
        // favourite unpurchased plan, or null.
        selectedSubscription = otherPlans.find { subscription ->
            subscription.isFavourite
        }

        // A full rebind is used because both the order and the selection may change.
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = subscriptions.size

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): SubscriptionHolder {
        val binding = ItemBillingDiscountSubscriptionBinding.inflate(inflater, parent, false)
        return SubscriptionHolder(binding)
    }

    override fun onBindViewHolder(
        holder: SubscriptionHolder,
        position: Int
    ) {
        holder.bind(subscriptions[position])
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun applyItemState(
        container: ViewGroup,
        price: TextView,
        checkbox: ImageView,
        purchasedIcon: ImageView,
        discount: TextView,
        subscriptionDetail: SubscriptionDetail,
    ) {
        // A purchased row shows only its icon; the discount, checkbox and price are hidden.
        purchasedIcon.isVisible = subscriptionDetail.isPurchased
        discount.isVisible = !subscriptionDetail.isPurchased
        checkbox.isVisible = !subscriptionDetail.isPurchased
        price.isVisible = !subscriptionDetail.isPurchased

        // Holders are recycled, so a purchased row must clear the foreground and click listener a
        // previous unpurchased binding may have left.
        if (subscriptionDetail.isPurchased) {
            container.setBackgroundResource(R.drawable.bg_billing_item_purchased)
            container.foreground = null
            container.setOnClickListener(null)
        } else {
            // Compared with ==, so SubscriptionDetail's equals decides which row shows as checked.
            val isSelected = subscriptionDetail == selectedSubscription

            checkbox.isSelected = isSelected
            container.isSelected = isSelected

            // Resolves the theme's selectableItemBackground drawable, which gives the row touch
            // feedback.
            val outValue = TypedValue()
            context.theme.resolveAttribute(android.R.attr.selectableItemBackground, outValue, true)

            container.foreground = ContextCompat.getDrawable(context, outValue.resourceId)
            // Rebinding every row lets the previously selected row clear its checked state.
            container.setOnClickListener {
                selectedSubscription = subscriptionDetail
                notifyDataSetChanged()
            }
        }
    }

    private fun bindPlanName(
        textView: TextView,
        detail: SubscriptionDetail
    ) {
        val title = when (detail.period) {
            SubscriptionPeriod.WEEK -> {
                context.getString(R.string.weekly_plan)
            }

            SubscriptionPeriod.MONTH -> {
                context.getString(R.string.monthly_plan)
            }

            SubscriptionPeriod.YEAR -> {
                // True only for a purchased plan that has a productPlatform.
                val isAndroidSubscription = detail.isPurchased && detail.productPlatform != null

                // Trial title only when the plan has trial days and isn't a purchased platform subscription
                val playRateTrial = detail.freeTrialDays != 0 && !isAndroidSubscription

                if (!playRateTrial) {
                    context.getString(R.string.yearly_plan)
                } else {
                    // For example, freeTrialDays = 7 is passed to the string as "7".
                    context.getString(R.string.days_trial_version, detail.freeTrialDays.toString())
                }
            }
        }

        textView.text = title
    }

    private fun bindPlanInfo(
        textView: TextView,
        detail: SubscriptionDetail
    ) {
        // A MONTH plan gets null, which clears any subtitle left from a recycled row.
        val description = when (detail.period) {
            SubscriptionPeriod.WEEK -> context.getString(R.string.discount_weekly_plan_info)
            SubscriptionPeriod.YEAR -> context.getString(R.string.discount_yearly_plan_info)
            else -> null
        }

        textView.text = description
    }

    private fun applyStrikePrice(
        textView: TextView,
        detail: SubscriptionDetail
    ) {
        // When no full price is given, it is derived from the discount percent. For example,
        // priceMicros 3_000_000 with discount 40 gives 100*3_000_000/60 = 5_000_000.
        val fullPurchase = detail.fullPurchaseMicros
            ?: (100L * detail.priceMicros / (100L - detail.discount))

        val description = when (detail.period) {
            SubscriptionPeriod.WEEK -> {
                textView.context.getString(
                    R.string.discount_standart_price_week,
                    formatCurrency(fullPurchase, detail.currency)
                )
            }

            SubscriptionPeriod.YEAR -> {
                textView.context.getString(
                    R.string.discount_standart_price_year,
                    formatCurrency(fullPurchase, detail.currency)
                )
            }

            else -> null
        }
        textView.text = description
        // The strike flag is OR'd onto the existing flags, so it stays set across rebinds.
        textView.paintFlags = textView.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
    }

    private fun formatCurrency(priceMicros: Long, currency: String): String {
        // Integer division drops the fraction, so 4_990_000 micros formats as 4 whole units.
        val invoicePrice = priceMicros / 1000000
        // Uses the default locale's currency format with the given ISO currency code.
        // Currency.getInstance throws IllegalArgumentException for an unknown code.
        val currencyFormat = NumberFormat.getCurrencyInstance().apply {
            this.currency = Currency.getInstance(currency)
        }
        val price = currencyFormat.format(invoicePrice)
        // Strips a zero fraction built from the locale's separator, so "$5.00" becomes "$5".
        return price.replace("${DecimalFormatSymbols.getInstance().decimalSeparator}00", "")
    }

    inner class SubscriptionHolder(
        private val binding: ItemBillingDiscountSubscriptionBinding,
    ) : RecyclerView.ViewHolder(binding.root) {

        /**
         * Texts are set first, then applyItemState sets visibility and clicks, and isEnabled is
         * applied last.
         */
        fun bind(detail: SubscriptionDetail) {
            bindPlanName(binding.title, detail)
            bindPlanInfo(binding.subtitle, detail)

            val price = formatCurrency(detail.priceMicros, detail.currency)
            binding.price.text = price

            applyStrikePrice(binding.discount, detail)

            // The favourite badge depends only on isFavourite, whether or not the plan is
            // purchased.
            binding.favorite.isVisible = detail.isFavourite

            applyItemState(
                container = binding.subscription,
                price = binding.price,
                checkbox = binding.checkbox,
                purchasedIcon = binding.iconPurchased,
                discount = binding.discount,
                subscriptionDetail = detail
            )

            binding.subscription.isEnabled = detail.isEnabled
        }
    }
}
