/*
 * Maps health-check warning and error enum values to Android string resource IDs, giving each
 * condition a short title and a longer description. The title and description functions for each
 * enum are separate but cover the same constants, so a caller usually asks both for one value.
 * Every mapping is a plain when over the enum, with no shared state and no required call order. A
 * final helper tells which warnings concern this device's own runtime permissions.
 */
package health.messages

import cz.talsator.monitoring.R
import cz.talsator.monitoring.network.models.HealthCheckError
import cz.talsator.monitoring.network.models.HealthCheckWarning

/**
 * Returns the description resource for this warning. The when has no else branch, so adding a
 * constant to HealthCheckWarning stops this from compiling until the new constant gets a mapping
 * here.
 */
fun HealthCheckWarning.getWarningDescriptionRes(): Int {
    return when (this) {
        HealthCheckWarning.MISSING_NOTIFICATION_PERMISSION -> R.string.warning_missing_notifications_perm
        HealthCheckWarning.MISSING_LOCAL_NETWORK_PERMISSION -> R.string.warning_missing_local_network_perm
        HealthCheckWarning.MISSING_CAMERA_PERMISSION -> R.string.warning_missing_camera_perm
        HealthCheckWarning.MISSING_MICROPHONE_PERMISSION -> R.string.warning_missing_microphone_perm
        HealthCheckWarning.MISSING_SLAVE_LOCAL_NETWORK_PERMISSION -> R.string.warning_missing_slave_local_network_perm
        HealthCheckWarning.MISSING_SLAVE_CAMERA_PERMISSION -> R.string.warning_missing_slave_camera_perm
        HealthCheckWarning.MISSING_SLAVE_MICROPHONE_PERMISSION -> R.string.warning_missing_slave_microphone_perm
        HealthCheckWarning.GO_TO_STRONGER_MOBILE_SIGNAL -> R.string.warning_go_to_stronger_mobile_signal
        HealthCheckWarning.MOVE_SLAVE_TO_STRONGER_MOBILE_SIGNAL -> R.string.warning_move_slave_to_stronger_mobile_signal
        HealthCheckWarning.RECOMMEND_CONNECT_TO_SLAVE_WIFI -> R.string.warning_recommend_connect_to_slave_wi_fi
        HealthCheckWarning.RECOMMEND_HOTSPOT -> R.string.warning_recommend_hotspot_described
        HealthCheckWarning.SLAVE_LOCKED -> R.string.warning_recommend_hotspot_slave_locked
        HealthCheckWarning.SLAVE_ON_DIFFERENT_WIFI -> R.string.warning_recommend_hotspot_slave_wifi_differs
        HealthCheckWarning.SLAVE_ON_MOBILE_DATA -> R.string.warning_device_slave_on_mobile_data
        HealthCheckWarning.CLIENT_ISOLATION -> R.string.warning_client_isolation_confirmed
        HealthCheckWarning.BLOCKED_MULTICAST_OR_BONJOUR -> R.string.warning_blocked_multicast_or_bonjour_confirmed
        HealthCheckWarning.BLOCKED_ICMP -> R.string.warning_blocked_icmp_confirmed
        HealthCheckWarning.ICOMPATIBLE_VPN -> R.string.warning_incompatible_vpn_confirmed
        HealthCheckWarning.BLOCKED_PRIMARY_MQTT -> R.string.warning_blocked_primary_mqtt_confirmed
        HealthCheckWarning.BLOCKED_WEBRTC -> R.string.warning_blocked_webrtc_confirmed
    }
}

/**
 * Returns the title resource for this warning and must be kept in step with
 * getWarningDescriptionRes. Most title keys are the description key plus a _title suffix, so a new
 * constant needs both keys in the resources.
 */
fun HealthCheckWarning.getWarningTitleRes(): Int {
    return when (this) {
        HealthCheckWarning.MISSING_NOTIFICATION_PERMISSION -> R.string.warning_missing_notifications_perm_title
        HealthCheckWarning.MISSING_LOCAL_NETWORK_PERMISSION -> R.string.warning_missing_local_network_perm_title
        HealthCheckWarning.MISSING_CAMERA_PERMISSION -> R.string.warning_missing_camera_perm_title
        HealthCheckWarning.MISSING_MICROPHONE_PERMISSION -> R.string.warning_missing_microphone_perm_title
        HealthCheckWarning.MISSING_SLAVE_LOCAL_NETWORK_PERMISSION -> R.string.warning_missing_slave_local_network_perm_title
        HealthCheckWarning.MISSING_SLAVE_CAMERA_PERMISSION -> R.string.warning_missing_slave_camera_perm_title
        HealthCheckWarning.MISSING_SLAVE_MICROPHONE_PERMISSION -> R.string.warning_missing_slave_microphone_perm_title
        HealthCheckWarning.GO_TO_STRONGER_MOBILE_SIGNAL -> R.string.warning_go_to_stronger_mobile_signal_title
        HealthCheckWarning.MOVE_SLAVE_TO_STRONGER_MOBILE_SIGNAL -> R.string.warning_move_slave_to_stronger_mobile_signal_title
        HealthCheckWarning.RECOMMEND_CONNECT_TO_SLAVE_WIFI -> R.string.warning_recommend_connect_to_slave_wi_fi_title
        // This is the one exception to the _title pattern: the title is the bare
        // warning_recommend_hotspot key, while the description uses
        // warning_recommend_hotspot_described.
        HealthCheckWarning.RECOMMEND_HOTSPOT -> R.string.warning_recommend_hotspot
        HealthCheckWarning.SLAVE_LOCKED -> R.string.warning_recommend_hotspot_slave_locked_title
        HealthCheckWarning.SLAVE_ON_DIFFERENT_WIFI -> R.string.warning_recommend_hotspot_slave_wifi_differs_title
        HealthCheckWarning.SLAVE_ON_MOBILE_DATA -> R.string.warning_device_slave_on_mobile_data_title
        HealthCheckWarning.CLIENT_ISOLATION -> R.string.warning_client_isolation_confirmed_title
        HealthCheckWarning.BLOCKED_MULTICAST_OR_BONJOUR -> R.string.warning_blocked_multicast_or_bonjour_confirmed_title
        HealthCheckWarning.BLOCKED_ICMP -> R.string.warning_blocked_icmp_confirmed_title
        HealthCheckWarning.ICOMPATIBLE_VPN -> R.string.warning_incompatible_vpn_confirmed_title
        HealthCheckWarning.BLOCKED_PRIMARY_MQTT -> R.string.warning_blocked_primary_mqtt_confirmed_title
        HealthCheckWarning.BLOCKED_WEBRTC -> R.string.warning_blocked_webrtc_confirmed_title
    }
}

/**
 * Returns the description resource for this error. Like the warning mappings, it has no else
 * branch and must cover every HealthCheckError constant.
 */
fun HealthCheckError.getErrorDescriptionRes(): Int {
    return when (this) {
        HealthCheckError.NO_INTERNET_CONNECTION -> R.string.error_no_internet_connection
        // UNSUCCESSFUL_CONNECTION has no specific text of its own and falls back to the generic
        // error_universal message.
        HealthCheckError.UNSUCCESSFUL_CONNECTION -> R.string.error_universal
        HealthCheckError.SUBJECT_NOT_USED_BY_SLAVE -> R.string.error_subject_not_used_by_slave
        // The error BLOCKED_PRIMARY_MQTT reuses the warning's string, so the same text shows
        // whether the condition arrives as an error or as a warning.
        HealthCheckError.BLOCKED_PRIMARY_MQTT -> R.string.warning_blocked_primary_mqtt_confirmed
        HealthCheckError.WIFI_BUT_NO_INTERNET -> R.string.error_wifi_but_no_inter
    }
}

/**
 * Returns the title resource for this error. Each key here is the matching description key from
 * getErrorDescriptionRes with a _title suffix.
 */
fun HealthCheckError.getErrorTitleRes(): Int {
    return when (this) {
        HealthCheckError.NO_INTERNET_CONNECTION -> R.string.error_no_internet_connection_title
        HealthCheckError.UNSUCCESSFUL_CONNECTION -> R.string.error_universal_title
        HealthCheckError.SUBJECT_NOT_USED_BY_SLAVE -> R.string.error_subject_not_used_by_slave_title
        // Shares the warning's title, for the same reason the description above shares the
        // warning's text.
        HealthCheckError.BLOCKED_PRIMARY_MQTT -> R.string.warning_blocked_primary_mqtt_confirmed_title
        HealthCheckError.WIFI_BUT_NO_INTERNET -> R.string.error_wifi_but_no_inter_title
    }
}

/**
 * Returns true only for the four warnings about this device's own notification, local network,
 * camera and microphone permissions. The MISSING_SLAVE_ variants return false. A new list is built
 * on every call and then checked for membership.
 */
fun HealthCheckWarning.isPermissionWarning() =
    listOf(
        HealthCheckWarning.MISSING_LOCAL_NETWORK_PERMISSION,
        HealthCheckWarning.MISSING_CAMERA_PERMISSION,
        HealthCheckWarning.MISSING_MICROPHONE_PERMISSION,
        HealthCheckWarning.MISSING_NOTIFICATION_PERMISSION,
    ).contains(this)
