/*
 * Two error categories the UI can react to: a missing network or any other failure.
 */
package cz.talsator.monitoring.ui

sealed interface BaseError {
    data object NetworkError : BaseError
    data object GeneralError : BaseError
}
