/*
 * Hosts one settings screen, picked by a SettingsType serialized in the launching intent, and
 * swaps settings content inside a single container. onCreate maps the type to a fragment and shows
 * it through showFragment. BaseSettingsFragment.changeFragment also calls showFragment to move
 * between screens, and each call that keeps the default adds a back stack entry. handleBack first
 * lets a records fragment or a time plans fragment consume the press. After that it defers to the
 * base handling while more than one entry remains, and finishes the activity otherwise.
 */
package cz.talsator.monitoring.ui.settings

import android.os.Build
import android.os.Bundle
import cz.talsator.monitoring.BaseFcmActivity
import cz.talsator.monitoring.ui.BaseFragment
import cz.talsator.monitoring.ui.main.fragments.records.RecordsFragment
import cz.talsator.monitoring.ui.settings.account.fragments.AccountFragment
import cz.talsator.monitoring.ui.settings.devices.DevicesFragment
import cz.talsator.monitoring.ui.settings.faq.FaqFragment
import cz.talsator.monitoring.ui.settings.feedback.FeedbackFragment
import cz.talsator.monitoring.ui.settings.followUs.FollowUsFragment
import cz.talsator.monitoring.ui.settings.helpDesk.HelpDeskFragment
import cz.talsator.monitoring.ui.settings.subAccounts.list.SubAccountsFragment
import app.ui.binding.FragmentHostBinding
import app.extensions.fragmentStateDescription
import app.extensions.lockPortraitOrientation
import ui.navigation.createBaseFragment
import ui.navigation.createDefaultFragment
import ui.navigation.createAlleTorFragment
import ui.navigation.handleAlleTorBackPress
import ui.navigation.isAlleTorFragment
import timber.log.Timber

class AppSettingsActivity : BaseFcmActivity<FragmentHostBinding>() {

    @Suppress("unused")
    enum class SettingsType {
        ACCOUNT,
        DEVICES,
        FEEDBACK,
        FAQ,
        HELP_DESK,
        FOLLOW_US,
        HOW_TO_USE,
        HOW_TO_USE_DETAIL,
        GRANT_ACCESS,
        RECORDS,
        TIME_PLANS
    }

    companion object {
        /**
         * Wraps the type under the settings_type key, which onCreate reads back from the intent
         * extras.
         */
        fun createArguments(settingsType: SettingsType): Bundle {
            return Bundle().apply {
                putSerializable("settings_type", settingsType)
            }
        }
    }

    private var closeOnBack = false
    var backNavigationEnabled: Boolean = false

    override fun handleBack() {
        Timber.i("backStack ${supportFragmentManager.backStackEntryCount}")
        val recordsFragment = supportFragmentManager
            .fragments
            .firstOrNull { fragment ->
                fragment::class.java == RecordsFragment::class.java
            } as? RecordsFragment

        val alleTorFragment = supportFragmentManager
            .fragments
            .firstOrNull { fragment ->
                fragment.isAlleTorFragment()
            }

        // The records fragment may consume the back press itself.
        if (recordsFragment?.handleBackPressed() == true) {
            return
        }

        // So may a shown time plans fragment.
        if (alleTorFragment?.handleAlleTorBackPress() == true) {
            return
        }

        // The first screen is itself added to the back stack, so a count of 1 means only that
        // screen is left, and the activity finishes instead of emptying the container. Example:
        // open DEVICES (count 1), then push another screen (count 2); the first back press leaves
        // through super.handleBack, and the second finishes.
        if (supportFragmentManager.backStackEntryCount > 1) {
            super.handleBack()
        } else if (closeOnBack) {
            finish()
        } else {
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setBinding(FragmentHostBinding.inflate(layoutInflater))
        lockPortraitOrientation()

        if (intent.hasExtra("close_settings")) {
            closeOnBack = intent.getBooleanExtra("close_settings", false)
        } else if (intent.hasExtra("settings_type")) {
            // The typed getSerializableExtra overload exists from API 33; older releases use the
            // untyped call and a safe cast. A missing value or a value of another type returns
            // early, with nothing shown.
            val settingsType = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                intent.getSerializableExtra("settings_type", SettingsType::class.java)
            } else {
                @Suppress("DEPRECATION")
                intent.getSerializableExtra("settings_type") as? SettingsType
            } ?: return

            val fragment = when (settingsType) {
                SettingsType.ACCOUNT -> AccountFragment()
                SettingsType.DEVICES -> DevicesFragment()
                SettingsType.FEEDBACK -> FeedbackFragment()
                SettingsType.FAQ -> FaqFragment()
                SettingsType.HELP_DESK -> HelpDeskFragment()
                SettingsType.FOLLOW_US -> FollowUsFragment()
                SettingsType.GRANT_ACCESS -> SubAccountsFragment()
                SettingsType.HOW_TO_USE -> createDefaultFragment()
                SettingsType.HOW_TO_USE_DETAIL -> createBaseFragment()
                SettingsType.RECORDS -> RecordsFragment.newInstance(true)
                SettingsType.TIME_PLANS -> createAlleTorFragment()
            }

            // On recreation the fragment manager restores the shown fragment, so adding it again
            // would duplicate the screen. Only the detail screen receives the whole intent extras
            // as its arguments.
            if (savedInstanceState == null) showFragment(
                fragment,
                if (settingsType == SettingsType.HOW_TO_USE_DETAIL) intent.extras else null
            )

            closeOnBack = true
        }
    }

    /**
     * Replaces the shown settings content with [fragment], optionally adding it to the back stack.
     */
    fun showFragment(fragment: BaseFragment<*>?, bundle: Bundle? = null, addToBackStack: Boolean = true) {
        // A null fragment makes the whole call do nothing.
        fragment?.let { fragment ->
            Timber.i("Backstack before: ${this@AppSettingsActivity.fragmentStateDescription()}")
            supportFragmentManager.beginTransaction().apply {
                bundle?.let { fragment.arguments = it }
                replace(getBinding().fragmentContainer.id, fragment)
                // Leaving the apply block early still reaches commit below, so the replace happens
                // without a back stack entry or reordering.
                if (addToBackStack.not()) return@apply

                setReorderingAllowed(true)
                addToBackStack(fragment::class.java.simpleName)
            }.commit()
            Timber.i("Backstack after: ${this@AppSettingsActivity.fragmentStateDescription()}")
        }
    }

}
