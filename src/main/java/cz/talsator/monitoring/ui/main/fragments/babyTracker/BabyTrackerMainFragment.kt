package cz.talsator.monitoring.ui.main.fragments.babyTracker

import androidx.fragment.app.Fragment

/**
 * The baby tracker tab. MainActivity removes its menu item, and the tab's screens are not part of
 * this code, so the fragment shows nothing, has no data to reload and leaves back to MainActivity.
 */
class BabyTrackerMainFragment : Fragment() {

    fun refreshData() {}

    fun handleBackPressed(): Boolean = false
}
