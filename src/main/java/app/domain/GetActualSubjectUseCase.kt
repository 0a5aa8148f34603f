/*
 * Fetches generic monitoring subjects by passing the caller's flag straight to the subject
 * repository and returning its Result unchanged.
 */
package app.domain

import cz.talsator.monitoring.core.models.GenericMonitoringSubject
import cz.talsator.monitoring.core.repositories.subject.SubjectRepository

class GetActualSubjectUseCase(
    private val subjectRepository: SubjectRepository
) {
    suspend fun execute(input: Boolean): Result<List<GenericMonitoringSubject>> =
        subjectRepository.getGenericSubjects(input)
}
