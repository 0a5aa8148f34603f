/*
 * Maps health-check error and warning enum values to Android string resource ids, one for a title
 * and one for longer info text. It also picks out the warnings that concern missing permissions.
 * Title and info mappers are parallel tables over the same constants, so UI code pairs them by
 * calling both on one value. The results are plain Int ids marked @StringRes, to be resolved with
 * stringResource or getString.
 */
package cz.talsator.monitoring.ui.monitoring.healthCheck.ext

import androidx.annotation.StringRes
import cz.gartelix.lois.R
import cz.talsator.monitoring.network.models.HealthCheckError
import cz.talsator.monitoring.network.models.HealthCheckWarning

/**
 * The when is used as an expression, so it must stay exhaustive. Adding a HealthCheckError
 * constant breaks compilation until both this function and getErrorInfoRes get a branch.
 */
@StringRes
fun HealthCheckError.getErrorTitleRes() =
    when (this) {
        HealthCheckError.NO_INTERNET_CONNECTION -> R.string.trouble_no_internet_connection
        HealthCheckError.WIFI_BUT_NO_INTERNET -> R.string.trouble_wifi_but_no_internet
        // The title uses the id ending in _clone, while the info mapper returns
        // trouble_subject_not_used_by_slave_info.
        HealthCheckError.SUBJECT_NOT_USED_BY_SLAVE -> R.string.trouble_subject_not_used_by_slave_clone
        HealthCheckError.UNSUCCESSFUL_CONNECTION -> R.string.trouble_unsuccess_full_connection
        // BLOCKED_PRIMARY_MQTT also exists in HealthCheckWarning and maps to the same title and
        // info ids there, so it shows identical text whether it is reported as an error or as a
        // warning.
        HealthCheckError.BLOCKED_PRIMARY_MQTT -> R.string.trouble_blocked_primary_mqtt
    }

/**
 * This is the info counterpart of getErrorTitleRes. Each branch returns the explanation id for the
 * same error and must be extended together with that function.
 */
@StringRes
fun HealthCheckError.getErrorInfoRes() =
    when (this) {
        HealthCheckError.NO_INTERNET_CONNECTION -> R.string.trouble_no_internet_connection_info
        HealthCheckError.WIFI_BUT_NO_INTERNET -> R.string.trouble_wifi_but_no_internet_info
        HealthCheckError.SUBJECT_NOT_USED_BY_SLAVE -> R.string.trouble_subject_not_used_by_slave_info
        HealthCheckError.UNSUCCESSFUL_CONNECTION -> R.string.trouble_unsuccess_full_connection_info
        HealthCheckError.BLOCKED_PRIMARY_MQTT -> R.string.trouble_blocked_primary_mqtt_info
    }

/**
 * The same exhaustive-when rule applies here: a new HealthCheckWarning constant needs a branch in
 * both this function and getWarningInfoRes.
 */
@StringRes
fun HealthCheckWarning.getWarningTitleRes() =
    when (this) {
        // Like SUBJECT_NOT_USED_BY_SLAVE, the title id carries a _clone suffix that its info id
        // lacks.
        HealthCheckWarning.SLAVE_ON_DIFFERENT_WIFI -> R.string.trouble_slave_on_different_wifi_clone
        HealthCheckWarning.SLAVE_LOCKED -> R.string.trouble_slave_locked
        HealthCheckWarning.RECOMMEND_HOTSPOT -> R.string.trouble_recomend_hotspot
        HealthCheckWarning.RECOMMEND_CONNECT_TO_SLAVE_WIFI -> R.string.trouble_recomend_connect_to_slave_wifi
        HealthCheckWarning.GO_TO_STRONGER_MOBILE_SIGNAL -> R.string.trouble_go_to_stronger_mobile_signal
        HealthCheckWarning.MOVE_SLAVE_TO_STRONGER_MOBILE_SIGNAL -> R.string.trouble_move_slave_to_stronge_mobile_signal
        HealthCheckWarning.BLOCKED_ICMP -> R.string.trouble_blocked_icmp
        HealthCheckWarning.BLOCKED_MULTICAST_OR_BONJOUR -> R.string.trouble_blocked_multicast_or_bonjour
        HealthCheckWarning.CLIENT_ISOLATION -> R.string.trouble_client_isolation
        HealthCheckWarning.ICOMPATIBLE_VPN -> R.string.trouble_incompatible_vpn
        HealthCheckWarning.BLOCKED_PRIMARY_MQTT -> R.string.trouble_blocked_primary_mqtt
        HealthCheckWarning.SLAVE_ON_MOBILE_DATA -> R.string.trouble_slave_on_mobile_data
        HealthCheckWarning.BLOCKED_WEBRTC -> R.string.trouble_blocked_webrtc
        HealthCheckWarning.MISSING_CAMERA_PERMISSION -> R.string.trouble_missing_camera_permission
        HealthCheckWarning.MISSING_MICROPHONE_PERMISSION -> R.string.trouble_missing_microphone_permission
        HealthCheckWarning.MISSING_NOTIFICATION_PERMISSION -> R.string.trouble_missing_notifications_permission
        HealthCheckWarning.MISSING_SLAVE_LOCAL_NETWORK_PERMISSION -> R.string.trouble_missing_slave_local_network_permission
        HealthCheckWarning.MISSING_SLAVE_CAMERA_PERMISSION -> R.string.trouble_missing_slave_camera_permission
        HealthCheckWarning.MISSING_SLAVE_MICROPHONE_PERMISSION -> R.string.trouble_missing_slave_microphone_permission
        HealthCheckWarning.MISSING_LOCAL_NETWORK_PERMISSION -> R.string.trouble_missing_local_network_permission
    }

/**
 * This is the info counterpart of getWarningTitleRes, with constants in the same order so the two
 * tables can be compared row by row.
 */
@StringRes
fun HealthCheckWarning.getWarningInfoRes() =
    when (this) {
        HealthCheckWarning.SLAVE_ON_DIFFERENT_WIFI -> R.string.trouble_slave_on_different_wifi_info
        HealthCheckWarning.SLAVE_LOCKED -> R.string.trouble_slave_locked_info
        HealthCheckWarning.RECOMMEND_HOTSPOT -> R.string.trouble_recomend_hotspot_info
        HealthCheckWarning.RECOMMEND_CONNECT_TO_SLAVE_WIFI -> R.string.trouble_recomend_connect_to_slave_wifi_info
        HealthCheckWarning.GO_TO_STRONGER_MOBILE_SIGNAL -> R.string.trouble_go_to_stronger_mobile_signal_info
        HealthCheckWarning.MOVE_SLAVE_TO_STRONGER_MOBILE_SIGNAL -> R.string.trouble_move_slave_to_stronge_mobile_signal_info
        HealthCheckWarning.BLOCKED_ICMP -> R.string.trouble_blocked_icmp_info
        HealthCheckWarning.BLOCKED_MULTICAST_OR_BONJOUR -> R.string.trouble_blocked_multicast_or_bonjour_info
        HealthCheckWarning.CLIENT_ISOLATION -> R.string.trouble_client_isolation_info
        HealthCheckWarning.ICOMPATIBLE_VPN -> R.string.trouble_incompatible_vpn_info
        HealthCheckWarning.BLOCKED_PRIMARY_MQTT -> R.string.trouble_blocked_primary_mqtt_info
        HealthCheckWarning.SLAVE_ON_MOBILE_DATA -> R.string.trouble_slave_on_mobile_data_info
        HealthCheckWarning.BLOCKED_WEBRTC -> R.string.trouble_blocked_webrtc_info
        HealthCheckWarning.MISSING_CAMERA_PERMISSION -> R.string.trouble_missing_camera_permission_info
        HealthCheckWarning.MISSING_MICROPHONE_PERMISSION -> R.string.trouble_missing_microphone_permission_info
        HealthCheckWarning.MISSING_NOTIFICATION_PERMISSION -> R.string.trouble_missing_notifications_permission_info
        HealthCheckWarning.MISSING_SLAVE_LOCAL_NETWORK_PERMISSION -> R.string.trouble_missing_slave_local_network_permission_info
        HealthCheckWarning.MISSING_SLAVE_CAMERA_PERMISSION -> R.string.trouble_missing_slave_camera_permission_info
        HealthCheckWarning.MISSING_SLAVE_MICROPHONE_PERMISSION -> R.string.trouble_missing_slave_microphone_permission_info
        HealthCheckWarning.MISSING_LOCAL_NETWORK_PERMISSION -> R.string.trouble_missing_local_network_permission_info
    }

/**
 * Returns true only for the four MISSING_*_PERMISSION warnings without SLAVE in their name. For
 * example, MISSING_SLAVE_CAMERA_PERMISSION.isPermissionWarning() is false. Unlike the mappers this
 * check is not exhaustive, so a new permission warning counts as a non-permission one until it is
 * added here. The list is rebuilt on every call and searched linearly.
 */
fun HealthCheckWarning.isPermissionWarning() =
    listOf(
        HealthCheckWarning.MISSING_LOCAL_NETWORK_PERMISSION,
        HealthCheckWarning.MISSING_CAMERA_PERMISSION,
        HealthCheckWarning.MISSING_MICROPHONE_PERMISSION,
        HealthCheckWarning.MISSING_NOTIFICATION_PERMISSION,
    ).contains(this)
