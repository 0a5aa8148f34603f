/*
 * Shows a bottom sheet with an email address and a button that asks the activity-scoped AccountVM
 * to send a verification email. The sheet watches the view model's verifyEmailEvent: it closes on
 * success and shows an error sheet on failure. The address arrives only through the arguments that
 * newInstance sets.
 */
package cz.talsator.monitoring.ui.settings.account.dialogs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import cz.talsator.monitoring.R
import cz.talsator.monitoring.ui.dialogs.BaseBottomSheetDialogFragment
import cz.talsator.monitoring.ui.settings.account.AccountVM
import cz.talsator.monitoring.ui.settings.account.VerifyEmailEvent
import app.ui.binding.ListItemDetailBinding
import app.extensions.observeLiveData
import app.extensions.showErrorSheet
import org.koin.androidx.viewmodel.ext.android.activityViewModel

class BottomSheetEmailVerificationFragment: BaseBottomSheetDialogFragment<ListItemDetailBinding>() {
    // Shared with the hosting activity
    private val accountVm by activityViewModel<AccountVM>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = ListItemDetailBinding.inflate(inflater, container, false)
        return bindView(binding)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        observeLiveData(accountVm.verifyEmailEvent) { handleEvent(it) }

        withBinding {
            iconView.setOnClickListener { dismiss() }

            // If the arguments or the key are absent, the title shows empty text instead of
            // failing.
            val email = arguments?.getString("email") ?: ""
            titleView.text = email

            // The checkbox state is read at click time, so a change made just before tapping is
            // sent.
            actionButton.setOnClickListener { accountVm.verifyEmail(checkBox.isChecked) }
        }
    }

    private fun handleEvent(event: VerifyEmailEvent) {
        when (event) {
            VerifyEmailEvent.RequestFailed -> showErrorSheet(messageRes = R.string.general_error_request)
            // Only success closes the sheet; on failure it stays open so the user can retry.
            VerifyEmailEvent.RequestSend -> dismiss()
        }
    }

    companion object {
        /**
         * The "email" key must match the one read in onViewCreated.
         */
        fun newInstance(email: String) = BottomSheetEmailVerificationFragment().apply {
            this.arguments = bundleOf("email" to email)
        }
    }
}
