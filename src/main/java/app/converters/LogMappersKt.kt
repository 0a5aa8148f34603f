/*
 * Converts logs between the stored LogEntity and the Log model. LogType is stored as its ordinal
 * and read back by index, so reordering LogType entries changes what stored values mean.
 */
package app.converters

import cz.talsator.monitoring.device.database.entities.LogEntity
import cz.talsator.monitoring.device.models.Log
import cz.talsator.monitoring.device.models.LogType

fun LogEntity.toLog(): Log {
    return Log(
        timestamp = timestamp,
        type = LogType.entries[type],
        message = message,
        location = location,
        tag = tag
    )
}

fun Log.toLogEntry(): LogEntity {
    return LogEntity(
        timestamp = timestamp,
        type = type.ordinal,
        location = location,
        tag = tag,
        message = message
    )
}
