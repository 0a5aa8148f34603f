/*
 * Fetches a list of video counts from the subject repository. It takes no input and returns the
 * repository's Result unchanged.
 */
package cz.talsator.monitoring.core.domain

import cz.talsator.monitoring.core.repositories.subject.SubjectRepositoryApi
import cz.talsator.monitoring.network.models.SubjectVideoCount

class GetSubjectVideoCountUseCase(
    private val subjectRepository: SubjectRepositoryApi
) : BaseOutputUseCase<Result<List<SubjectVideoCount>>> {

    override suspend fun execute(): Result<List<SubjectVideoCount>> {
        return subjectRepository.getVideoCounts()
    }
}
