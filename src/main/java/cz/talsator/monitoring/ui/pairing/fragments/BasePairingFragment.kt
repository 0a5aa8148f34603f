/*
 * Base for pairing-flow fragments. showInPairing hands the next step to
 * PairingActivity.showFragment and does nothing when the host is another activity or is null.
 */
package cz.talsator.monitoring.ui.pairing.fragments

import androidx.viewbinding.ViewBinding
import cz.talsator.monitoring.ui.BaseFragment
import cz.talsator.monitoring.ui.pairing.PairingActivity

abstract class BasePairingFragment<Views: ViewBinding> : BaseFragment<Views>() {
    protected fun showInPairing(fragment: BasePairingFragment<*>) {
        val activity = activity
        if (activity is PairingActivity) {
            activity.showFragment(fragment)
        }
    }
}
