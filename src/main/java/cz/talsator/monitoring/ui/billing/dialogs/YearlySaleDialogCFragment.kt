/*
 * Shows a yearly subscription sale dialog that fills its texts from the loaded subscription detail
 * and starts a purchase on click. On view creation it attaches the benefits adapter to the pager
 * and asks billingVm for the yearly full-variant detail. onSubscriptionDetailLoaded then enables
 * the purchase button and picks either trial or paid wording. Analytics event names come from an
 * optional SaleDialogVariant passed through newInstance, and each one falls back to a fixed name
 * when it is absent.
 */
package cz.talsator.monitoring.ui.billing.dialogs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import cz.talsator.monitoring.R
import cz.talsator.monitoring.core.models.SubscriptionDetail
import cz.talsator.monitoring.core.models.SubscriptionPeriod
import cz.talsator.monitoring.core.models.SubscriptionVariant
import cz.talsator.monitoring.ui.billing.fragments.benefits.FullAccountBenefitsAdapter
import cz.talsator.monitoring.databinding.FragmentYealySaleCBinding
import app.extensions.setSafeClickListener
import app.extensions.showToastFromResource
import app.paywall.SaleDialogVariant

class YearlySaleDialogCFragment :
    BaseYearlySaleDialogFragment<FragmentYealySaleCBinding>() {
    private val benefitsAdapter: FullAccountBenefitsAdapter by lazy { FullAccountBenefitsAdapter() }

    // Analytics event names passed by the caller; defaults are used when absent.
    val events by lazy {
        // Read once, on first access; a missing bundle, a missing key or a value of another type
        // yields null, so every log call uses its default name.
        arguments?.getSerializable("events") as? SaleDialogVariant
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? = inflateBinding(FragmentYealySaleCBinding.inflate(inflater, container, false))

    override fun onSubscriptionDetailLoaded(detail: SubscriptionDetail) {
        withBinding {
            purchase.isEnabled = true
            subtitleTrialPeriod?.text = String.format(getString(R.string.sale_hint_text), detail.discount)
            // Zero or negative trial days select the paid wording with price and currency, so a
            // price of 29.99 and currency EUR give "29.99 EUR"; any positive count, such as 7, is
            // formatted as "7" into the footer, title and button texts.
            if (detail.freeTrialDays <= 0) {
                info.text = getString(R.string.sale_footer_text)
                purchase.text = getString(R.string.btn_activate_yearly_subscription)
                titleTrialPeriod.text = getString(R.string.sale_title_paid, "${detail.price} ${detail.currency}")
            } else {
                val days = detail.freeTrialDays.toString()
                info.text = getString(R.string.sale_footer_trial_text, days)
                titleTrialPeriod.text = getString(R.string.sale_title_trial, days, "${detail.price} ${detail.currency}")
                purchase.text = String.format(getString(R.string.sale_btn_text), days)
            }
        }
    }

    override fun logFirstYearlyOfferView() {
        logEvent(events?.viewEvent ?: "first_yearly_offer_view")
    }

    override fun bindYearlyOffer() {
        withBinding {
            purchase.setSafeClickListener {
                logEvent(events?.continueEvent ?: "click_cta_yearly_banner_c")
                // When no detail has been loaded yet, no purchase starts and a toast reports the
                // offer as missing instead.
                subscriptionDetail?.let { billingVm.purchaseSubscription(requireActivity(), it) }
                    ?: showToastFromResource(R.string.cannot_find_requested_offer)
            }
            tos.setSafeClickListener {
                openExternalLink()
            }
        }
    }

    fun trackCancel() {
        logEvent(events?.cancelEvent ?: "first_yearly_offer_cancel")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        withBinding {
            // Pager and indicator are nullable in the binding, so a layout without them skips this
            // step.
            viewPager?.adapter = benefitsAdapter
            indicator?.setViewPager(viewPager)
        }
        accountVm.isUserRegistered()
        // Requests the yearly, full-variant billing detail that the texts above depend on.
        billingVm.getBillingDetail(SubscriptionPeriod.YEAR, SubscriptionVariant.FULL)
    }

    companion object {
        fun newInstance(events: SaleDialogVariant?) = YearlySaleDialogCFragment().apply {
            // Stores the variant under the same "events" key that the events property reads; a
            // null variant still puts the key, with a null value.
            arguments = bundleOf("events" to events)
        }
    }
}
