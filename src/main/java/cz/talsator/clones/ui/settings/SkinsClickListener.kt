/*
 * Logs the skin-settings click to analytics, then navigates to the skins destination by building a
 * navigate listener and running it on the clicked view.
 */
package cz.talsator.clones.ui.settings

import android.view.View
import androidx.navigation.Navigation
import cz.gartelix.lois.R
import cz.talsator.clones.helpers.Analytics

internal object SkinsClickListener : View.OnClickListener {
    override fun onClick(view: View) {
        Analytics.logEvent("click_skin_settings")
        Navigation.createNavigateOnClickListener(R.id.skins_action).onClick(view)
    }
}
