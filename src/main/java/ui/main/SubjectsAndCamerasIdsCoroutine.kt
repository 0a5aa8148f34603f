/*
 * Joins subject ids followed by camera ids into one list, keeping any duplicates.
 */
package ui.main

import cz.talsator.monitoring.core.models.CameraWithState
import cz.talsator.monitoring.device.models.Subject

fun subjectsAndCamerasIds(
    subjects: List<Subject>,
    cameras: List<CameraWithState>,
): List<String> {
    return subjects.map { it.id } + cameras.map { it.genericCamera.id }
}
