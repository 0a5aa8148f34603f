/*
 * Value class wrapping one Throwable so it can travel as a MainActivityEvent.
 */
package ui.mainevent

import cz.talsator.monitoring.ui.main.model.MainActivityEvent

@JvmInline
value class GetDevicesError(val exception: Throwable) : MainActivityEvent
