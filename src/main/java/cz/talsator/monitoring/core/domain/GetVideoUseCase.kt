/*
 * Looks up a single content item by a subject UUID and an object UUID, returning the subject
 * repository's Result as is.
 */
package cz.talsator.monitoring.core.domain

import cz.talsator.monitoring.core.repositories.subject.SubjectRepositoryApi
import cz.talsator.monitoring.network.models.Content

class GetVideoUseCase(
    private val subjectRepository: SubjectRepositoryApi
) : BaseInputOutputUseCase<GetVideoUseCase.Input, Result<Content>> {

    override suspend fun execute(input: Input): Result<Content> =
        subjectRepository.getContent(input.subjectUuid, input.objectUuid)

    /**
     * Both identifiers go to getContent in this order, subject first.
     */
    data class Input(
        val subjectUuid: String,
        val objectUuid: String
    )
}
