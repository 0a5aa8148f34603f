/*
 * Bottom sheet base for a questionnaire that, once it is finished, skipped or dismissed, restarts
 * the hosting activity into either pairing or the yearly sale screen. Subclasses call
 * submitSurvey, and when they ask to watch the result, the view model's survey state closes the
 * host dialog and triggers proceedAfterSurvey. The navigationDone flag lets that navigation run at
 * most once. When the arguments say there is no questionnaire, the view is never set up and
 * navigation happens straight away. onDismiss routes into the same path unless the instance state
 * has already been saved.
 */
package cz.talsator.monitoring.ui.onboarding

import android.content.DialogInterface
import android.os.Bundle
import android.view.View

import androidx.viewbinding.ViewBinding

import app.extensions.observeLiveData
import app.extensions.restartActivity
import org.koin.androidx.viewmodel.ext.android.viewModel
import app.paywall.SaleScreen

import cz.talsator.monitoring.R
import cz.talsator.monitoring.network.models.Survey
import cz.talsator.monitoring.ui.BaseActivity
import cz.talsator.monitoring.ui.billing.AnalyticsVM
import cz.talsator.monitoring.ui.billing.dialogs.FullScreenDialogActivity
import cz.talsator.monitoring.ui.dialogs.BaseBottomSheetDialogFragment
import cz.talsator.monitoring.ui.pairing.PairingActivity

abstract class BaseBottomSheetQuestionnaireFragment<Views : ViewBinding> :
    BaseBottomSheetDialogFragment<Views>(0.95f) {

    /**
     * True from onSaveInstanceState until the next onResume, so a dismissal in that window does
     * not navigate.
     */
    private var stateSaved: Boolean = false
    private var hasStorePurchases: Boolean = false
    private var observeSurveyResults: Boolean = false
    private var navigationDone: Boolean = false

    private val viewModel: AnalyticsVM by viewModel()

    private fun proceedAfterSurvey() {
        // The flag is set before the activity cast, so even a host that is not a BaseActivity
        // stops any further attempt.
        if (navigationDone) return
        navigationDone = true

        val activity = getActivity() as? BaseActivity<*> ?: return
        if (hasStorePurchases) {
            activity.restartActivity(
                target = PairingActivity::class.java
            )
        } else {
            activity.restartActivity(
                target = FullScreenDialogActivity::class.java,
                bundle = FullScreenDialogActivity.createArguments(
                    screenType = SaleScreen.YEARLY_SALE
                )
            )
        }
    }

    private fun handleSurveyState(surveyState: AnalyticsVM.SurveyState) {
        // States that arrive before a submit with observeSurveyResults set to true are ignored, so
        // the intermediate page submits do not close the sheet.
        if (observeSurveyResults) {
            // The host dialog is dismissed on any state, including Loading, which then only shows
            // the loading text.
            dismissHostDialog()
            when (surveyState) {
                is AnalyticsVM.SurveyState.Loading -> {
                    setLoadingState(isLoading = true, loadingTextRes = R.string.loading)
                }
                else -> proceedAfterSurvey()
            }
        }
    }

    protected fun submitSurvey(
        survey: Survey,
        reason: String,
        observeSurveyResults: Boolean
    ) {
        this.observeSurveyResults = observeSurveyResults
        viewModel.sendSurvey(survey, reason)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        stateSaved = true
    }

    override fun onResume() {
        super.onResume()
        stateSaved = false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // super.onViewCreated and the state observer run only when the questionnaire is shown.
        if (requireArguments().getBoolean(SHOW_QUESTIONNAIRE_KEY)) {
            super.onViewCreated(view, savedInstanceState)
            hasStorePurchases = requireArguments().getBoolean(STATS_HAS_STORE_PURCHASES)
            observeLiveData(
                data = viewModel.state,
                observer = ::handleSurveyState
            )
        } else {
            proceedAfterSurvey()
        }
    }

    override fun onCancel(dialog: DialogInterface) {
        proceedAfterSurvey()
    }

    override fun onDismiss(dialog: DialogInterface) {
        if (!stateSaved) {
            super.onDismiss(dialog)
            // Calling onCancel here sends every unsaved dismissal through proceedAfterSurvey, just
            // like a cancel.
            onCancel(dialog)
        }
    }

    companion object {
        private const val SHOW_QUESTIONNAIRE_KEY = "showQuestionnaire"
        private const val STATS_HAS_STORE_PURCHASES = "hasStorePurchases"

        /**
         * Creates an arguments bundle for this bottom sheet dialog fragment.
         * @param showQuestionnaire Will the fragment show a questionnaire? If false, the fragment
         * skips it and proceeds right away.
         * @param hasStorePurchase If true, the app will start pairing with another user.
         * Otherwise, it will redirect the user to the yearly sale.
         */
        fun createArguments(
            showQuestionnaire: Boolean,
            hasStorePurchase: Boolean
        ) = Bundle().apply {
            putBoolean(SHOW_QUESTIONNAIRE_KEY, showQuestionnaire)
            putBoolean(STATS_HAS_STORE_PURCHASES, hasStorePurchase)
        }
    }
}
