/*
 * Declares the suspend contract for time plans: listing a group's plans, fetching one plan by id
 * or by subject, and creating, updating, enabling and deleting plans, each wrapped in a Result.
 */
package cz.talsator.monitoring.core.repositories.alleTor

import cz.talsator.monitoring.network.models.TimePlan
import cz.talsator.monitoring.network.models.TimePlanWithoutActivities

interface AlleTorRepositoryApi {

    suspend fun setTimePlanEnabled(id: String, enabled: Boolean): Result<TimePlan>
    /**
     * The list holds activity-free summaries and may contain nulls; getTimePlan returns a full
     * TimePlan for one id.
     */
    suspend fun getAlleTor(groupId: String): Result<List<TimePlanWithoutActivities?>>
    suspend fun deletePlan(id: String): Result<Unit>
    suspend fun getTimePlanForSubject(subjectId: String): Result<TimePlan>
    suspend fun createPlan(timePlan: TimePlan): Result<TimePlan>
    suspend fun updatePlan(timePlan: TimePlan): Result<TimePlan>
    suspend fun getTimePlan(timePlanId: String): Result<TimePlan>
}
