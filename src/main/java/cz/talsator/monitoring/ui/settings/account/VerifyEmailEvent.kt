/*
 * Closed set of two singleton events that a when can match exhaustively.
 */
package cz.talsator.monitoring.ui.settings.account

sealed interface VerifyEmailEvent {

	data object RequestSend : VerifyEmailEvent

	data object RequestFailed : VerifyEmailEvent
}
