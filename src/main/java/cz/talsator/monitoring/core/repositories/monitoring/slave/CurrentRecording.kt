/*
 * Holds a recording's start time in milliseconds, an end time that may be null, and the encoder
 * writing its file.
 */
package cz.talsator.monitoring.core.repositories.monitoring.slave

import cz.talsator.monitoring.core.repositories.videoRepository.FileEncoder

data class CurrentRecording(val startMillis: Long, val endMillis: Long?, val fileEncoder: FileEncoder)
