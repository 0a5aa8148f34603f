/*
 * Runs a cancellation survey with five reason buttons; the "other" button also carries free-text
 * feedback. Picking any reason goes through updateRadioButtons, which enables send and hands the
 * chosen reason to every button. Send takes the first checked button's reason, reports it through
 * AnalyticsVM, and asks the host RetentionActivity for the next page. That page is the other-apps
 * banner for "do not use anymore" and the VIP offer for every other reason. Cancel skips the
 * survey and goes straight to the purchase URL.
 */
package cz.talsator.monitoring.ui.retention.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import cz.talsator.monitoring.R
import cz.talsator.monitoring.network.models.Survey
import cz.talsator.monitoring.ui.BaseFragment
import cz.talsator.monitoring.ui.billing.AnalyticsVM
import cz.talsator.monitoring.ui.retention.RetentionActivity
import cz.talsator.monitoring.ui.views.QuestionnaireRadioButton
import cz.talsator.monitoring.databinding.FragmentCancellationSurveyBinding
import app.extensions.showToastFromResource
import org.koin.androidx.viewmodel.ext.android.viewModel

class CancellationSurveyFragment : BaseFragment<FragmentCancellationSurveyBinding>() {
    /**
     * Koin supplies the AnalyticsVM that receives the survey answer.
     */
    private val viewModel: AnalyticsVM by viewModel()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflateBinding(FragmentCancellationSurveyBinding.inflate(inflater, container, false))

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        logEvent("vip_offer_view")
        withBinding {
            setupRadioButtons(this)
        }
    }

    /**
     * The receiver and the binding parameter are the same object, because onViewCreated passes
     * this.
     */
    private fun FragmentCancellationSurveyBinding.setupRadioButtons(binding: FragmentCancellationSurveyBinding) {
        // The order matters: getSelectedReason returns the first checked button in this list.
        val checkBoxes = listOf(price, how, work, use, other)

        price.bindOther(
            REASON_HIGH_PRICE,
            R.string.a_retention_reason_high_price,
            { onHighPriceSelected(binding, checkBoxes, it) })
        how.bindOther(
            REASON_DO_NOT_KNOW_HOW_TO_USE,
            R.string.a_retention_reason_not_know_how_to_use,
            { onDoNotKnowSelected(binding, checkBoxes, it) })

        work.bindOther(
            REASON_DOES_NOT_WORK_PROPERLY,
            R.string.a_retention_reason_does_not_work_properly,
            { onNotWorkingSelected(binding, checkBoxes, it) })
        use.bindOther(
            REASON_DO_NOT_USE_ANYMORE,
            R.string.a_retention_reason_do_not_use_anymore,
            { onNotUsedSelected(binding, checkBoxes, it) })
        // Focusing the feedback field selects "other" just as tapping it does.
        other.bindOther(REASON_OTHER, R.string.common_other,
            { onOtherSelected(binding, checkBoxes, it) },
            selectFocus = { onOtherSelected(binding, checkBoxes, REASON_OTHER) },
            hideKeyboard = { onOtherFeedbackChanged(other.getFeedback()) }
        )
        cancel.setOnClickListener {
            onSkipClick(it)
        }

        send.setOnClickListener {
            onSubmitClick(checkBoxes, binding, it)
        }
    }

    private fun onSubmitClick(
        checkBoxes: List<QuestionnaireRadioButton>,
        binding: FragmentCancellationSurveyBinding,
        it: View?
    ) {
        // With no checked button the click does nothing.
        checkBoxes.getSelectedReason()?.let {
            when {
                // Choosing "other" with blank feedback shows a toast and sends nothing; with
                // feedback, the text goes to submitSurvey.
                it == REASON_OTHER && binding.other.getFeedback().isEmpty() -> showToastFromResource(R.string.common_fill_missing_fields)
                else -> submitSurvey(it, if (it == REASON_OTHER) binding.other.getFeedback() else "")
            }
        }
    }

    /**
     * A button counts as checked when checkedValue is non-null.
     */
    private fun List<QuestionnaireRadioButton>.getSelectedReason() =
        firstOrNull { it.checkedValue() != null }?.reason

    /**
     * All five selection handlers forward unchanged to updateRadioButtons.
     */
    private fun onHighPriceSelected(
        binding: FragmentCancellationSurveyBinding,
        checkBoxes: List<QuestionnaireRadioButton>,
        it: String
    ) = updateRadioButtons(binding, checkBoxes, it)


    private fun onDoNotKnowSelected(
        binding: FragmentCancellationSurveyBinding,
        checkBoxes: List<QuestionnaireRadioButton>,
        it: String
    ) = updateRadioButtons(binding, checkBoxes, it)


    private fun onNotWorkingSelected(
        binding: FragmentCancellationSurveyBinding,
        checkBoxes: List<QuestionnaireRadioButton>,
        it: String
    ) = updateRadioButtons(binding, checkBoxes, it)


    private fun onNotUsedSelected(
        binding: FragmentCancellationSurveyBinding,
        checkBoxes: List<QuestionnaireRadioButton>,
        it: String
    ) = updateRadioButtons(binding, checkBoxes, it)


    private fun onOtherSelected(
        binding: FragmentCancellationSurveyBinding,
        checkBoxes: List<QuestionnaireRadioButton>,
        it: String
    ) = updateRadioButtons(binding, checkBoxes, it)


    // Feedback is read when submit is pressed; closing the keyboard sends nothing.
    private fun onOtherFeedbackChanged(input: String) = Unit


    /**
     * Skipping sends no survey; it opens the purchase URL and finishes the host.
     */
    private fun onSkipClick(view: View) {
        (activity as? RetentionActivity)?.openPurchaseUrl()
    }

    private fun updateRadioButtons(
        binding: FragmentCancellationSurveyBinding,
        checkBoxes: List<QuestionnaireRadioButton>,
        it: String,
    ) {
        resetActivityState()
        binding.send.isEnabled = true
        // Every button gets the selected reason, not only the one that was tapped.
        checkBoxes.forEach { button -> button.setReason(it) }
    }


    private fun submitSurvey(reason: String, feedback: String) {
        // For "other" the feedback text is sent in place of the code. Example: reason OTHER with
        // feedback "too slow" sends "too slow"; reason HIGH_PRICE sends "HIGH_PRICE".
        viewModel.sendUserSurvey(
            Survey.CANCELLATION_REASON,
            reason.takeIf { it != REASON_OTHER } ?: feedback
        )
        (activity as? RetentionActivity)?.showFragment(
            when (reason) {
                // If the host is not a RetentionActivity, the survey is still sent but no next
                // page is shown.
                REASON_DO_NOT_USE_ANYMORE -> RetentionOtherAppsFragment()
                else -> RetentionVipFragment()
            }
        )
    }

    /**
     * These codes are both the buttons' reasons and the values sent to the view model.
     */
    private companion object {
        const val REASON_HIGH_PRICE = "HIGH_PRICE"
        const val REASON_DO_NOT_KNOW_HOW_TO_USE = "DO_NOT_KNOW_HOW_TO_USE"
        const val REASON_DOES_NOT_WORK_PROPERLY = "DOES_NOT_WORK_PROPERLY"
        const val REASON_DO_NOT_USE_ANYMORE = "DO_NOT_USE_ANYMORE"
        const val REASON_OTHER = "OTHER"
    }
}
