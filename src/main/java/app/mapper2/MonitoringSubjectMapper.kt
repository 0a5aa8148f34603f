/*
 * Wraps a device Subject or GenericCamera in the matching GenericMonitoringSubject variant,
 * passing the object itself as its only argument.
 */
package app.mapper2

import cz.talsator.monitoring.core.models.GenericMonitoringSubject
import cz.talsator.monitoring.device.models.GenericCamera
import cz.talsator.monitoring.device.models.Subject

fun Subject.toGenericSubject() = GenericMonitoringSubject.GenericSubject(this)

fun GenericCamera.toGenericCameraSubject() = GenericMonitoringSubject.Camera(this)
