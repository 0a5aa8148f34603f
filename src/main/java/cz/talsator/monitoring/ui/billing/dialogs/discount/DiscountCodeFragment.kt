package cz.talsator.monitoring.ui.billing.dialogs.discount

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.core.widget.doAfterTextChanged
import app.extensions.observeLiveData
import app.extensions.showErrorDialog
import cz.talsator.monitoring.R
import cz.talsator.monitoring.databinding.FragmentDiscountCodeBinding
import cz.talsator.monitoring.ui.BaseFragment
import cz.talsator.monitoring.ui.main.DetailActivity
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Takes a discount code and verifies it; a valid code opens DiscountSuccessFragment with the
 * code's validity ("validity" argument), an invalid one shows an error.
 */
class DiscountCodeFragment : BaseFragment<FragmentDiscountCodeBinding>() {

    private val viewModel: DiscountCodeVM by viewModel()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflateBinding(FragmentDiscountCodeBinding.inflate(inflater, container, false))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        withBinding {
            userEmailInput.doAfterTextChanged { viewModel.codeInput.value = it?.toString() }
            btnContinue.setOnClickListener { viewModel.verifyCode() }
        }
        observeLiveData(viewModel.state, ::onDiscountState)
    }

    private fun onDiscountState(state: DiscountCodeVM.DiscountState) {
        when (state) {
            DiscountCodeVM.DiscountState.Loading -> Unit
            is DiscountCodeVM.DiscountState.Loaded ->
                (activity as? DetailActivity)?.replaceFragment(DiscountSuccessFragment(), bundleOf("validity" to state.validTo))
            is DiscountCodeVM.DiscountState.Error -> showErrorDialog(messageRes = R.string.promo_invalid)
        }
    }
}
