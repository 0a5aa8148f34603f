/*
 * Wraps a single Throwable in a value class implementing MainActivityEvent.
 */
package ui.mainevent

import cz.talsator.monitoring.ui.main.model.MainActivityEvent

@JvmInline
value class GetSubjectsError(val exception: Throwable) : MainActivityEvent
