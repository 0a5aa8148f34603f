/*
 * Shows the trial-finished sale dialog with a yearly offer, built from a view binding inflated in
 * onCreateView. onViewCreated sets the fixed texts, wires the purchase and other-options buttons,
 * and only then requests the yearly full subscription. The base-class hooks onDetailLoaded and
 * onPurchaseResult fill in the button and price texts and report purchase outcomes. The
 * activity-scoped MasterActivityVM is shared with the host activity and receives refresh and
 * reload triggers from this dialog.
 */
package cz.talsator.monitoring.ui.billing.dialogs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.android.billingclient.api.Purchase

import cz.gartelix.lois.R
import cz.talsator.monitoring.core.models.SubscriptionDetail
import cz.talsator.monitoring.core.models.SubscriptionPeriod
import cz.talsator.monitoring.core.models.SubscriptionPurchaseResult
import cz.talsator.monitoring.core.models.SubscriptionVariant
import cz.talsator.monitoring.databinding.FragmentTrialFinishedBinding
import app.extensions.setSafeClickListener
import app.extensions.showToastFromResource
import app.master.MasterActivityVM

import org.koin.androidx.viewmodel.ext.android.activityViewModel

class TrialFinishedDialogFragment : BaseSaleDialogFragment<FragmentTrialFinishedBinding>() {

    private val masterViewModel: MasterActivityVM by activityViewModel()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View =
        inflateBinding(FragmentTrialFinishedBinding.inflate(inflater, container, false))

    override fun onPurchaseResult(result: SubscriptionPurchaseResult) {
        // A refresh is triggered for every result before the purchase state is inspected, so
        // pending and unspecified purchases also cause a refresh.
        masterViewModel.triggerRefresh()
        when (result.purchase.purchaseState) {
            Purchase.PurchaseState.PURCHASED -> logEvent("purchase_year_successful")
            Purchase.PurchaseState.PENDING -> logEvent("purchase_year_pending")
            else -> logEvent("purchase_year_unspecified")
        }
    }

    override fun onSubscriptionDetailLoaded(detail: SubscriptionDetail) {
        withBinding {
            purchaseButton.isEnabled = true
            // Zero or negative trial days both take the plain yearly branch. With freeTrialDays =
            // 7, the button gets days_trial filled with "7", and the info text uses sale_year with
            // the price and currency joined by a space, such as "999 CZK".
            if (detail.freeTrialDays <= 0) {
                purchaseButton.text = getString(R.string.yearly_plan)
                infoText.text = getString(R.string.price_per_year, "${detail.price} ${detail.currency}")
            } else {
                purchaseButton.text = getString(R.string.days_trial, "${detail.freeTrialDays}")
                infoText.text = getString(R.string.sale_year, "${detail.price} ${detail.currency}")
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The root view is made focusable, including in touch mode, so that requestFocus can take
        // focus on a touch device.
        view.isFocusable = true
        view.isFocusableInTouchMode = true
        view.requestFocus()

        withBinding {
            titleText.text = getString(R.string.trial_finished_title_clone)
            messageText.text = getString(R.string.trial_finished_message_clone)

            purchaseButton.setSafeClickListener {
                logEvent("trial_yearly_offer_click")

                // With no selected detail the purchase is not started, and an error toast is shown
                // instead.
                subscriptionDetail?.let {
                    billingVm.purchaseSubscription(requireActivity(), it)
                } ?: showToastFromResource(R.string.apiErrorCode_29)
            }
            otherOptionsButton.setSafeClickListener {
                masterViewModel.triggerReload()
            }

            billingVm.getBillingDetail(SubscriptionPeriod.YEAR, SubscriptionVariant.FULL)
        }
    }
}
