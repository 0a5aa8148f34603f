/*
 * Shows the confirmation dialog after a purchase and, when OK is pressed, decides where the user
 * goes based on the purchase flow that opened it. The secondary constructor packs the onboarding
 * flag, the registration flag and the screen type into the fragment arguments, and onCreateDialog
 * reads them back, so the values survive the fragment being re-created. The screen type picks the
 * title and message and selects the OK action: launching an activity, finishing the host, or
 * finishing it with RESULT_OK.
 */
package cz.talsator.monitoring.ui.dialogs

import android.app.Activity
import android.os.Build
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import app.extensions.launchActivity
import cz.talsator.monitoring.R
import cz.talsator.monitoring.ui.billing.dialogs.FullScreenDialogActivity
import cz.talsator.monitoring.ui.main.MainActivity
import cz.talsator.monitoring.ui.pairing.PairingActivity

/**
 * The no-argument primary constructor is what the framework uses to re-create the fragment, so all
 * state must travel through arguments.
 */
class PurchaseSuccessDialog() : BaseDialogFragment() {

    constructor(
        isOpenFromOnboarding: Boolean,
        isUserRegistered: Boolean,
        purchaseScreenType: PurchaseScreenType,
    ) : this() {
        // Kotlin enums are Serializable, so bundleOf stores the screen type as a serializable
        // value.
        arguments = bundleOf(
            ARG_IS_OPEN_FROM_ONBOARDING to isOpenFromOnboarding,
            ARG_USER_REGISTERED to isUserRegistered,
            ARG_PURCHASE_SCREEN_TYPE to purchaseScreenType,
        )
    }

    /**
     * Tells the dialog which purchase flow opened it. BILLING and TRIAL have no OK action of their
     * own and fall into the else branch.
     */
    enum class PurchaseScreenType {
        SALE,
        VOUCHER,
        BILLING,
        TRIAL,
        BABY_TRACKER,
        FREEMIUM,
        RETENTION,
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): AlertDialog {
        val isOpenFromOnboarding =
            arguments?.getBoolean(ARG_IS_OPEN_FROM_ONBOARDING) ?: false
        val isUserRegistered = arguments?.getBoolean(ARG_USER_REGISTERED) ?: false
        // API 33+ uses the typed getSerializable and older versions use the untyped one with a
        // safe cast. A missing or mismatched value gives null, which leads to the premium title,
        // the generic message and no OK action.
        val purchaseScreenType =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                arguments?.getSerializable(ARG_PURCHASE_SCREEN_TYPE, PurchaseScreenType::class.java)
            } else {
                arguments?.getSerializable(ARG_PURCHASE_SCREEN_TYPE) as? PurchaseScreenType
            }
        val titleRes = when (purchaseScreenType) {
            PurchaseScreenType.BABY_TRACKER -> R.string.premium_btn_baby_tracker_compact
            else -> R.string.premium_label
        }
        // BABY_TRACKER has its own message. Every other type chooses between the registered and
        // unregistered descriptions.
        val messageRes = if (purchaseScreenType == PurchaseScreenType.BABY_TRACKER) {
            R.string.baby_tracker_purchase_dialog_message
        } else {
            if (isUserRegistered) R.string.premium_desc_registered_user else R.string.premium_desc
        }

        return CustomAlertDialogBuilder(requireContext())
            .setTitleRes(titleRes)
            .setMessageRes(messageRes)
            .setAnimationRes(R.raw.lottie_sandclock)
            .setPositiveButtonRes(R.string.ok) {
                when (purchaseScreenType) {
                    PurchaseScreenType.SALE -> {
                        // A SALE purchase made during onboarding continues to pairing, otherwise
                        // it goes to the main screen.
                        val targetActivity = if (isOpenFromOnboarding) {
                            PairingActivity::class.java
                        } else {
                            MainActivity::class.java
                        }
                        launchActivity(targetActivity)
                    }

                    PurchaseScreenType.RETENTION -> {
                        activity?.finish()
                    }

                    PurchaseScreenType.VOUCHER -> {
                        launchActivity(MainActivity::class.java)
                    }

                    PurchaseScreenType.BABY_TRACKER -> {
                        // Copying the activity getter into a local val lets the `is` check
                        // smart-cast it.
                        val activity = activity
                        // The host is finished only when it is a FullScreenDialogActivity. Any
                        // other host stays open.
                        if (activity is FullScreenDialogActivity) {
                            activity.finish()
                        }
                    }

                    PurchaseScreenType.FREEMIUM -> {
                        // FREEMIUM reports RESULT_OK to whichever caller started the host activity
                        // for a result, then closes it.
                        activity?.run {
                            setResult(Activity.RESULT_OK)
                            finish()
                        }
                    }

                    else -> Unit
                }
            }
            .create()
    }

    private companion object {
        private const val ARG_IS_OPEN_FROM_ONBOARDING = "is_open_from_onboarding"
        private const val ARG_USER_REGISTERED = "user_registered"
        private const val ARG_PURCHASE_SCREEN_TYPE = "purchase_screen_type"
    }
}
