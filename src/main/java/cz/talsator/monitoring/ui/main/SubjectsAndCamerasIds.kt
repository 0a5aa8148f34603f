/*
 * Joins subject ids and then camera ids into one list, keeping order and duplicates.
 */
package cz.talsator.monitoring.ui.main

import cz.talsator.monitoring.core.models.CameraWithState
import cz.talsator.monitoring.device.models.Subject

internal suspend fun subjectsAndCamerasIds(
    subjects: List<Subject>,
    cameras: List<CameraWithState>
) : List<String> = subjects.map { it.id } + cameras.map { it.genericCamera.id }
