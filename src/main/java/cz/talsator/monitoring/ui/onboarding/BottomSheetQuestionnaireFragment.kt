/*
 * Shows the questionnaire as a ViewPager2 whose pages come from OnboardingQuestionnaireAdapter and
 * are advanced only by the Next button. Picking an answer stores it and enables Next, and Next
 * submits the answer and moves to the next page. On the last page it submits with result
 * observation instead, so the base class closes the sheet and navigates.
 */
package cz.talsator.monitoring.ui.onboarding

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.viewpager2.widget.ViewPager2

import cz.talsator.monitoring.network.models.Survey

import app.ui.binding.OnboardingPagerBinding

class BottomSheetQuestionnaireFragment : BaseBottomSheetQuestionnaireFragment<OnboardingPagerBinding>() {

    /**
     * Lazy, because createAdapter needs requireContext, which works only once the fragment is
     * attached.
     */
    private val adapter: OnboardingQuestionnaireAdapter by lazy { createAdapter() }

    private val pageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            super.onPageSelected(position)
            // currentPage starts at -1, so the first onPageSelected(0) still fills in the texts,
            // and repeated calls for the same page change nothing.
            if (currentPage != position) {
                currentPage = position
                withBinding {
                    skipText.setText(getString(adapter.getSubtitleRes(position)))

                    // Each new page starts with Next disabled until onSurveySelected enables it.
                    nextButton.isEnabled = false

                    nextButton.setText(getString(adapter.getTitleRes(position)))
                }
            }
        }
    }

    private lateinit var selectedSurvey: Survey
    private var currentPage: Int = -1
    private var selectedReason: String = ""

    private fun createAdapter(): OnboardingQuestionnaireAdapter {
        return OnboardingQuestionnaireAdapter(
            requireContext(),
            ::onSurveySkipped,
            ::onSurveySelected
        )
    }

    private fun onSurveySkipped() {
        dismissHostDialog()
    }

    private fun onSurveySelected(survey: Survey, reason: String) {
        selectedSurvey = survey
        selectedReason = reason
        getBinding()?.nextButton?.isEnabled = true
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return bindView(OnboardingPagerBinding.inflate(inflater, container, false))
    }

    private fun onCloseClicked(view: View) {
        // dismiss leads to the base onDismiss, which proceeds after the survey unless the state
        // was saved.
        dismiss()
    }

    private fun onNextClicked(binding: OnboardingPagerBinding, view: View) {
        if (binding.pager.currentItem == adapter.itemCount - 1) {
            // On the last page the callback is removed before the final submit, whose result the
            // base class watches.
            binding.pager.unregisterOnPageChangeCallback(pageChangeCallback)
            submitSurvey(selectedSurvey, selectedReason, true)
        } else {
            submitSurvey(selectedSurvey, selectedReason, false)
            binding.pager.currentItem = binding.pager.currentItem + 1
        }
    }

    private fun bindViews(binding: OnboardingPagerBinding) = binding.apply {
        logoImage.setOnClickListener(::onCloseClicked)
        this.pager.apply {
            // Swiping is off, so pages change only through onNextClicked.
            isUserInputEnabled = false
            adapter = this@BottomSheetQuestionnaireFragment.adapter
        }.also(pageIndicator::setViewPager)
            .registerOnPageChangeCallback(pageChangeCallback)
        nextButton.setOnClickListener { onNextClicked(binding, it) }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        withBinding { bindViews(this) }
    }
}
