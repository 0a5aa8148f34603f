/*
 * Reads the repository's pending count for the subject id in Input and returns that Result
 * unchanged.
 */
package app.domain

import cz.talsator.monitoring.core.repositories.subject.SubjectRepository

class GetSubjectPlaybackHoursSavedUseCase(
    private val subjectRepository: SubjectRepository
) {
    suspend fun execute(input: Input): Result<Int> {
        return subjectRepository.getPendingCount(input.subjectId)
    }

    data class Input(
        val subjectId: String
    )
}
