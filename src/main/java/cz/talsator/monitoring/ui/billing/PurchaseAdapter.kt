/*
 * Builds the purchases screen as one flat RecyclerView list of section titles, platform subtitles,
 * dividers, promo-code, subscription and one-time cards. updateItems sorts the incoming details
 * into buckets by purchase state and platform, fills items in a fixed section order, and then
 * refreshes the whole list. getItemViewType maps each PurchaseItem to a CellType int,
 * onCreateViewHolder inflates the matching layout for that int, and onBindViewHolder casts the
 * item by holder class. Cards that are not yet purchased get a ripple and a click listener that
 * calls onSubscriptionClicked or onOnetimeClicked; purchased and promo cards get neither.
 */
package cz.talsator.monitoring.ui.billing

import android.annotation.SuppressLint
import android.content.Context
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.textview.MaterialTextView
import cz.talsator.monitoring.R
import cz.talsator.monitoring.core.models.OnetimeDetail
import cz.talsator.monitoring.core.models.PromoCodeDetail
import cz.talsator.monitoring.core.models.SubscriptionDetail
import cz.talsator.monitoring.core.models.SubscriptionPeriod
import cz.talsator.monitoring.core.models.SubscriptionVariant
import cz.talsator.monitoring.device.models.ProductPlatform
import cz.talsator.monitoring.databinding.ItemBillingSubscriptionBinding
import cz.talsator.monitoring.databinding.ItemBillingSubtitleBinding
import cz.talsator.monitoring.databinding.ItemBillingOnetimeBinding
import cz.talsator.monitoring.databinding.ItemBillingTitleBinding
import app.ui.binding.RootViewBinding
import timber.log.Timber

class PurchaseAdapter(
    private val context: Context,
    private val onSubscriptionClicked: (SubscriptionDetail) -> Unit,
    private val onOnetimeClicked: (OnetimeDetail) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val inflater = LayoutInflater.from(context)
    /**
     * Backs getItemCount, getItemViewType and onBindViewHolder; it is changed only by updateItems,
     * which clears and refills it before notifying.
     */
    private val items = mutableListOf<PurchaseItem>()

    /**
     * The when covers every PurchaseItem subtype, so a new subtype will not compile until it is
     * mapped to a CellType here.
     */
    override fun getItemViewType(position: Int) = when (items[position]) {
        is PurchaseItem.Title -> CellType.TITLE_TEXT
        is PurchaseItem.Subtitle -> CellType.SUBTITLE_TEXT
        is PurchaseItem.Subscription -> CellType.SUBSCRIPTION
        is PurchaseItem.Onetime -> CellType.ONETIME
        is PurchaseItem.PromoCode -> CellType.PROMO_CODE
        PurchaseItem.Divider -> CellType.DIVIDER
    }

    override fun getItemCount() = items.size

    @SuppressLint("NotifyDataSetChanged")
    fun updateItems(
        subscriptionDetails: List<SubscriptionDetail>,
        onetimeDetails: List<OnetimeDetail>,
        isDiscountCountry: Boolean,
        promoCodeDetail: PromoCodeDetail? = null,
    ) {
        Timber.d("Subscriptions details: $subscriptionDetails")
        // The list is rebuilt from scratch on each call, so details left out of the arguments
        // disappear from the screen.
        items.clear()
        val nonPremiumItems = mutableListOf<PurchaseItem>()
        val purchasedItems = mutableListOf<PurchaseItem>()
        val purchasedIosItems = mutableListOf<PurchaseItem>()
        val purchasedSubscriptions = mutableListOf<PurchaseItem.Subscription>()
        val purchasedIosSubscriptions = mutableListOf<PurchaseItem.Subscription>()
        val purchasedPregnancyItems = mutableListOf<PurchaseItem>()
        val nonPurchasedPregnancyItems = mutableListOf<PurchaseItem>()
        for (detail in subscriptionDetails) {
            when {
                // Any purchase with a non-null productPlatform goes to purchasedIosSubscriptions,
                // whatever that platform is; purchases with a null platform go to
                // purchasedSubscriptions.
                detail.isPurchased && detail.productPlatform != null -> {
                    purchasedIosSubscriptions.add(PurchaseItem.Subscription(detail))
                }

                detail.isPurchased -> {
                    purchasedSubscriptions.add(PurchaseItem.Subscription(detail))
                }

                else -> {
                    // An unpurchased subscription is offered only if its variant matches the
                    // country: LOW in discount countries and FULL elsewhere. Any other variant is
                    // dropped.
                    if (isDiscountCountry) {
                        if (detail.variant == SubscriptionVariant.LOW) {
                            nonPremiumItems.add(PurchaseItem.Subscription(detail))
                        }
                    } else {
                        if (detail.variant == SubscriptionVariant.FULL) {
                            nonPremiumItems.add(PurchaseItem.Subscription(detail))
                        }
                    }
                }
            }
        }
        for (detail in onetimeDetails.filterNot { it.isBabyTracker }) {
            when {
                detail.isPurchased && detail.productPlatform != null -> {
                    purchasedIosItems.add(PurchaseItem.Onetime(detail))
                }

                detail.isPurchased -> {
                    purchasedItems.add(PurchaseItem.Onetime(detail))
                }

                else -> {
                    nonPremiumItems.add(PurchaseItem.Onetime(detail))
                }
            }
        }
        // Baby-tracker one-time products are sorted after the others, so within each purchased
        // bucket the regular products come first.
        for (detail in onetimeDetails.filter { it.isBabyTracker }) {
            when {
                detail.isPurchased && detail.productPlatform != null -> {
                    purchasedIosItems.add(PurchaseItem.Onetime(detail))
                }

                detail.isPurchased -> {
                    purchasedItems.add(PurchaseItem.Onetime(detail))
                }

                else -> {
                    nonPurchasedPregnancyItems.add(PurchaseItem.Onetime(detail))
                }
            }
        }

        // For each purchased LOW subscription, the first unpurchased offer with the same period is
        // removed. For example, a purchased LOW MONTH with offers FULL MONTH and FULL YEAR leaves
        // only FULL YEAR. nonPurchasedSubscriptions is taken once before the loop, so a second
        // purchased LOW with the same period finds the same detail, and its remove does nothing.
        if (purchasedSubscriptions.isNotEmpty()) {
            val cancelledPurchases = purchasedSubscriptions.filter {
                it.detail.variant == SubscriptionVariant.LOW
            }
            val nonPurchasedSubscriptions = nonPremiumItems.filterIsInstance<PurchaseItem.Subscription>()
            // Drop the offer for each period that already has a purchased LOW variant
            for (item in cancelledPurchases) {
                val cancelledPeriod = item.detail.period
                val search = nonPurchasedSubscriptions.find { it.detail.period == cancelledPeriod }?.detail
                if (search != null) {
                    // The new wrapper equals the listed one because value classes compare by their
                    // wrapped value, and search is the very detail found in the list.
                    nonPremiumItems.remove(PurchaseItem.Subscription(search))
                }
            }
            items.add(PurchaseItem.Title(R.string.purchases_screen_current_purchases_title))
            items.add(PurchaseItem.Divider)
            items.addAll(purchasedSubscriptions)
        }

        if (purchasedItems.isNotEmpty()) {
            items.addAll(purchasedItems)
        }
        if (purchasedIosItems.isNotEmpty()) {
            items.addAll(purchasedIosItems)
        }
        if (promoCodeDetail != null) {
            if (!items.contains(PurchaseItem.Title(R.string.purchases_screen_current_purchases_title))) {
                items.add(PurchaseItem.Title(R.string.purchases_screen_current_purchases_title))
            }
            items.add(PurchaseItem.PromoCode(promoCodeDetail))
        }
        if (purchasedIosSubscriptions.isNotEmpty()) {
            // Owning any platform-bound subscription hides every offer, both subscriptions and
            // one-time products.
            nonPremiumItems.clear()
            items.add(PurchaseItem.Title(R.string.purchases_screen_current_purchases_title))
            items.addAll(purchasedIosSubscriptions)
            // One subtitle per platform-bound subscription is appended after all of those cards
            // rather than next to each one. Platforms not listed fall to continue and get no
            // subtitle.
            for (sub in purchasedIosSubscriptions) {
                val platformSubtitle = when (sub.detail.productPlatform) {
                    ProductPlatform.PLATFORM_ANDROID -> R.string.purchases_screen_in_app_order_android
                    ProductPlatform.PLATFORM_IOS, ProductPlatform.PLATFORM_IOS_LOCAL -> R.string.purchases_screen_in_app_order_ios
                    ProductPlatform.PLATFORM_WEB, ProductPlatform.PLATFORM_PAYPAL -> R.string.purchases_screen_in_app_order_web
                    else -> continue
                }
                items.add(PurchaseItem.Subtitle(platformSubtitle))
            }
        }
        // The offers section is set apart by two dividers before its title and one divider after
        // it.
        if (nonPremiumItems.isNotEmpty()) {
            items.add(PurchaseItem.Divider)
            items.add(PurchaseItem.Divider)
            items.add(PurchaseItem.Title(R.string.purchases_screen_non_premium_title))
            items.add(PurchaseItem.Divider)
            items.addAll(nonPremiumItems)
        }
        if (purchasedPregnancyItems.isNotEmpty()) {
            items.add(PurchaseItem.Divider)
            items.add(PurchaseItem.Divider)
            items.add(PurchaseItem.Title(R.string.pregnancy_tracker_tab))
            items.addAll(purchasedPregnancyItems)
        }
        // The whole list is replaced without diffing, so a full data-set refresh is used.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(
        parent: ViewGroup, viewType: Int,
    ): RecyclerView.ViewHolder {
        // PROMO_CODE reuses the subscription card layout. A view type outside CellType throws.
        return when (viewType) {
            CellType.TITLE_TEXT -> TitleViewHolder(ItemBillingTitleBinding.inflate(inflater, parent, false))
            CellType.SUBSCRIPTION -> SubscriptionViewHolder(
                ItemBillingSubscriptionBinding.inflate(
                    inflater, parent, false
                )
            )

            CellType.ONETIME -> OnetimeViewHolder(ItemBillingOnetimeBinding.inflate(inflater, parent, false))
            CellType.DIVIDER -> DividerViewHolder(RootViewBinding.inflate(inflater, parent, false))
            CellType.PROMO_CODE -> PromoCodeViewHolder(
                ItemBillingSubscriptionBinding.inflate(inflater, parent, false)
            )

            CellType.SUBTITLE_TEXT -> SubtitleViewHolder(
                ItemBillingSubtitleBinding.inflate(
                    inflater, parent, false
                )
            )

            else -> throw(Exception("Unsupported type of item."))
        }
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
    ) {
        // Each cast holds because getItemViewType and onCreateViewHolder pair every item type with
        // exactly one holder class. DividerViewHolder matches no branch, so nothing is bound for
        // dividers.
        val item = items[position]
        when (holder) {
            is TitleViewHolder -> {
                item as PurchaseItem.Title
                holder.bind(item.textRes)
            }

            is PromoCodeViewHolder -> {
                item as PurchaseItem.PromoCode
                holder.bind(item.detail.name)
            }

            is SubscriptionViewHolder -> {
                item as PurchaseItem.Subscription
                holder.bind(item.detail)
            }

            is OnetimeViewHolder -> {
                item as PurchaseItem.Onetime
                holder.bind(item.detail)
            }

            is SubtitleViewHolder -> {
                item as PurchaseItem.Subtitle
                holder.bind(item.textRes)
            }
        }
    }

    /**
     * Every card item is a value class around a single value, so two items are equal when their
     * wrapped values are equal. updateItems uses this in remove and contains.
     */
    sealed interface PurchaseItem {
        @JvmInline
        value class Title(@param:StringRes val textRes: Int) : PurchaseItem

        @JvmInline
        value class PromoCode(val detail: PromoCodeDetail) : PurchaseItem

        @JvmInline
        value class Subscription(val detail: SubscriptionDetail) : PurchaseItem

        @JvmInline
        value class Onetime(val detail: OnetimeDetail) : PurchaseItem

        @JvmInline
        value class Subtitle(@param:StringRes val textRes: Int) : PurchaseItem

        /**
         * A single shared instance serves every divider row.
         */
        data object Divider : PurchaseItem
    }

    inner class DividerViewHolder(views: RootViewBinding) :
        RecyclerView.ViewHolder(views.root)

    inner class OnetimeViewHolder(private val binding: ItemBillingOnetimeBinding) :
        RecyclerView.ViewHolder(binding.root) {
        /**
         * The title depends on two flags: baby-tracker products get the active or the plain
         * pregnancy text depending on isPurchased, and other products get the one-time text.
         */
        fun bind(item: OnetimeDetail) = with(binding) {
            title.setText(
                context.getString(
                    if (item.isBabyTracker) {
                        if (item.isPurchased) {
                            R.string.purchase_pregnancy_subtitle_active
                        } else {
                            R.string.purchase_pregnancy_subtitle
                        }
                    } else {
                        R.string.purchase_onetime_subtitle
                    }
                )
            )

            if (item.productPlatform == null) {
                subtitle.bindOnetimeSubtitle(item)
            }
            // Also sets the card background, ripple and click listener according to the purchase
            // state.
            onetime.bindOnetimeIcons(iconPurchased, productIcon, item)
            babyTracker.isVisible = item.isBabyTracker
            onetime.isEnabled = item.isEnabled
        }
    }

    inner class PromoCodeViewHolder(private val binding: ItemBillingSubscriptionBinding) :
        RecyclerView.ViewHolder(binding.root) {
        /**
         * The promo card is made to look purchased and is made inert: the check icon is shown, and
         * the ripple and click listener are removed.
         */
        fun bind(item: String) = with(binding) {
            title.text = context.getString(R.string.redemption_code_subtitle)
            subtitle.text = item
            iconPurchased.isVisible = true
            binding.root.foreground = null
            binding.root.setOnClickListener(null)
        }
    }

    inner class SubscriptionViewHolder(private val binding: ItemBillingSubscriptionBinding) :
        RecyclerView.ViewHolder(binding.root) {
        /**
         * bindSubscriptionIcons runs after bindFavorite, so on a purchased card its purchased
         * background replaces the favourite background. Unpurchased cards keep the favourite or
         * plain background.
         */
        fun bind(item: SubscriptionDetail) = with(binding) {
            subtitle.bindSubscriptionSubtitle(item)
            title.bindSubscriptionTitle(item)
            discount.bindDiscount(item)
            subscription.bindFavorite(favorite, item)
            subscription.bindSubscriptionIcons(iconPurchased, discount, item)
            subscription.isEnabled = item.isEnabled
        }
    }

    inner class SubtitleViewHolder(private val binding: ItemBillingSubtitleBinding) :
        RecyclerView.ViewHolder(binding.root) {
        fun bind(@StringRes item: Int) = with(binding) {
            binding.subtitle.text = context.getString(item)
        }
    }

    inner class TitleViewHolder(private val binding: ItemBillingTitleBinding) :
        RecyclerView.ViewHolder(binding.root) {
        fun bind(@StringRes item: Int) = with(binding) {
            title.text = context.getString(item)
        }
    }

    /**
     * These ints are returned by getItemViewType and switched on in onCreateViewHolder, so each
     * value must stay distinct.
     */
    private object CellType {
        const val TITLE_TEXT = 0
        const val SUBSCRIPTION = 1
        const val ONETIME = 2
        const val PROMO_CODE = 3
        const val SUBTITLE_TEXT = 4
        const val DIVIDER = 5
    }

    /**
     * Inside this TextView extension, context is the view's own context. For a discount of 20 the
     * cell text gets "20%", and a discount of zero or less shows the empty string resource.
     */
    private fun TextView.bindDiscount(detail: SubscriptionDetail) {
        text = if (detail.discount <= 0) {
            context.getString(R.string.common_empty)
        } else {
            context.getString(R.string.purchases_screen_cell_discount, "${detail.discount}%")
        }
        setTextColor(
            ContextCompat.getColor(
                context, when (detail.period) {
                    SubscriptionPeriod.WEEK -> R.color.color_error
                    SubscriptionPeriod.MONTH -> R.color.cyan
                    SubscriptionPeriod.YEAR -> R.color.green
                }
            )
        )
    }

    @SuppressLint("SetTextI18n")
    private fun TextView.bindOnetimeSubtitle(detail: OnetimeDetail) {
        // The text is built by concatenation, for example price 9.99 and currency EUR give the
        // lifetime label followed by " 9.99 EUR". Platform-bound products get an empty text.
        text = if (detail.productPlatform == null) {
            "${this@PurchaseAdapter.context.getString(R.string.purchase_onetime_lifetime)} ${detail.price} ${detail.currency}"
        } else {
            ""
        }
    }

    private fun TextView.bindSubscriptionTitle(detail: SubscriptionDetail) {
        setText(
            if (detail.productPlatform == null) {
                // The qualified label picks the adapter's context instead of the TextView's. The
                // per-period format receives "price currency" as its single argument.
                this@PurchaseAdapter.context.getString(
                    when (detail.period) {
                        SubscriptionPeriod.WEEK -> R.string.purchase_price_per_week
                        SubscriptionPeriod.MONTH -> R.string.purchase_price_per_month
                        SubscriptionPeriod.YEAR -> R.string.purchase_price_per_year
                    },
                    "${detail.price} ${detail.currency}",
                )
            } else {
                ""
            }
        )
    }

    private fun TextView.bindSubscriptionSubtitle(detail: SubscriptionDetail) {
        val subtitleText = when (detail.period) {
            SubscriptionPeriod.WEEK -> this@PurchaseAdapter.context.getString(R.string.purchase_subtitle_week)
            SubscriptionPeriod.MONTH -> this@PurchaseAdapter.context.getString(R.string.purchase_subtitle_month)
            // A yearly plan shows the trial text with its day count unless it is a platform-bound
            // purchase or freeTrialDays is 0. For example, 7 trial days are passed to the format
            // as "7".
            SubscriptionPeriod.YEAR -> {
                if (detail.isPurchased && detail.productPlatform != null) {
                    this@PurchaseAdapter.context.getString(R.string.purchase_subtitle_year)
                } else {
                    if (detail.freeTrialDays == 0) {
                        this@PurchaseAdapter.context.getString(R.string.purchase_subtitle_year)
                    } else {
                        this@PurchaseAdapter.context.getString(
                            R.string.purchase_subtitle_trial, detail.freeTrialDays.toString()
                        )
                    }
                }
            }
        }
        setText(subtitleText)
    }

    private fun ViewGroup.bindFavorite(
        button: TextView,
        detail: SubscriptionDetail
    ) {
        // Favourite cards get the active background and a visible popular badge. The badge text is
        // set either way.
        val isFavorite = detail.isFavourite
        setBackgroundResource(
            if (isFavorite) R.drawable.purchases_card_active_background
            else R.drawable.purchases_card_background
        )
        button.isVisible = isFavorite
        button.text = this@PurchaseAdapter.context.getString(R.string.purchases_screen_cell_popular)
    }

    private fun ViewGroup.bindOnetimeIcons(
        purchasedIcon: ImageView,
        productIcon: AppCompatImageView,
        onetimeDetail: OnetimeDetail
    ) {
        // The check icon and the product icon are mutually exclusive, and the product icon shows
        // pregnancy or premium art.
        purchasedIcon.isVisible = onetimeDetail.isPurchased
        productIcon.isVisible = !onetimeDetail.isPurchased
        productIcon.setImageResource(
            if (onetimeDetail.isBabyTracker) R.drawable.ic_pregnancy else R.drawable.ic_premium
        )
        if (onetimeDetail.isPurchased) {
            setBackgroundResource(R.drawable.purchases_card_purchased_background)
            foreground = null
            setOnClickListener(null)
        } else {
            // Resolves the theme's selectableItemBackground attribute into a drawable id, so
            // unpurchased cards show the theme's touch ripple as their foreground.
            val value = TypedValue()
            this@PurchaseAdapter.context.theme.resolveAttribute(
                android.R.attr.selectableItemBackground, value, true
            )
            foreground = ContextCompat.getDrawable(this@PurchaseAdapter.context, value.resourceId)
            setOnClickListener {
                onOnetimeClicked.invoke(onetimeDetail)
            }
        }
    }

    private fun ViewGroup.bindSubscriptionIcons(
        purchasedIcon: ImageView,
        discount: MaterialTextView,
        subscriptionDetail: SubscriptionDetail
    ) {
        // The discount label is hidden once purchased, which overrides the visibility set earlier
        // by the discount binding. Here context is the card's own context.
        val isPurchased = subscriptionDetail.isPurchased
        purchasedIcon.isVisible = isPurchased
        purchasedIcon.setImageResource(R.drawable.ic_subscription)
        discount.isVisible = !isPurchased
        if (isPurchased) {
            setBackgroundResource(R.drawable.purchases_card_purchased_background)
            foreground = null
            setOnClickListener(null)
        } else {
            val value = TypedValue()
            context.theme.resolveAttribute(
                android.R.attr.selectableItemBackground,
                value,
                true
            )
            foreground = ContextCompat.getDrawable(context, value.resourceId)
            setOnClickListener {
                onSubscriptionClicked.invoke(subscriptionDetail)
            }
        }
    }

    private companion object
}
