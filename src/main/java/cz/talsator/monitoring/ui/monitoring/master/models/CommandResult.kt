/*
 * Three-way outcome of a command: still running, succeeded or failed, with no payload.
 */
package cz.talsator.monitoring.ui.monitoring.master.models

sealed interface CommandResult {
    data object InProgress : CommandResult

    data object Success : CommandResult

    data object Failure : CommandResult
}
