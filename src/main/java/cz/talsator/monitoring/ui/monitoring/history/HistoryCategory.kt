/*
 * Lists the history categories, each with the string resource used as its label.
 */
package cz.talsator.monitoring.ui.monitoring.history

import androidx.annotation.StringRes
import cz.talsator.monitoring.R

enum class HistoryCategory(@StringRes val nameRes: Int) {
    CURRENT             (R.string.history_current),
    PREVIOUS            (R.string.history_previous),
}
