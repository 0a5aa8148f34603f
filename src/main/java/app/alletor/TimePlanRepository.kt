/*
 * Declares suspend operations to read, list, create, update, enable and delete time plans, each
 * returning a Result so that callers receive failures as values.
 */
package app.alletor

import cz.talsator.monitoring.network.models.TimePlan
import cz.talsator.monitoring.network.models.TimePlanWithoutActivities

interface TimePlanRepository {
    suspend fun getTimePlanForSubject(subjectId: String): Result<TimePlan>

    suspend fun getTimePlan(timePlanId: String): Result<TimePlan>

    /**
     * Listings by group use TimePlanWithoutActivities instead of the full TimePlan.
     */
    suspend fun getAlleTor(groupId: String): Result<List<TimePlanWithoutActivities>>

    suspend fun setTimePlanEnabled(id: String, enabled: Boolean): Result<TimePlan?>

    suspend fun createPlan(timePlan: TimePlan): Result<TimePlan>

    suspend fun updatePlan(timePlan: TimePlan): Result<TimePlan>

    suspend fun deletePlan(id: String): Result<Unit?>

}
