/*
 * Wraps the loadData boolean in a value class implementing MainActivityEvent.
 */
package ui.mainevent

import cz.talsator.monitoring.ui.main.model.MainActivityEvent

@JvmInline
value class NoInternet(val loadData: Boolean) : MainActivityEvent
