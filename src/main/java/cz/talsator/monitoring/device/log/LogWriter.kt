/*
 * Contract for sinks that accept a Log entry; Logging sends every entry through one.
 */
package cz.talsator.monitoring.device.log

import cz.talsator.monitoring.device.models.Log

interface LogWriter {
    fun write(log: Log)
}
