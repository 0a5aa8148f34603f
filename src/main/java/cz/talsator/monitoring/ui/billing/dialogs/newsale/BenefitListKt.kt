/*
 * Builds the fixed list of full-account benefits as a run of FullAccountBenefit calls, each given
 * an icon, a title string and a subtitle string by resource id. BenefitList wraps them in no
 * layout of its own, so the entries are emitted straight into whatever Column or other layout the
 * caller puts it in, and that layout decides how they stack. Their order on screen is the order of
 * the calls below.
 */
package cz.talsator.monitoring.ui.billing.dialogs.newsale

import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import cz.talsator.monitoring.R
import app.theme.Spacing

/**
 * Takes no parameters and reads no state, so it always shows the same eleven entries, and only a
 * resource change alters what they say.
 */
@Composable
fun BenefitList() {
    // Only this first entry gets top padding, to part the list from whatever the caller placed
    // above it. The rest are passed no modifier and rely on FullAccountBenefit's own default
    // spacing.
    FullAccountBenefit(
        iconRes = R.drawable.ic_database_gear,
        titleRes = R.string.benefit_cloud_sync,
        subtitleRes = R.string.benefit_cloud_sync_description,
        modifier = Modifier.padding(top = Spacing.spacing6)
    )
    // From here on each entry is a plain icon, title and subtitle triple with no modifier.
    // Reordering these calls reorders the list on screen.
    FullAccountBenefit(
        iconRes = R.drawable.ic_mobile_network_24_action,
        titleRes = R.string.new_sale_dialog_benefit_gps_title,
        subtitleRes = R.string.benefit_gps_tracking_description
    )
    FullAccountBenefit(
        iconRes = R.drawable.ic_lock_keyhole_open_action,
        titleRes = R.string.web_access_title,
        subtitleRes = R.string.web_access_description
    )
    FullAccountBenefit(
        iconRes = R.drawable.ic_btn_plus_144,
        titleRes = R.string.benefit_unlimited_sms_title,
        subtitleRes = R.string.benefit_unlimited_sms_description
    )
    FullAccountBenefit(
        iconRes = R.drawable.ic_sperm_male_144,
        titleRes = R.string.account_paywall_benefit_unlimited_males_title,
        subtitleRes = R.string.account_paywall_benefit_unlimited_males_description
    )
    FullAccountBenefit(
        iconRes = R.drawable.ic_message_action,
        titleRes = R.string.benefit_unlimited_email_alarms_title,
        subtitleRes = R.string.benefit_unlimited_email_alarms_description
    )
    FullAccountBenefit(
        iconRes = R.drawable.ic_unread_messages_action,
        titleRes = R.string.benefit_unlimited_email_reports_title,
        subtitleRes = R.string.benefit_unlimited_email_reports_description
    )
    FullAccountBenefit(
        iconRes = R.drawable.ic_report_action,
        titleRes = R.string.benefit_unlimited_reports_title,
        subtitleRes = R.string.benefit_unlimited_reports_description
    )
    FullAccountBenefit(
        iconRes = R.drawable.ic_camera_action,
        titleRes = R.string.benefit_unlimited_photo_storage_title,
        subtitleRes = R.string.benefit_unlimited_photo_storage_description
    )
    FullAccountBenefit(
        iconRes = R.drawable.ic_battery_action,
        titleRes = R.string.benefit_low_power_alarm_title,
        subtitleRes = R.string.benefit_low_power_alarm_description
    )
    // Last entry; anything added after it appears at the bottom of the list.
    FullAccountBenefit(
        iconRes = R.drawable.ic_alert_action,
        titleRes = R.string.benefit_priority_support_title,
        subtitleRes = R.string.benefit_priority_support_description
    )
}
