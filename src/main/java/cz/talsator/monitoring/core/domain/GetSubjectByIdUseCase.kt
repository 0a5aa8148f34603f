/*
 * Looks up one subject by the id string passed to execute and returns the repository's Result for
 * that id unchanged, without further checks.
 */
package cz.talsator.monitoring.core.domain

import cz.talsator.monitoring.core.repositories.subject.SubjectRepositoryApi
import cz.talsator.monitoring.device.models.Subject

class GetSubjectByIdUseCase(
    private val subjectRepository: SubjectRepositoryApi
) : BaseInputOutputUseCase<String, Result<Subject>> {
    override suspend fun execute(input: String): Result<Subject> {
        val subject = subjectRepository.getSubject(input)
        return subject
    }
}
