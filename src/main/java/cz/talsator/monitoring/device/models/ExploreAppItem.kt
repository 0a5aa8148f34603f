/*
 * Immutable value for one entry: audience, titles, category, creation text and two Uri links.
 */
package cz.talsator.monitoring.device.models

import android.net.Uri

data class ExploreAppItem(
    val audience: Audience,
    val imageUrl: Uri,
    val title: String,
    val subtitle: String,
    val url: Uri,
    val category: String,
    val createdAt: String,
)
