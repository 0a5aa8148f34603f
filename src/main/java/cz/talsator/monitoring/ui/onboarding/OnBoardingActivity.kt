/*
 * Walks a new user through a five-page pager. The last page's button has the view model finish
 * onboarding, then registers an anonymous user, loads billing details and opens the questionnaire.
 * Control passes as a chain of LiveData observations: doneEvent starts registration, a Success
 * registration state requests billing details, and the first settled billing state opens the
 * questionnaire. Two flags, onboardingDone and questionnaireShown, survive recreation through the
 * instance state, so LiveData values handed again to new observers do not repeat a step.
 */
package cz.talsator.monitoring.ui.onboarding

import android.os.Bundle
import androidx.annotation.StringRes
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.viewpager2.widget.ViewPager2
import app.ui.binding.PagerButtonsBinding
import cz.talsator.monitoring.R
import cz.talsator.monitoring.core.models.FunnelEvent
import cz.talsator.monitoring.device.log.Logging
import cz.talsator.monitoring.ui.BaseActivity
import cz.talsator.monitoring.ui.billing.BillingVM
import cz.talsator.monitoring.ui.billing.BillingVM.BillingDetailsState
import cz.talsator.monitoring.ui.onboarding.OnBoardingActivityVM.AnonymousUserState
import app.extensions.lockPortraitOrientation
import app.extensions.observeLiveData
import app.extensions.showErrorDialog
import app.extensions.showNoInternetDialog
import ui.navigation.showQuestionnaire
import org.koin.androidx.viewmodel.ext.android.viewModel
import timber.log.Timber
import app.ui.OnBoardingPage

/**
 * Shows the onboarding pages, then registers an anonymous user and offers the questionnaire.
 */
class OnBoardingActivity : BaseActivity<PagerButtonsBinding>() {

    private companion object {
        /**
         * These are the first three pages. The adapter appends two more, so the pager holds five,
         * and only the last one, index 4, carries the terms links.
         */
        private val pages = listOf(
            OnBoardingPage(
                iconRes = R.drawable.onb_img_1_1,
                textRes = R.string.onboarding_slide_1_title,
                messageRes = R.string.onboarding_slide_1_desc,
            ),
            OnBoardingPage(
                iconRes = R.drawable.onb_img_1_2,
                textRes = R.string.onboarding_slide_2_title,
                messageRes = R.string.onboarding_slide_2_desc,
            ),
            OnBoardingPage(
                iconRes = R.drawable.onb_img_1_3,
                textRes = R.string.onboarding_slide_3_title,
                messageRes = R.string.onboarding_slide_3_desc,
            )
        )

        /**
         * Bundle keys for the two step flags, written in onSaveInstanceState and read back in
         * onCreate.
         */
        const val KEY_QUESTIONNAIRE_SHOWED = "questionnaire_showed"
        const val KEY_ONBOARDING_DONE = "onboarding_done"
    }

    /**
     * Fills the two format arguments of the slide text with anchors for the terms of use and the
     * privacy policy, in that order.
     */
    private fun buildTermsText() = getString(
        R.string.onboarding_slide_7_col1_desc,
        linkHtml(R.string.link_url_terms_of_use,R.string.link_text_terms_of_use),
        linkHtml(R.string.link_url_privacy_policy,R.string.link_text_privacy_policy)
    )

    /**
     * Builds an HTML anchor whose href and visible text are both read from string resources.
     */
    private fun linkHtml(@StringRes url: Int, @StringRes text: Int) = """<a href="${getString(url)}">${getString(text)}</a>"""

    private val viewModel: OnBoardingActivityVM by viewModel()

    private val billingViewModel: BillingVM by viewModel()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        lockPortraitOrientation()
        bindWithLoadingOverlay(PagerButtonsBinding.inflate(layoutInflater))

        // A fresh start has no bundle, so both flags start false. After recreation they keep the
        // progress made before.
        questionnaireShown = savedInstanceState?.getBoolean(KEY_QUESTIONNAIRE_SHOWED) ?: false
        onboardingDone = savedInstanceState?.getBoolean(KEY_ONBOARDING_DONE) ?: false

        logFunnelEvent(event = FunnelEvent.RUN)

        // These observers are registered before any step can run. LiveData also hands its latest
        // value to each new observer, which is why the two flags guard the handlers.
        observeLiveData(billingViewModel.billingDetailsState, ::renderBillingState)
        observeLiveData(viewModel.anonymousUserState, ::renderAnonymousUserState)

        observeLiveData(viewModel.doneEvent) {
            if (!onboardingDone) {
                onboardingDone = true
                onOnboardingDone()
            }
        }

        withBinding {
            pager.adapter = adapter
            indicator.setViewPager(pager)
            pager.registerOnPageChangeCallback(pageChangeCallback)

            // Back and next move the pager by one page, and pageChangeCallback then updates which
            // buttons show.
            tertiaryButton.setOnClickListener {
                pager.currentItem -= 1
            }

            // The primary button is only visible on the last page, so finishing always starts from
            // there.
            primaryButton.setOnClickListener {
                finishOnBoarding()
            }

            secondaryButton.setOnClickListener {
                pager.currentItem += 1
            }
        }
    }

    /**
     * Runs once per handled done event. It stops the page callback from changing the buttons and
     * starts registration, whose states arrive in renderAnonymousUserState.
     */
    private fun onOnboardingDone() {
        logEvent("onboarding_done")
        getBinding().pager.unregisterOnPageChangeCallback(pageChangeCallback)
        viewModel.registerAnonymousUser()
    }

    /**
     * Set once the questionnaire has been opened, so a later or redelivered billing state does not
     * open it again.
     */
    private var questionnaireShown = false

    /**
     * True once the current done event has been handled. Each tap resets it in finishOnBoarding.
     */
    private var onboardingDone = false

    private fun renderAnonymousUserState(state: AnonymousUserState) {
        // The overlay also stays on for Success, because the billing request and the questionnaire
        // follow. NoInternet and Error clear it so their dialogs can be used.
        setLoading(state in arrayOf(AnonymousUserState.Loading, AnonymousUserState.Success))

        if (state == AnonymousUserState.Success) {
            // The billing result arrives in renderBillingState.
            billingViewModel.getBillingDetails(false, false)
        } else if (state == AnonymousUserState.NoInternet) {
            // The retry action repeats only registration, not the done use case.
            showNoInternetDialog(action = {
                viewModel.registerAnonymousUser()
            })
        } else if (state is AnonymousUserState.Error) {
            Logging.logError(OnBoardingActivity::class.java.simpleName, "Anonymous user state failed due to ${state.exception}")
            showErrorDialog(R.string.onb_failed_retry)
        }
    }

    private fun renderBillingState(state: BillingDetailsState): Unit = with(state) {
        // Idle and Loading are not final, so they wait. Any other state, errors included, opens
        // the questionnaire exactly once.
        if (this is BillingDetailsState.Idle || this is BillingDetailsState.Loading || questionnaireShown) {
            return
        }
        questionnaireShown = true

        // Only a Loaded state can report a purchase. For example, two subscriptions with one
        // purchased give true, while NoInternetError gives false.
        val isProUpgraded = when(this) {
            is BillingDetailsState.Idle,
            is BillingDetailsState.Loading,
            is BillingDetailsState.UserNotFound,
            is BillingDetailsState.NoInternetError,
            is BillingDetailsState.Error -> false
            is BillingDetailsState.Loaded -> details.subscriptions.any { it.isPurchased }
        }

        showQuestionnaire(showQuestionnaire = true, hasStorePurchase = isProUpgraded)
    }

    /**
     * Built lazily on first use in onCreate, because buildTermsText calls getString, which needs
     * the activity's resources and cannot run while the fields are initialised.
     */
    private val adapter by lazy {
        OnboardingPageAdapter(
            pages + listOf(
                OnBoardingPage(
                    iconRes = R.drawable.onb_img_3_1,
                    textRes = R.string.onboarding_slide_5_title,
                    messageRes = R.string.onboarding_slide_5_desc,
                ),
                OnBoardingPage(
                    iconRes = R.drawable.onb_img_3_2,
                    textRes = R.string.onboarding_slide_6_title,
                    messageRes = R.string.onboarding_slide_6_desc,
                    links = buildTermsText(),
                ),
            )
        )
    }

    /**
     * The back button shows only on pages between the first and the last. The last page hides the
     * group and reveals the primary button, and isInvisible keeps that button's space in the
     * layout.
     */
    private val pageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            super.onPageSelected(position)
            withBinding {
                val isFirst = adapter.isFirstPosition(position)
                val isLast = adapter.isLastPosition(position)
                tertiaryButton.isVisible = !isFirst && !isLast
                group.isVisible = !isLast
                primaryButton.isInvisible = !isLast
                tertiaryButton.isEnabled = position != 0
            }
        }
    }

    private fun finishOnBoarding() {
        Timber.d("finishOnBoarding() - show accept documents dialog")
        logFunnelEvent(FunnelEvent.TUTORIAL)
        // A tap, also one after a failed registration, is a new attempt; only a redelivered event
        // is skipped.
        onboardingDone = false
        // The result comes back through doneEvent, which is observed in onCreate.
        viewModel.finishOnBoarding()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean(KEY_QUESTIONNAIRE_SHOWED, questionnaireShown)
        outState.putBoolean(KEY_ONBOARDING_DONE, onboardingDone)
    }
}
