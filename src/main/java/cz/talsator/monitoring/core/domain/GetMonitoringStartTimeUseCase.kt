/*
 * Gives the monitoring start time as the subject repository's last sync time, as a plain Long
 * without a Result wrapper.
 */
package cz.talsator.monitoring.core.domain

import cz.talsator.monitoring.core.repositories.subject.SubjectRepositoryApi

class GetMonitoringStartTimeUseCase(
    private val subjectRepository: SubjectRepositoryApi
) : BaseOutputUseCase<Long> {

    override suspend fun execute(): Long {
        return subjectRepository.getLastSyncTime()
    }
}
