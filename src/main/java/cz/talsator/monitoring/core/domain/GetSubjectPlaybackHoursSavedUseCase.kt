/*
 * Returns the integer Result of the subject repository's getSubjectVersion call for the subject id
 * carried in Input.
 */
package cz.talsator.monitoring.core.domain

import cz.talsator.monitoring.core.repositories.subject.SubjectRepositoryApi

class GetSubjectPlaybackHoursSavedUseCase(
    private val subjectRepository: SubjectRepositoryApi
) : BaseInputOutputUseCase<GetSubjectPlaybackHoursSavedUseCase.Input, Result<Int>> {
    override suspend fun execute(input: Input): Result<Int> {
        // Nothing is caught here; the repository's Result, whether success or failure, is returned
        // as is.
        return subjectRepository.getSubjectVersion(input.subjectId)
    }

    data class Input(
        val subjectId: String
    )
}
