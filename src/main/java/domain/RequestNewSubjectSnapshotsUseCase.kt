/*
 * Looks up the current user's id, loads that user's subjects by group, then registers each subject
 * with device discovery and requests its name.
 */
package domain

import cz.talsator.monitoring.core.repositories.deviceDiscovery.DeviceDiscoveryManager
import cz.talsator.monitoring.core.repositories.subject.SubjectRepository
import cz.talsator.monitoring.core.repositories.user.UserRepository
import cz.talsator.monitoring.device.models.Subject

class RequestNewSubjectSnapshotsUseCase(
    private val userRepository: UserRepository,
    private val subjectRepository: SubjectRepository,
    private val deviceDiscoveryRepository: DeviceDiscoveryManager
) {
    suspend fun execute(): Result<Unit> {
        // Returning early on failure means no subjects are loaded or registered.
        val userId = userRepository.getUserId().getOrElse {
            return Result.failure(it)
        }
        val subjects: List<Subject> =
            subjectRepository.getSubjectsByGroup(userId, true).getOrElse {
                return Result.failure(it)
            }

        // An empty subject list skips this loop and still yields success.
        subjects.forEach { subject ->
            deviceDiscoveryRepository.addSubject(subject.id)
            subjectRepository.getSubjectName(subject.id, true)
        }

        return Result.success(Unit)
    }
}
