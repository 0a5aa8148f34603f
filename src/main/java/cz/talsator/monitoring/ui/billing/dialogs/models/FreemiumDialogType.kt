/*
 * Enumerates the features a freemium dialog can be shown for.
 */
package cz.talsator.monitoring.ui.billing.dialogs.models

enum class FreemiumDialogType {
    MOTION_DETECTION,
    LIGHT,
    RECORDS,
    HISTORY,
    ALARM,
    GREEN_FILTER,
    TWO_WAY_AUDIO,
    HD_QUALITY
}
