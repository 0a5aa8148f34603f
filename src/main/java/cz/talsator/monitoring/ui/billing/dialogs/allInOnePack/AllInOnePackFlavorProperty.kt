/*
 * Declares a package-internal nullable Int that is always null as written.
 */
package cz.talsator.monitoring.ui.billing.dialogs.allInOnePack

internal val flavorValue: Int? = null
