/*
 * Loads Content for a subject and object pair by unpacking GetVideoInput into
 * SubjectRepository.getContent and returning its Result unchanged.
 */
package app.domain

import cz.talsator.monitoring.core.repositories.subject.SubjectRepository
import cz.talsator.monitoring.network.models.Content

class GetVideoUseCase(
    private val subjectRepository: SubjectRepository
) {
    /**
     * Fields are passed as given, subject first and object second.
     */
    data class GetVideoInput(val subjectUuid: String, val objectUuid: String)

    suspend fun execute(input: GetVideoInput): Result<Content> {
        return subjectRepository.getContent(input.subjectUuid, input.objectUuid)
    }
}
