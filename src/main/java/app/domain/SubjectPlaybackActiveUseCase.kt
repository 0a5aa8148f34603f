/*
 * Asks the subject repository whether the subject with the given id is active and returns that
 * Result as is; the input wrapper only carries the id.
 */
package app.domain

import cz.talsator.monitoring.core.repositories.subject.SubjectRepository

class SubjectPlaybackActiveUseCase(
    private val subjectRepository: SubjectRepository,
) {
    suspend fun execute(input: SubjectIdInput): Result<Boolean> {
        return subjectRepository.isSubjectActive(
            subjectId = input.subjectId,
        )
    }

    data class SubjectIdInput(
        val subjectId: String,
    ) {
        override fun toString(): String = "Input(subjectId=$subjectId)"
    }
}
