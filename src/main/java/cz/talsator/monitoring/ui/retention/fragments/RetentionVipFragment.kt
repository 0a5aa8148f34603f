/*
 * Shows a retention offer that compares a discounted subscription with a full-year price passed in
 * through the fragment arguments. onViewCreated reads that price into fullYearMicros and rounds
 * the header, and onSubscriptionDetailLoaded needs that value to be read first, because it derives
 * the discount, the saving and the struck-through old price from it. bindYearlyOffer enables the
 * purchase button, which only starts a purchase once the base class has loaded subscriptionDetail.
 * Purchase results and cancel clicks are logged as analytics events.
 */
package cz.talsator.monitoring.ui.retention.fragments

import android.graphics.Paint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.material.shape.CornerFamily
import cz.talsator.monitoring.R
import cz.talsator.monitoring.core.models.SubscriptionDetail
import cz.talsator.monitoring.core.models.SubscriptionPurchaseResult
import cz.talsator.monitoring.core.models.SubscriptionVariant
import cz.talsator.monitoring.ui.billing.dialogs.BaseYearlySaleDialogFragment
import cz.talsator.monitoring.ui.retention.RetentionActivity
import cz.talsator.monitoring.databinding.FragmentRetentionVipBinding
import app.extensions.setSafeClickListener
import app.extensions.showToastFromResource

class RetentionVipFragment : BaseYearlySaleDialogFragment<FragmentRetentionVipBinding>(SubscriptionVariant.RETENTION) {
    /**
     * Holds -1 until onViewCreated reads the arguments, and keeps -1 when the fragment has no
     * arguments at all.
     */
    private var fullYearMicros: Long = -1L

    companion object {
        /**
         * The key written here must match the one read in onViewCreated, or the fragment gets no
         * full-year price.
         */
        fun createArgs(fullYearMicros: Long): Bundle {
            return Bundle().apply {
                putLong("full_year_micros", fullYearMicros)
            }
        }
    }

    // Formats micros with two decimals, using the first non-digit character of [price] as separator.
    private fun formatMicrosPrice(micros: Long, price: String, currency: String): String {
        // For a price of "49.99" the separator is '.', and a price with no non-digit characters
        // also falls back to '.'.
        val decimalSeparator = price.find { !it.isDigit() } ?: '.'
        // Dividing by 10_000 keeps whole hundredths, so 59_990_000 micros becomes "5999", which
        // splits into "59" + separator + "99".
        return (micros / 10_000L).toString().let { s ->
            s.substring(0, s.length - 2) + decimalSeparator + s.substring(s.length - 2)
        } + " $currency"
    }

    override fun onSubscriptionDetailLoaded(detail: SubscriptionDetail) {
        withBinding {
            // The ratio is truncated by toInt, so a price of 600_000_000 against a full year of
            // 1_200_000_000 gives (1 - 0.5) * 100 = 50.
            val discountPercent = ((1f - detail.priceMicros.toFloat() / fullYearMicros.toFloat()) * 100f).toInt()
            // The saving is formatted with the same separator that the store's price string uses,
            // so it reads like the new price.
            discountAndSave.text = getString(R.string.paywall_discount_save, "$discountPercent%", formatMicrosPrice(fullYearMicros - detail.priceMicros, detail.price, detail.currency))
            priceNew.text = getString(R.string.paywall_price_with_currency, "${detail.price} ${detail.currency}")
            priceOld.apply {
                text = getString(R.string.paywall_price_with_currency, formatMicrosPrice(fullYearMicros, detail.price, detail.currency))
                // OR-ing the flag adds strike-through and keeps any paint flags that are already
                // set.
                paintFlags = paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
            }
            tookAdvantage.text = getString(R.string.paywall_discount_limit_full, "13546", "$discountPercent%")
        }
    }

    override fun onPurchaseResult(result: SubscriptionPurchaseResult) {
        // The event is logged only when purchaseState equals 1, and results in any other state log
        // nothing.
        if (result.purchase.purchaseState == 1) {
            logEvent("vip_offer_activate")
        }
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = FragmentRetentionVipBinding.inflate(inflater, container, false)
        return inflateBinding(binding)
    }

    override fun bindYearlyOffer() {
        withBinding {
            getPremium.run {
                isEnabled = true
                setSafeClickListener {
                    // The property is copied into a local so that the null check and the purchase
                    // call use the same value.
                    val detail = subscriptionDetail
                    if (detail != null) {
                        billingVm.purchaseSubscription(requireActivity(), detail)
                    } else {
                        showToastFromResource(R.string.error_try_again)
                    }
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A missing Bundle gives -1, but a Bundle that lacks the key makes getLong return 0.
        fullYearMicros = arguments?.getLong("full_year_micros") ?: -1L

        withBinding {
            val cornerRadiusPx = resources.getDimension(R.dimen.corner_radius)
            // Only the two top corners are rounded, and the builder keeps every other setting of
            // the existing shape.
            backgroundUpper.shapeAppearanceModel = backgroundUpper
                .shapeAppearanceModel
                .toBuilder()
                .setTopLeftCorner(CornerFamily.ROUNDED, cornerRadiusPx)
                .setTopRightCorner(CornerFamily.ROUNDED, cornerRadiusPx)
                .build()

            // The event is always logged, but the purchase URL opens only when the host is a
            // RetentionActivity.
            cancel.setOnClickListener {
                logEvent("vip_offer_cancel")
                (activity as? RetentionActivity)?.openPurchaseUrl()
            }
        }
    }
}
