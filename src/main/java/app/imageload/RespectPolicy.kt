/*
 * The three policy levels that isDecodeAllowed checks against a MIME type.
 */
package app.imageload

enum class RespectPolicy {
    IGNORE,
    RESPECT_PERFORMANCE,
    RESPECT_ALL,
}
