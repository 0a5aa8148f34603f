/*
 * Shows a login or register fragment for an account mode taken from the launching intent or, after
 * recreation, from the saved state. onCreate resolves the mode, a bundle of fragment arguments and
 * a trial flag, then calls showAccessFragment, which later callers can also use to switch forms.
 * On recreation, skipNextFragment makes that first call record the mode only, since the fragment
 * manager has already restored the screen. onSaveInstanceState writes the same keys that
 * createArguments uses, so both sources are read the same way.
 */
package cz.talsator.monitoring.ui.settings.account

import android.os.Build
import android.os.Bundle
import cz.talsator.monitoring.ui.BaseActivity
import cz.talsator.monitoring.ui.settings.account.fragments.LoginFragment
import cz.talsator.monitoring.ui.settings.account.fragments.RegisterFragment
import app.ui.binding.FragmentContainerBinding
import app.extensions.lockPortraitOrientation
import timber.log.Timber

class AccountActivity : BaseActivity<FragmentContainerBinding>() {

    /**
     * True only between a recreating onCreate and its showAccessFragment call, which resets it.
     */
    private var skipNextFragment = false
    private var fragmentBundle: Bundle? = null
    private var isTrialUser = false

    val isIsTrialUser: Boolean get() = isTrialUser

    private var accessMode: AccountVM.AccountMode = AccountVM.AccountMode.LOGIN

    companion object {

        fun createArguments(
            mode: AccountVM.AccountMode,
            isTrialUser: Boolean = false,
            fragmentBundle: Bundle? = null
        ): Bundle {
            return Bundle().apply {
                putSerializable("access_mode", mode)
                putBoolean("is_trial_user", isTrialUser)
                putBundle("fragment_bundle", fragmentBundle)
            }
        }
    }

    override fun handleBack() {
        hideKeyboard()
        val backstackCount = supportFragmentManager.backStackEntryCount
        Timber.i("Access Activity entry count: $backstackCount, ${supportFragmentManager.fragments}")

        // The first form is added to the back stack too, so below two entries a back press
        // finishes the activity instead of leaving the container empty.
        if (backstackCount >= 2) {
            super.handleBack()
        } else {
            Timber.i("Finish Access Activity")
            finish()
        }
    }

    fun showAccessFragment(mode: AccountVM.AccountMode, fragmentBundle: Bundle? = null) {
        this.accessMode = mode

        if (skipNextFragment) {
            Timber.i("Skip adding access fragment to backstack")
            skipNextFragment = false
        } else {
            // LOGIN yields LoginFragment; any other mode yields RegisterFragment.
            val fragment = if (mode == AccountVM.AccountMode.LOGIN) {
                LoginFragment()
            } else {
                RegisterFragment()
            }

            supportFragmentManager.beginTransaction().apply {
                // The arguments are replaced even when the bundle is null. The fragmentBundle
                // field is not updated here, so state saving keeps the bundle read in onCreate.
                fragment.arguments = fragmentBundle
                replace(getBinding().container.id, fragment, fragment::class.java.simpleName)
                addToBackStack(fragment::class.java.simpleName)
            }.commit()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        lockPortraitOrientation()

        setBinding(FragmentContainerBinding.inflate(layoutInflater))

        if (savedInstanceState != null) {
            skipNextFragment = true

            accessMode = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                savedInstanceState.getSerializable("access_mode", AccountVM.AccountMode::class.java)
            } else {
                @Suppress("DEPRECATION")
                savedInstanceState.getSerializable("access_mode") as? AccountVM.AccountMode
            } ?: AccountVM.AccountMode.LOGIN

            fragmentBundle = savedInstanceState.getBundle("fragment_bundle")
        } else {
            skipNextFragment = false

            accessMode = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                intent.getSerializableExtra("access_mode", AccountVM.AccountMode::class.java)
            } else {
                @Suppress("DEPRECATION")
                intent.getSerializableExtra("access_mode") as? AccountVM.AccountMode
            } ?: AccountVM.AccountMode.LOGIN

            fragmentBundle = intent.getBundleExtra("fragment_bundle")
        }

        // Bundle.getBoolean returns false for a missing key, so after recreation the saved flag
        // wins, and the intent is read only on first creation.
        isTrialUser = savedInstanceState?.getBoolean("is_trial_user")
            ?: intent.getBooleanExtra("is_trial_user", false)

        showAccessFragment(accessMode, fragmentBundle)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        outState.putSerializable("access_mode", accessMode)
        outState.putBundle("fragment_bundle", fragmentBundle)
        outState.putBoolean("is_trial_user", isTrialUser)
    }

}
