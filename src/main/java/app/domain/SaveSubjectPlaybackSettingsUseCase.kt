/*
 * Forwards a subject's retention settings (on flag and hours saved) to
 * SubjectRepository.setRetention and returns its Result; hoursSaved is not validated here.
 */
package app.domain

import cz.talsator.monitoring.core.repositories.subject.SubjectRepository

class SaveSubjectPlaybackSettingsUseCase(
    private val subjectRepository: SubjectRepository
) {

    data class Input(
        val subjectId: String,
        val on: Boolean,
        val hoursSaved: Int
    )

    suspend fun execute(input: Input): Result<Unit> {
        return subjectRepository.setRetention(input.subjectId, input.on, input.hoursSaved)
    }
}
