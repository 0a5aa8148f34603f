/*
 * Lists where a loaded image came from, from the memory cache through to the network.
 */
package app.imageload

enum class DataSource {
    MEMORY_CACHE,
    MEMORY,
    DISK,
    NETWORK,
}
