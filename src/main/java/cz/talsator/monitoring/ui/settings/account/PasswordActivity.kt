/*
 * Shows a reset or change password fragment chosen by a PasswordMode in the launching intent,
 * defaulting to CHANGE when the extra is missing or of another type. showPasswordFragment replaces
 * the container content and adds a back stack entry each time. handleBack defers to the base
 * handling while at least two entries exist, and otherwise finishes the activity.
 */
package cz.talsator.monitoring.ui.settings.account

import android.os.Build
import android.os.Bundle
import cz.talsator.monitoring.ui.BaseActivity
import cz.talsator.monitoring.ui.settings.account.fragments.ChangePasswordFragment
import cz.talsator.monitoring.ui.settings.account.fragments.ResetPasswordFragment
import app.ui.binding.PasswordContainerBinding
import app.extensions.lockPortraitOrientation
import timber.log.Timber

class PasswordActivity : BaseActivity<PasswordContainerBinding>() {

    enum class PasswordMode {
        RESET,
        CHANGE
    }

    companion object {

        fun createArguments(mode: PasswordMode): Bundle {
            return Bundle().apply {
                putSerializable("password_mode", mode)
            }
        }
    }

    /**
     * Read from the intent on every onCreate, including recreation, and updated by each
     * showPasswordFragment call; it is not saved to instance state.
     */
    private var currentMode = PasswordMode.CHANGE

    override fun handleBack() {
        hideKeyboard()
        val backstackCount = supportFragmentManager.backStackEntryCount
        Timber.i("Access's Activity entry count: $backstackCount")
        Timber.i("Access Activity backstack: ${supportFragmentManager.fragments}")
        // The first fragment occupies one entry, so with one entry left, backing out closes the
        // activity rather than emptying the container.
        if (backstackCount >= 2) {
            Timber.i("Let's call onBackPressed ")
            super.handleBack()
        } else {
            Timber.i("Finish Access Activity")
            finish()
        }
    }

    fun showPasswordFragment(mode: PasswordMode) {
        this.currentMode = mode
        val fragment = when (mode) {
            PasswordMode.RESET -> ResetPasswordFragment()
            PasswordMode.CHANGE -> ChangePasswordFragment()
        }

        supportFragmentManager.beginTransaction().apply {
            // The simple class name serves as both the fragment tag and the back stack entry name.
            replace(getBinding().container.id, fragment, fragment::class.java.simpleName)
            addToBackStack(fragment::class.java.simpleName)
        }.commit()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        lockPortraitOrientation()

        setBinding(PasswordContainerBinding.inflate(layoutInflater))

        currentMode = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent.getSerializableExtra("password_mode", PasswordMode::class.java)
        } else {
            @Suppress("DEPRECATION")
            intent.getSerializableExtra("password_mode") as? PasswordMode
        } ?: PasswordMode.CHANGE

        // This runs on the first onCreate only, with the mode taken from the intent; on
        // recreation the fragment manager restores the screen and back stack.
        if (savedInstanceState == null) {
            showPasswordFragment(currentMode)
        }
    }
}
