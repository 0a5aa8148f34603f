/*
 * Wraps the list of Category entries that make up a playlist.
 */
package cz.talsator.monitoring.network.models

data class PlaylistResponse(
    val categories: List<Category>
)
