/*
 * Hosts a billing screen in a footer-style container. View creation hands the binding and a
 * billing label to the base class. On first creation only, it may show an on-hold dialog, then
 * places a BillingFragment into the container through the child fragment manager.
 */
package cz.talsator.monitoring.ui.main.fragments.subscription

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import cz.talsator.monitoring.R
import cz.talsator.monitoring.ui.BaseFragment
import cz.talsator.monitoring.ui.billing.BillingFragment
import cz.talsator.monitoring.ui.dialogs.BillingOnHoldDialog
import cz.talsator.monitoring.ui.main.BaseMainFragment
import app.ui.binding.FragmentHostFooterBinding
import app.extensions.showDialog

class SubscriptionMainFragment : BaseMainFragment<FragmentHostFooterBinding>() {

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        val binding = FragmentHostFooterBinding.inflate(layoutInflater)
        return createView(binding, R.string.billingLabel)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Returning on restored state keeps the dialog from showing again and keeps a second
        // BillingFragment off the stack, since the child fragment manager restores its own.
        if (savedInstanceState != null) return
        // The dialog shows only when this argument is present and true; missing arguments or false
        // skip it.
        arguments?.getBoolean("billing_on_hold")?.takeIf { it }?.let {
            showDialog(BillingOnHoldDialog())
        }
        showChildFragment(fragment = BillingFragment())
    }


    private fun showChildFragment(fragment: BaseFragment<*>, bundle: Bundle? = null) {
        withBinding {
            replaceChildFragment(fragment, bundle, this)
        }
    }

    private fun replaceChildFragment(
        fragment: BaseFragment<*>, bundle: Bundle?, binding: FragmentHostFooterBinding
    ) {
        val transaction = childFragmentManager.beginTransaction()
        fragment.arguments = bundle
        transaction.replace(binding.fragmentContainer.id, fragment)
        // The back stack entry is named by the class's simple name, e.g. "BillingFragment".
        transaction.addToBackStack(fragment::class.java.simpleName)
        transaction.commit()
    }


}
