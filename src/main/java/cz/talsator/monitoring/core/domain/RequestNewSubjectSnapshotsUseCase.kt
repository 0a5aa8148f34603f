/*
 * Looks up the current user, fetches that user's subjects, and for each subject sends a pairing
 * request and then asks for its subject identifier. If the user id or the subject list cannot be
 * fetched, that failure is returned at once.
 */
package cz.talsator.monitoring.core.domain

import cz.talsator.monitoring.core.repositories.deviceDiscovery.DeviceDiscoveryRepositoryApi
import cz.talsator.monitoring.core.repositories.subject.SubjectRepositoryApi
import cz.talsator.monitoring.core.repositories.user.UserRepositoryApi

class RequestNewSubjectSnapshotsUseCase(
    private val userRepository: UserRepositoryApi,
    private val subjectRepository: SubjectRepositoryApi,
    private val deviceDiscoveryRepository: DeviceDiscoveryRepositoryApi,
): BaseOutputUseCase<Result<Unit>> {

    override suspend fun execute(): Result<Unit> {
        val userId = userRepository.getUserId().getOrElse {
            return Result.failure(it)
        }
        val subjects = subjectRepository.getSubjects(userId, true).getOrElse {
            return Result.failure(it)
        }
        // Subjects are handled one after another. An empty subject list still returns success.
        subjects.forEach { subject ->
            deviceDiscoveryRepository.sendPairingRequest(subject.id)
            subjectRepository.getSubjectIdentifier(subject.id, true)
        }
        return Result.success(Unit)
    }
}
