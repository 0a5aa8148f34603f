package cz.talsator.monitoring.network.models

data class ExploreAppCategoryResponse(
    val category: String,
    val items: List<ExploreAppItemResponse>
)
