/*
 * Groups the pairing start screen's click callbacks; each defaults to an empty lambda, so callers
 * pass only those they handle.
 */
package cz.talsator.monitoring.ui.pairing.fragments.start

data class PairingActions(
    val puClicked: () -> Unit = {},
    val cuClicked: () -> Unit = {},
    val loginClicked: () -> Unit = {},
    val registerClicked: () -> Unit = {},
    val continueWithoutRegistrationClicked: () -> Unit = {},
    val openBabyTrackerClicked: () -> Unit = {},
)
