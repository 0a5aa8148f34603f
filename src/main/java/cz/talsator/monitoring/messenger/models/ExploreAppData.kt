package cz.talsator.monitoring.messenger.models

data class ExploreAppData(
    val title: String,
    val subtitle: String,
    val titleDefaultTranslation: String,
    val subtitleDefaultTranslation: String,
    val audience: String,
    val category: String,
    val imageUrl: String,
    val url: String
)
