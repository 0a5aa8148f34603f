/*
 * Holds one history event with a timestamp string, its name, and optional media URIs that default
 * to null.
 */
package cz.talsator.monitoring.network.models

import android.net.Uri

data class MonitoringHistoryEvent(
    val createdAt: String,
    val eventName: String,
    val objectUuid: String?,
    val videoUri: Uri? = null,
    val imageUrl: Uri? = null,
    val thumbnailUri: Uri? = null
)
