/*
 * Flags for which Instagram item kinds have been shown; each starts false until set.
 */
package cz.talsator.monitoring.core.models

data class ShownInstagramItems(val tips: Boolean = false,
                           val features: Boolean = false,
                           val socials: Boolean = false,
                           val press: Boolean = false,
                           val blog: Boolean = false)
