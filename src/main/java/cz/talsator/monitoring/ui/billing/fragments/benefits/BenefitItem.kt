/*
 * Pairs each benefit in the full account list with its icon drawable and label string, and maps a
 * list position back to an entry so rows can be bound by index.
 */
package cz.talsator.monitoring.ui.billing.fragments.benefits

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import cz.talsator.monitoring.R

enum class BenefitItem(@DrawableRes val iconRes : Int, @StringRes val textRes : Int) {
    LIVE_STREAM_VIDEO(
        R.drawable.icon_full_account_benefits_live_stream_video,
        R.string.text_full_account_benefits_item_live_stream_video
    ),
    MOTION_DETECTION(
        R.drawable.icon_full_account_benefits_motion_detection,
        R.string.text_full_account_benefits_item_motion_detection
    ),
    ONVIF(
        R.drawable.icon_full_account_benefits_onvif,
        R.string.text_full_account_benefits_item_onvif
    ),
    SMART_NOTIFICATIONS(
        R.drawable.icon_full_account_benefits_smart_notifications,
        R.string.text_full_account_benefits_item_smart_notifications
    );

    companion object {
        /**
         * Positions 0 to 3 follow declaration order; any other value, negative ones included,
         * falls back to LIVE_STREAM_VIDEO. A new entry needs its own branch here, since the
         * adapter takes its row count from entries.
         */
        fun fromPosition(position : Int): BenefitItem = when (position) {
            0 -> LIVE_STREAM_VIDEO
            1 -> MOTION_DETECTION
            2 -> ONVIF
            3 -> SMART_NOTIFICATIONS
            else -> LIVE_STREAM_VIDEO
        }
    }
}
