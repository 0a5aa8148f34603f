/*
 * Renders the account's premium banner: bindBannerState picks an icon and fills two labels from
 * the state, using the two private helpers to turn a subscription period into localized strings.
 * Nothing here observes the view model, so bindBannerState must be called again on each state
 * change.
 */
package cz.talsator.monitoring.ui.views

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import cz.talsator.monitoring.R
import cz.talsator.monitoring.core.models.SubscriptionPeriod
import cz.talsator.monitoring.ui.settings.account.AccountVM
import app.ui.binding.ImageLabelsBinding

class AccountBillingView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Inflated with attachToRoot true, so the layout's views become children of this
     * ConstraintLayout.
     */
    private val binding: ImageLabelsBinding = ImageLabelsBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * Silences lint's format check on the getString call below. Its single argument is the price
     * and currency joined by a space: price 4.99 and currency EUR give 4.99 EUR.
     */
    @SuppressLint("StringFormatInvalid")
    private fun setPeriodPriceText(textView: TextView, period: SubscriptionPeriod, price: String, currency: String) {
        // A when expression without else must cover every SubscriptionPeriod, so a new period will
        // not compile until it gets a string here and in setPeriodText.
        val textId = when (period) {
            SubscriptionPeriod.WEEK -> R.string.is_premium_weekly
            SubscriptionPeriod.MONTH -> R.string.is_premium_monthly
            SubscriptionPeriod.YEAR -> R.string.is_premium_yearly
        }

        textView.text = context.getString(textId, "$price $currency")
    }

    private fun setPeriodText(textView: TextView, period: SubscriptionPeriod) {
        val textId = when (period) {
            SubscriptionPeriod.WEEK -> R.string.weekly
            SubscriptionPeriod.MONTH -> R.string.monthly
            SubscriptionPeriod.YEAR -> R.string.yearly
        }

        textView.text = context.getString(textId)
    }

    fun bindBannerState(state: AccountVM.AccountBannerState) {
        // Set before the branches: only UnknownPremium hides the second label, and that branch
        // writes no text to it.
        binding.secondLabel.isVisible = state !is AccountVM.AccountBannerState.UnknownPremium

        when (state) {
            AccountVM.AccountBannerState.UnknownPremium -> {
                binding.secondIcon.setImageResource(R.drawable.ic_is_premium)
                binding.firstLabel.text = context.getString(R.string.is_premium)
            }
            AccountVM.AccountBannerState.UpgradeToPremium -> {
                binding.secondIcon.setImageResource(R.drawable.ic_upgrade_to_premium)
                binding.firstLabel.text = context.getString(R.string.upgrade_to_premium)
                binding.secondLabel.text = context.getString(R.string.is_not_premium)
            }
            is AccountVM.AccountBannerState.PromoCodePremium -> {
                binding.secondIcon.setImageResource(R.drawable.ic_is_premium)
                binding.firstLabel.text = context.getString(R.string.promocode)
                binding.secondLabel.text = state.name
            }
            is AccountVM.AccountBannerState.SubscriptionPremium -> {
                binding.secondIcon.setImageResource(R.drawable.ic_is_premium)
                setPeriodText(binding.firstLabel, state.period)
                // For a foreign purchase the generic premium text replaces the formatted price, so
                // price and currency go unused.
                if (!state.isForeignPurchase) {
                    setPeriodPriceText(binding.secondLabel, state.period, state.price, state.currency)
                } else {
                    binding.secondLabel.text = context.getString(R.string.is_premium)
                }
            }
            else -> {}
        }
    }

}
