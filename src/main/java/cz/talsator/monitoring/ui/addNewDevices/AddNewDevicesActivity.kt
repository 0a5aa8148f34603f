/*
 * Shows a portrait-locked screen with two buttons that hand off to other screens: the first opens
 * pairing in the pair-my-camera mode with a true flag, and the second opens app settings on the
 * devices section.
 */
package cz.talsator.monitoring.ui.addNewDevices

import android.os.Bundle
import android.view.View
import cz.talsator.monitoring.R
import cz.talsator.monitoring.ui.BaseActivity
import cz.talsator.monitoring.ui.pairing.PairingActivity
import cz.talsator.monitoring.ui.settings.AppSettingsActivity
import app.ui.binding.ButtonsTextBinding
import app.extensions.launchActivity
import app.extensions.lockPortraitOrientation

class AddNewDevicesActivity : BaseActivity<ButtonsTextBinding>() {

    private fun bindViews(views: ButtonsTextBinding) {
        views.firstButton.setOnClickListener { onPairCameraClick(it) }
        views.secondButton.setOnClickListener { onSettingsClick(it) }
    }

    private fun onPairCameraClick(view: View) {
        launchActivity(PairingActivity::class.java, PairingActivity.createArguments(PairingActivity.PairingFragmentType.PAIR_MY_CAMERA, true))
    }

    private fun onSettingsClick(view: View) {
        launchActivity(AppSettingsActivity::class.java, AppSettingsActivity.createArguments(AppSettingsActivity.SettingsType.DEVICES))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Orientation is locked right after the base setup and before the layout is inflated and
        // bound.
        lockPortraitOrientation()
        ButtonsTextBinding.inflate(layoutInflater).apply {
            setupToolbar(this, getString(R.string.common_pair))
            // Click listeners are attached inside withBinding, after the toolbar has been set up
            // from the same binding.
            withBinding { bindViews(this) }
        }
    }
}
