/*
 * Lists the history categories, each with the string resource used as its label.
 */
package cz.talsator.monitoring.ui.monitoring.history

import androidx.annotation.StringRes
import cz.gartelix.lois.R

enum class MonitoringHistoryCategory(@StringRes val nameRes: Int) {
    CURRENT(R.string.current_history),
    PREVIOUS(R.string.previous_history),
}
