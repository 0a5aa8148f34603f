/*
 * Names the breast side an event used; BOTH means both together.
 */
package cz.talsator.monitoring.network.models.babyTracker

enum class Breast {
    LEFT,
    RIGHT,
    BOTH
}
