/*
 * Deletes a subject by its id string through the subject repository, returning the repository's
 * Result as is.
 */
package cz.talsator.monitoring.core.domain

import cz.talsator.monitoring.core.repositories.subject.SubjectRepositoryApi

class DeleteSubjectUseCase(
    private val subjectRepository: SubjectRepositoryApi
) : BaseInputOutputUseCase<String, Result<Unit>> {
    override suspend fun execute(input: String): Result<Unit> =
        subjectRepository.deleteSubject(subjectId = input)
}
