/*
 * Lists the two drink kinds mapped to and from FeedingSpecificType.
 */
package cz.talsator.monitoring.core.models

enum class DrinkType {
    MILK_PRODUCED,
    MIXTURE
}
