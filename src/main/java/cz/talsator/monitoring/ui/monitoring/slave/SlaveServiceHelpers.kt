package cz.talsator.monitoring.ui.monitoring.slave

import android.net.NetworkCapabilities
import cz.talsator.monitoring.messenger.models.ConnectivityState
import cz.talsator.monitoring.network.models.TimePlan
import cz.talsator.monitoring.network.models.TimePlanActivityType
import org.joda.time.DateTime

/** "HH:mm" of a time-plan activity as (hour, minute). */
internal fun parseHourMinute(time: String): Pair<Int, Int> =
    time.split(":").let { it[0].toInt() to it[1].toInt() }

/** The activity types of the plan that cover [now]: its weekday is listed and now lies in timeFrom..timeTo. */
internal fun activeActivityTypes(now: DateTime, timePlan: TimePlan): Set<TimePlanActivityType> {
    val day = java.time.DayOfWeek.of(now.dayOfWeek).name
    val minute = now.minuteOfDay
    return timePlan.activities.filter { activity ->
        val (fromH, fromM) = parseHourMinute(activity.timeFrom)
        val (toH, toM) = parseHourMinute(activity.timeTo)
        activity.days.any { it.equals(day, ignoreCase = true) } && minute >= fromH * 60 + fromM && minute < toH * 60 + toM
    }.map { it.activityType }.toSet()
}

/** The connectivity the service reports for the current network; null (lost network) is unknown. */
internal fun connectivityStateOf(capabilities: NetworkCapabilities?): ConnectivityState = when {
    capabilities == null -> ConnectivityState.STATE_UNKNOWN
    capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN) -> ConnectivityState.STATE_VPN
    capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> ConnectivityState.STATE_WIFI
    capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> ConnectivityState.STATE_ETHERNET
    capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> ConnectivityState.STATE_LTE
    else -> ConnectivityState.STATE_UNKNOWN
}
