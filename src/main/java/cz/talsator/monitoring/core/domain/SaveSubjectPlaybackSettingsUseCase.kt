/*
 * Saves a subject's recording settings by passing its id, the on flag and the hoursSaved count to
 * the subject repository's recording setter, returning that Result unchanged.
 */
package cz.talsator.monitoring.core.domain

import cz.talsator.monitoring.core.repositories.subject.SubjectRepositoryApi

class SaveSubjectPlaybackSettingsUseCase(
    private val subjectRepository: SubjectRepositoryApi
) : BaseInputOutputUseCase<SaveSubjectPlaybackSettingsUseCase.Input, Result<Unit>> {
    override suspend fun execute(input: Input): Result<Unit> {
        return subjectRepository.setSubjectRecording(input.subjectId, input.on, input.hoursSaved)
    }

    data class Input(
        val subjectId: String,
        val on: Boolean,
        val hoursSaved: Int
    )
}
