/*
 * Builds the settings menu from a view binding and turns each row click into opening a settings
 * screen, the subject list, the subscription tab or a purchase flow. It shares MainActivityVM with
 * its host activity. flagData drives the premium look of the account row and the lock on the
 * time-plan row, and versionTextData fills the version text. onViewCreated registers the
 * observers, binds the click handlers, then asks the view model for the version text. Two result
 * launchers feed back into the view model, and each acts only on RESULT_OK.
 */
package cz.talsator.monitoring.ui.main.fragments.settings

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isGone
import androidx.core.view.isVisible
import cz.talsator.monitoring.ui.billing.dialogs.FullScreenDialogActivity
import cz.talsator.monitoring.ui.main.BaseMainFragment
import cz.talsator.monitoring.ui.main.MainActivity
import cz.talsator.monitoring.ui.settings.AppSettingsActivity
import cz.talsator.monitoring.ui.subjects.SubjectsActivity
import cz.talsator.monitoring.databinding.FragmentSettingsOptionsBinding
import app.extensions.getDimenPixels
import app.extensions.observeLiveData
import app.extensions.openActivity
import ui.navigation.openScreen
import org.koin.androidx.viewmodel.ext.android.activityViewModel
import app.paywall.DeviceFeature
import app.paywall.SaleScreen
import timber.log.Timber
import ui.main.MainActivityVM

/**
 * Displays the settings menu.
 */
class SettingsOptionsMainFragment : BaseMainFragment<FragmentSettingsOptionsBinding>() {

    /**
     * Scoped to the activity, so every fragment that requests activityViewModel in the same
     * activity gets this same instance.
     */
    private val viewModel: MainActivityVM by activityViewModel()

    /**
     * Registered as a property initializer so registration happens before the fragment is created,
     * which the Activity Result API requires. Cancelled or other results are ignored, and only
     * RESULT_OK reloads data with loadData(true).
     */
    private val onPurchaseResult = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        it.takeIf { it.resultCode == Activity.RESULT_OK }?.let {
            viewModel.loadData(true)
        }
    }

    /**
     * Used only by onPurchaseClicked. A successful return refreshes the cameras instead of
     * reloading all data.
     */
    private val onActivityResult = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        it.takeIf { it.resultCode == Activity.RESULT_OK }?.let {
            Timber.d("Get cameras online")
            viewModel.refreshCameras()
        }
    }
    /**
     * Every destination except subjects goes through here, with the type packed into the extras by
     * AppSettingsActivity.createArguments.
     */
    private fun openAppSettings(type: AppSettingsActivity.SettingsType) = openActivity(
        AppSettingsActivity::class.java,
        AppSettingsActivity.createArguments(type)
    )

    private fun updatePremiumState(isActivated: Boolean) =
        withBinding { applyPremiumState(isActivated, this) }

    private fun applyPremiumState(
        isActivated: Boolean,
        binding: FragmentSettingsOptionsBinding
    ) = binding.apply {
        accountHeader.isVisible = !isActivated
        // The null branch always falls through the elvis. Not activated gives 2131232281 and
        // activated gives 2131232282, the same background that faq and extraAppTools use.
        account.setBackgroundRes(
            (if (isActivated) null else 2131232281)
                ?: 2131232282
        )
        // The cast requires the row's parent to be a ConstraintLayout, otherwise it throws
        // ClassCastException. Reassigning layoutParams applies the changed margin.
        account.layoutParams = (account.layoutParams as ConstraintLayout.LayoutParams)
            .apply {
                // Same pattern: not activated gives a margin of 0, and activated gives dimension
                // 2131166145 in pixels, which matches faq's margin.
                topMargin = (if (isActivated) null else 0)
                    ?: requireContext().getDimenPixels(2131166145)
            }
    }

    private fun setSubtitle(text: String) =
        withBinding { applySubtitle(text, this) }

    private fun applySubtitle(
        text: String,
        binding: FragmentSettingsOptionsBinding
    ) = binding.version
        .setText(text)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?, savedInstanceState: Bundle?
    ): View = FragmentSettingsOptionsBinding.inflate(inflater, container, false)
        .let { createView(it, 2131954222) }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // flagData is also observed in bindViews, so each premium change updates both the account
        // row and the time-plan row.
        observeLiveData(viewModel.flagData) { onPremiumChanged(it) }
        observeLiveData(viewModel.versionTextData) { onPlanTitleChanged(it) }
        withBinding { bindViews(this) }
        // Asks the view model to produce the text that versionTextData then delivers to
        // setSubtitle.
        viewModel.checkVersionText()
    }

    /** Connects every settings row click to the matching navigation callback. */
    private fun bindViews(binding: FragmentSettingsOptionsBinding) = binding.apply {

        // Rows and handlers pair as written: devices opens DEVICES, subjects opens
        // SubjectsActivity, grantAccess opens GRANT_ACCESS.
        account.setOnClickListener { onAccountClicked(it) }
        devices.setOnClickListener { onDevicesClicked(it) }
        subjects.setOnClickListener { onSubjectsClicked(it) }
        grantAccess.setOnClickListener { onGrantAccessClicked(it) }
        accountHeader.setOnClickListener { onDrawerClicked(it) }

        // Both are forced visible whatever the layout's defaults are.
        extraAppToolsTitle.isVisible = true
        extraAppTools.isVisible = true

        extraAppToolsTitle.text = getString(2131954200)
        extraAppTools.setBackgroundRes(2131232282)

        alleTor.isVisible = true
        // Each emission replaces the click listener, so the handler always sees the latest
        // isActivated value.
        observeLiveData(viewModel.flagData) {
            bindAlleTor(binding, it)
        }

        extraAppTools.apply {
            setTitleRes(2131954196)
            setIconRes(2131231800)
            setOnClickListener { onPurchaseClicked(it) }
        }

        howToUse.isGone = true
        howToUseDivider.isGone = true
        records.isGone = true
        recordsDivider.isGone = true

        // faq gets the same top margin and background as the account row has when activated.
        faq.layoutParams = (faq.layoutParams as ConstraintLayout.LayoutParams)
            .apply {
                topMargin = requireContext().getDimenPixels(2131166145)
            }

        faq.setBackgroundRes(2131232282)
        howToUse.setOnClickListener { onHowToUseClicked(it) }
        faq.setOnClickListener { onFaqClicked(it) }
        helpDesk.setOnClickListener { onHelpDeskClicked(it) }
        followUs.setOnClickListener { onFollowUsClicked(it) }
    }

    /** Locks the time-plan row for non-premium users and routes its click. */
    private fun bindAlleTor(
        binding: FragmentSettingsOptionsBinding,
        isActivated: Boolean
    ) = binding.alleTor.apply {
        // Non-premium users see the row as locked.
        setLocked(!isActivated)
        setOnClickListener { onAlleTorClicked(isActivated, it) }
    }

    private fun onAlleTorClicked(
        isActivated: Boolean,
        it: View?
    ) {
        // Premium users open TIME_PLANS. Others log "freemium_timeplan" and see the freemium sale
        // dialog without a specific DeviceFeature.
        if (isActivated) {
            openAppSettings(AppSettingsActivity.SettingsType.TIME_PLANS)
        } else {
            logEvent("freemium_timeplan")
            showFreemiumDialog(null)
        }
    }

    private fun onPurchaseClicked(it: View) {
        // The callback receives an Intent and launches it through onActivityResult, so a
        // successful return refreshes the cameras.
        openScreen(requireActivity(), viewModel.getListMode()) {
            onActivityResult.launch(it)
        }
    }

    private fun onHowToUseClicked(it: View) =
        openAppSettings(AppSettingsActivity.SettingsType.HOW_TO_USE)

    private fun onFaqClicked(it: View) = openAppSettings(AppSettingsActivity.SettingsType.FAQ)

    private fun onHelpDeskClicked(it: View) =
        openAppSettings(AppSettingsActivity.SettingsType.HELP_DESK)

    private fun onFollowUsClicked(it: View) =
        openAppSettings(AppSettingsActivity.SettingsType.FOLLOW_US)

    private fun onAccountClicked(it: View) = openAppSettings(AppSettingsActivity.SettingsType.ACCOUNT)

    private fun onDevicesClicked(it: View) = openAppSettings(AppSettingsActivity.SettingsType.DEVICES)

    /**
     * This is the only destination that bypasses AppSettingsActivity, and it is opened without
     * arguments.
     */
    private fun onSubjectsClicked(it: View) { openActivity(SubjectsActivity::class.java) }

    private fun onGrantAccessClicked(it: View) =
        openAppSettings(AppSettingsActivity.SettingsType.GRANT_ACCESS)

    /**
     * The safe cast means the click does nothing if the host is not a MainActivity.
     */
    private fun onDrawerClicked(it: View) {
        (requireActivity() as? MainActivity)?.openSubscriptionTab()
    }

    private fun onPremiumChanged(it: Boolean) = updatePremiumState(it)

    private fun onPlanTitleChanged(it: String) = setSubtitle(it)

    private fun showFreemiumDialog(
        mode: DeviceFeature?
    ) {
        // Launched through onPurchaseResult, so RESULT_OK from the dialog reloads data. A null
        // mode is passed through as freemiumDialogType.
        onPurchaseResult.launch(
            Intent(requireContext(), FullScreenDialogActivity::class.java)
                .putExtras(
                    FullScreenDialogActivity.createArguments(
                        SaleScreen.FREEMIUM_FEATURES, freemiumDialogType = mode
                    )
                )
        )
    }



}
