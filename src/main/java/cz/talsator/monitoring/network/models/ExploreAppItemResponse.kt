package cz.talsator.monitoring.network.models

import cz.talsator.monitoring.device.models.Audience

data class ExploreAppItemResponse(
    val audience: Audience?,
    val category: String,
    val imageUrl: String,
    val subtitle: String,
    val title: String,
    val url: String,
    val createdAt: String?
)
