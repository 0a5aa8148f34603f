/*
 * Declares a stateless singleton used as the pairing banner marker.
 */
package cz.talsator.monitoring.ui.main.fragments.home

data object PairingBanner
