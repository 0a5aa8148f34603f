/*
 * Maps a fixed set of feedback categories to string ids and localized labels, so a picker can show
 * labels and the chosen label can be turned back into an id.
 */
package cz.talsator.monitoring.models

import android.content.Context
import androidx.annotation.StringRes
import cz.talsator.monitoring.R

enum class FeedbackCategory(
    val id: String,
    @StringRes val textRes: Int
) {
    GENERAL_INFO("1", R.string.feedback_category_general_info),
    ACCOUNT_ADMINISTRATION("2", R.string.feedback_category_account_administration),
    PURCHASE_ISSUES("3", R.string.feedback_category_purchase_issues),
    CONNECTIVITY_ISSUES("4", R.string.feedback_category_connectivity_issues),
    OTHER_ISSUE("5", R.string.feedback_category_other_issue),
    FEEDBACK("6", R.string.feedback_category_feedback);

    companion object {
        fun getLocalizedLabels(context: Context): List<String> {
            return entries.map { context.getString(it.textRes) }
        }

        /**
         * Compares against labels resolved in the context's current locale, so only text produced
         * by getLocalizedLabels matches; the first match wins, and an unknown label yields
         * GENERAL_INFO's id "1".
         */
        fun findIdByLabel(context: Context, name: String): String {
            return entries.find { context.getString(it.textRes) == name }?.id
                ?: GENERAL_INFO.id
        }
    }
}
