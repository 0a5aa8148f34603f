package cz.talsator.monitoring.network.models

data class ExploreAppResponse(
    val categoryItems: List<ExploreAppCategoryResponse>
)
