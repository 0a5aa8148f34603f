package cz.talsator.monitoring.ui.settings

import android.os.Bundle
import androidx.viewbinding.ViewBinding
import cz.talsator.monitoring.ui.BaseFragment

/**
 * Base for settings screens that navigate by asking the hosting AppSettingsActivity to swap
 * content.
 */
abstract class BaseSettingsFragment<Views : ViewBinding> : BaseFragment<Views>() {

    /**
     * Asks the hosting [AppSettingsActivity] to show [fragment]; does nothing in any other activity.
     */
    protected fun changeFragment(fragment: BaseSettingsFragment<*>, bundle: Bundle? = null, addToBackStack: Boolean = true) {
        (activity as? AppSettingsActivity)?.showFragment(fragment, bundle, addToBackStack)
    }

}
