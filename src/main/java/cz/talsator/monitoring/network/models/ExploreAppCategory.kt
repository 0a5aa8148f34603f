package cz.talsator.monitoring.network.models

import cz.talsator.monitoring.device.models.ExploreAppItem

data class ExploreAppCategory(
    val category: String,
    val items: List<ExploreAppItem>
)
