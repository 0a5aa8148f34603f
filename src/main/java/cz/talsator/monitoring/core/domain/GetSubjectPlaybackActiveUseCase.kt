/*
 * Reports, as a Result of Boolean, what the subject repository's isSubjectActive call gives for
 * one subject id.
 */
package cz.talsator.monitoring.core.domain

import cz.talsator.monitoring.core.repositories.subject.SubjectRepositoryApi

class GetSubjectPlaybackActiveUseCase(
    private val subjectRepository: SubjectRepositoryApi
) : BaseInputOutputUseCase<GetSubjectPlaybackActiveUseCase.Input, Result<Boolean>> {
    override suspend fun execute(input: Input): Result<Boolean> {
        // Only subjectId is read from Input, and it is handed to the repository as is.
        return subjectRepository.isSubjectActive(input.subjectId)
    }

    data class Input(
        val subjectId: String
    )
}
