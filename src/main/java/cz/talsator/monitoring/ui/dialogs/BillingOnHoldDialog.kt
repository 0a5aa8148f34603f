/*
 * Shows an alert telling the user that billing is on hold, with a retry button and a button that
 * opens the Google Play subscription management page. Showing the dialog and tapping either button
 * are each recorded through logEvent. The Google Play button sends its intent through the
 * companion helper, and any exception from that launch is caught and logged.
 */
package cz.talsator.monitoring.ui.dialogs

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import com.safedk.android.utils.Logger
import cz.talsator.monitoring.R
import timber.log.Timber

class BillingOnHoldDialog : BaseDialogFragment() {

    private companion object {

        /**
         * Built once when the companion is first used, then reused on every tap. ACTION_VIEW on
         * this URL lets the system choose the app that opens it.
         */
        private val subscriptionsIntent = Intent(
            Intent.ACTION_VIEW,
            Uri.parse("https://play.google.com/store/account/subscriptions"),
        )

        // Logs the call for SafeDK before delegating to Fragment.startActivity
        @JvmStatic
        fun startActivitySafely(fragment: Fragment, intent: Intent?) {
            Logger.d("SafeDK-Special|SafeDK: Call> Landroidx/fragment/app/Fragment;->startActivity(Landroid/content/Intent;)V")
            // A null intent makes the call a silent no-op instead of reaching startActivity.
            if (intent == null) {
                return
            }
            fragment.startActivity(intent)
        }
    }

    private fun onRetryClicked() {
        // Only records the event; no retry work is started here.
        logEvent("billing_on_hold_dialog_retry")
    }

    private fun onGooglePlayClicked() {
        logEvent("billing_on_hold_dialog_google_play")
        // startActivity throws when no installed app can handle the intent, and the catch turns
        // that into a log line instead of a crash.
        try {
            startActivitySafely(this, subscriptionsIntent)
        } catch (e: Exception) {
            Timber.tag("BillingOnHoldDialog\$onCreateDialog").e("Cannot open Google Play subscriptions page")
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): AlertDialog {
        logEvent("billing_on_hold_dialog_showed")
        return CustomAlertDialogBuilder(requireContext()).apply {
            setTitleRes(R.string.billing_on_hold_title)
            setMessageRes(R.string.billing_on_hold_message)
            setPositiveButtonRes(R.string.billing_on_hold_retry, ::onRetryClicked)
            setNegativeButtonRes(R.string.billing_on_hold_google_play, ::onGooglePlayClicked)
        }.create()
    }
}
