package app.monitoring

data class StartResult(
    val shouldShowRating: Boolean,
    val delayMillis: Long
)
