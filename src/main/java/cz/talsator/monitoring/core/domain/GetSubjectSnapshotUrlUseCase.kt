/*
 * Turns a subject id into a plain String through the subject repository's getSubjectIdentifier.
 */
package cz.talsator.monitoring.core.domain

import cz.talsator.monitoring.core.repositories.subject.SubjectRepositoryApi

class GetSubjectSnapshotUrlUseCase(
    private val subjectRepository: SubjectRepositoryApi
) : BaseInputOutputUseCase<String, String> {
    override suspend fun execute(input: String): String {
        // The second argument is always true, and there is no Result wrapper, so any exception
        // from the repository reaches the caller.
        return subjectRepository.getSubjectIdentifier(input, true)
    }
}
