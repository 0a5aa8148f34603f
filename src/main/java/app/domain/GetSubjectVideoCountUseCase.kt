/*
 * Fetches a list of per-subject video counts from the subject repository, taking no input and
 * returning its Result unchanged.
 */
package app.domain

import cz.talsator.monitoring.core.repositories.subject.SubjectRepository
import cz.talsator.monitoring.network.models.SubjectVideoCount

class GetSubjectVideoCountUseCase(
    private val subjectRepository: SubjectRepository,
) {
    suspend fun execute(): Result<List<SubjectVideoCount>> {
        return subjectRepository.getVideoCounts()
    }
}
