/*
 * Routes the app at startup by chaining view-model events. onCreate either restarts into pairing
 * for a sub-account link, or shows a loading overlay and starts either email verification or the
 * update check. A verified email requests the update check, which runs through AppUpdateHelper and
 * then asks for the initial app state. That state picks the next screen, a retry dialog or an
 * error dialog. Update flows are started through the Activity Result launcher, and their results
 * can end the activity or restart the check.
 */
package cz.talsator.monitoring.ui.splash

import android.annotation.SuppressLint
import android.content.Intent
import android.content.IntentSender
import android.os.Bundle
import androidx.activity.result.IntentSenderRequest
import androidx.activity.result.contract.ActivityResultContracts
import com.google.android.play.core.common.IntentSenderForResultStarter
import cz.talsator.monitoring.R
import cz.talsator.monitoring.device.log.Logging
import cz.talsator.monitoring.helpers.AppUpdateHelper
import cz.talsator.monitoring.ui.BaseActivity
import cz.talsator.monitoring.ui.main.MainActivity
import cz.talsator.monitoring.ui.onboarding.OnBoardingActivity
import cz.talsator.monitoring.ui.pairing.PairingActivity
import app.ui.binding.EmptyLayoutBinding
import app.extensions.launchActivity
import app.extensions.lockPortraitOrientation
import app.extensions.observeLiveData
import app.extensions.restartActivity
import app.extensions.showErrorDialog
import app.extensions.showNoInternetDialog
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import timber.log.Timber

@SuppressLint("CustomSplashScreen")
class SplashActivity : BaseActivity<EmptyLayoutBinding>() {

    private val viewModel: SplashActivityVM by viewModel()

    /**
     * Resolved from Koin on first use, under a lock.
     */
    private val appUpdateHelper: AppUpdateHelper by inject(
        mode = LazyThreadSafetyMode.SYNCHRONIZED,
    )

    private val updateSenderContract = ActivityResultContracts.StartIntentSenderForResult()

    /**
     * Registered as a field initializer so that registration happens before the activity is
     * started, as the Activity Result API requires.
     */
    private val updateLauncher = registerForActivityResult(updateSenderContract) { activityResult ->
        Timber.d("observeActivityResult(): $activityResult")

        when (activityResult.resultCode) {
            // If the user cancels the update flow, the activity closes instead of continuing
            // startup. Result codes other than the two handled here do nothing.
            RESULT_CANCELED -> finish()
            RESULT_IN_APP_UPDATE_FAILED -> {
                Timber.tag("SplashActivity\$onUpdateActivityResult").e("Failed")
                // After a failed flow the update check runs again, and its trailing lambda
                // continues straight to the initial app state.
                appUpdateHelper.checkForUpdate(
                    intentSenderForResultStarter = createUpdateSenderCallback(),
                ) {
                    viewModel.checkInitialAppState()
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A sub-account link skips the whole splash flow and hands its token, which may be null,
        // to PairingActivity.
        if (intent?.data?.lastPathSegment == "subaccount-set") {
            val token = intent?.data?.getQueryParameter("token")
            restartActivity(
                target = PairingActivity::class.java,
                bundle = PairingActivity.createArguments(
                    PairingActivity.PairingFragmentType.SUB_ACCOUNT,
                    invitationId = token
                )
            )
        } else {
            lockPortraitOrientation()

            bindWithLoadingOverlay(EmptyLayoutBinding.inflate(layoutInflater))

            // The observers are attached before either start call below, so the events those calls
            // produce have a handler.
            observeLiveData(viewModel.initialAppState, ::onInitialAppStateChanged)
            observeLiveData(viewModel.appUpdateChecked, ::onUpdateCheckRequested)
            observeLiveData(viewModel.emailVerified, ::onStartupRequested)
            setLoading(true)

            if (intent?.data?.host == getString(R.string.host_email_verify)) {
                val token = intent?.data?.getQueryParameter("token")
                // A missing token is sent as an empty string rather than null.
                viewModel.verifyEmail(token = token ?: "")
            } else {
                viewModel.checkAppUpdate()
            }
        }
    }

    /**
     * @see onUpdateCheckRequested
     */
    private fun checkForAppUpdate() {
        Timber.d("Checking for app update")

        appUpdateHelper.checkForUpdate(
            intentSenderForResultStarter = createUpdateSenderCallback(),
        ) {
            continueAfterUpdateCheck()
        }
    }

    private fun createUpdateSenderCallback(): IntentSenderForResultStarter {
        // The method reference adapts Play Core's starter callback to the Activity Result
        // launcher.
        return IntentSenderForResultStarter(::launchUpdateIntent)
    }

    private fun launchUpdateIntent(
        intentSender: IntentSender,
        requestCode: Int,
        fillIntent: Intent?,
        flagsMask: Int,
        flagsValues: Int,
        extraFlags: Int,
        options: Bundle?,
    ) {
        val request = IntentSenderRequest.Builder(intentSender)
            .setFillInIntent(fillIntent)
            .setFlags(flagsValues, flagsMask)
            .build()

        updateLauncher.launch(request)
    }

    private fun continueAfterUpdateCheck() {
        viewModel.checkInitialAppState()
    }

    private fun onInitialAppStateChanged(state: SplashActivityVM.InitialAppState) {
        Timber.d("observeInitialAppState(): $state")

        // Any state other than Loading hides the overlay, including the error states.
        setLoading(state == SplashActivityVM.InitialAppState.Loading)

        if (state == SplashActivityVM.InitialAppState.Tutorial) {
            launchActivity(OnBoardingActivity::class.java)
        } else if (state == SplashActivityVM.InitialAppState.Pairing) {
            // The Pairing state does not navigate. It registers an anonymous user, and a
            // RegisteredAnonymousUser state is expected to then open MainActivity.
            viewModel.registerAnonymousUser()
        } else if (state == SplashActivityVM.InitialAppState.Paired) {
            launchActivity(MainActivity::class.java)
        } else if (state == SplashActivityVM.InitialAppState.RegisteredAnonymousUser) {
            launchActivity(MainActivity::class.java)
        } else if (state == SplashActivityVM.InitialAppState.NoInternetError) {
            showNoInternetDialog(action = ::retryAfterNoInternet)
        } else if (state is SplashActivityVM.InitialAppState.Error) {
            Logging.logError(SplashActivity::class.java.simpleName,
                "Initial app state failed due to ${state.exception}")
            showErrorDialog(2131952798)
        }
    }

    private fun retryAfterNoInternet() {
        // Retrying re-runs only the state check, not the update check.
        viewModel.checkInitialAppState()
    }

    /**
     * @see viewModel.appUpdateChecked
     */
    private fun onUpdateCheckRequested(unit: Unit) {
        checkForAppUpdate()
    }

    private fun onStartupRequested(unit: Unit) {
        // Email verification continues into the same update check as a normal start.
        viewModel.checkAppUpdate()
    }

    companion object {
        // Result code reported when an in-app update flow fails
        private const val RESULT_IN_APP_UPDATE_FAILED = 1
    }

}
