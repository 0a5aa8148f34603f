/*
 * Loads the generic monitoring subjects from the subject repository. The Boolean input is passed
 * on unchanged as the only argument, and the repository's Result is returned as is.
 */
package cz.talsator.monitoring.core.domain

import cz.talsator.monitoring.core.models.GenericMonitoringSubject
import cz.talsator.monitoring.core.repositories.subject.SubjectRepositoryApi

class GetActualSubjectUseCase(private val subjectRepository: SubjectRepositoryApi) : BaseInputOutputUseCase<Boolean, Result<List<GenericMonitoringSubject>>> {

    override suspend fun execute(input: Boolean): Result<List<GenericMonitoringSubject>> {
        return subjectRepository.loadGenericSubjects(input)
    }
}
