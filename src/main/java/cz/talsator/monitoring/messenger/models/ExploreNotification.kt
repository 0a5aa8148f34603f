package cz.talsator.monitoring.messenger.models

import android.net.Uri

data class ExploreNotification(
    val title: String,
    val subtitle: String,
    val imageUrl: String,
    val screenUrl: Uri
)
