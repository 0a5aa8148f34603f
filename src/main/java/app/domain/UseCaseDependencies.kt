/*
 * Bundles the user, subject, device discovery and camera repositories in one object. All four are
 * private and the class declares no methods, so nothing outside it can read them back.
 */
package app.domain

import app.camera.CameraRepository
import cz.talsator.monitoring.core.repositories.deviceDiscovery.DeviceDiscoveryManager
import cz.talsator.monitoring.core.repositories.subject.SubjectRepository
import cz.talsator.monitoring.core.repositories.user.UserRepository

class UseCaseDependencies(
    private val userRepository: UserRepository,
    private val subjectRepository: SubjectRepository,
    private val deviceDiscoveryRepository: DeviceDiscoveryManager,
    private val cameraRepository: CameraRepository
)
