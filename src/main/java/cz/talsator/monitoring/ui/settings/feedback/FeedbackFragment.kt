/*
 * Shows a feedback form with a category spinner, an email field and a message field, and hands
 * submission to FeedbackVM. Both the keyboard done action and the send button call submit. submit
 * reads the inputs, converts the chosen spinner label back to a category id and passes everything
 * to the view model. The fragment observes the view model's state and turns each state into a
 * loading indicator, a field error or a dialog. From the no-internet dialog, the user can run
 * submit again.
 */
package cz.talsator.monitoring.ui.settings.feedback

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import cz.talsator.monitoring.R
import cz.talsator.monitoring.device.log.Logging
import cz.talsator.monitoring.models.FeedbackCategory
import cz.talsator.monitoring.ui.dialogs.FeedbackDialog
import cz.talsator.monitoring.ui.settings.BaseSettingsFragment
import cz.talsator.monitoring.databinding.FragmentFeedbackBinding
import app.extensions.appendRequiredMark
import app.extensions.doOnDoneButton
import app.extensions.getTextString
import app.extensions.isEmptyText
import app.extensions.markRequired
import app.extensions.observeLiveData
import app.extensions.setErrorHintColor
import app.extensions.showButtonDialog
import app.extensions.showDialog
import app.extensions.showErrorDialog
import app.extensions.showErrorRes
import app.extensions.showValidationError
import org.koin.androidx.viewmodel.ext.android.viewModel

class FeedbackFragment : BaseSettingsFragment<FragmentFeedbackBinding>() {

	/**
	 * The view model is provided by Koin's viewModel delegate.
	 */
	private val mViewModel by viewModel<FeedbackVM>()

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
		val binding = FragmentFeedbackBinding.inflate(layoutInflater)

		return setupLoadingView(binding, R.string.settings_more_feedback)
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)

		// The observer is registered before the listeners are set up, so any state emitted after a
		// tap is already observed.
		observeLiveData(mViewModel.state, ::showState)

		withBinding {
			// The spinner shows only localized label strings, so the chosen category has to be
			// mapped back from its label text in submit.
			feedbackCategoriesSpinner.adapter = requireContext().let { ctx ->
				ArrayAdapter(ctx, R.layout.item_feedback_category_item, FeedbackCategory.getLocalizedLabels(ctx)).apply {
					setDropDownViewResource(R.layout.item_spinner_dropdown_item)
				}
			}

			inputEmail.addTextChangedListener(object : TextWatcher {
				override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

				override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

				override fun afterTextChanged(s: Editable?) {
					// This runs after every edit and passes whether the email field now has text,
					// so the email error updates as the user types.
					inputEmailLayout.showValidationError(!inputEmail.isEmptyText(), getString(R.string.empty_feedback_email))
				}
			})

			inputEmailLayout.appendRequiredMark()
			inputFeedback.markRequired()

			inputFeedback.doOnDoneButton { submit() }
			sendFeedback.setOnClickListener { submit() }
		}
	}

	private fun submit() {
		// This runs before every attempt, including retries started from the no-internet dialog.
		resetActivityState()

		withBinding {
			val feedbackCategoryId = FeedbackCategory.findIdByLabel(requireContext(), feedbackCategoriesSpinner.selectedItem.toString())
			// Validation happens in the view model, which reports empty or badly formatted input
			// as states rather than through a return value.
			mViewModel.sendFeedbackIfInputsValid(inputEmail.getTextString(), feedbackCategoryId, inputFeedback.getTextString(), buildConfigInfo())
		}
	}

	private fun showState(state: FeedbackVM.FeedbackState) {
		// The loading indicator is shown only for Sending, and any other state hides it.
		loading(state is FeedbackVM.FeedbackState.Sending, R.string.loading_message_feedback)

		withBinding {
			// States not listed below fall through to else and change only the loading indicator.
			when (state) {
				FeedbackVM.FeedbackState.EmptyEmail -> inputEmailLayout.showErrorRes(R.string.empty_feedback_email)
				FeedbackVM.FeedbackState.WrongEmailFormat -> inputEmailLayout.showErrorRes(R.string.wrong_feedback_email_format)
				FeedbackVM.FeedbackState.EmptyMessage -> inputFeedback.setErrorHintColor(true)
				FeedbackVM.FeedbackState.SuccessfullySent -> showDialog(FeedbackDialog())
				// A retry calls submit again, which reads the fields as they are at that moment.
				FeedbackVM.FeedbackState.NoInternet -> showButtonDialog {
					submit()
				}

				is FeedbackVM.FeedbackState.FeedbackError -> {
					// The exception is logged before the generic error dialog is shown, because
					// the dialog only displays a fixed message resource.
					Logging.logError(FeedbackFragment::class.java.simpleName, "Feedback state failed due to ${state.exception}")
					showErrorDialog(messageRes = R.string.error_message_feedback)
				}

				else -> Unit
			}
		}
	}
}
