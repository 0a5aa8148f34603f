/*
 * Implements TimePlanRepository by passing each call straight to the injected MonitoringApi and
 * returning its Result unchanged, with no caching, mapping or error handling of its own. It holds
 * no state beyond the network client, so calls need no particular order.
 */
package app.alletor

import app.network.MonitoringApi
import cz.talsator.monitoring.network.models.TimePlan
import cz.talsator.monitoring.network.models.TimePlanWithoutActivities

class AlleTorRepositoryImpl(private val network: MonitoringApi) :
    TimePlanRepository {

    override suspend fun getAlleTor(groupId: String): Result<List<TimePlanWithoutActivities>> {
        return network.getAlleTor(groupId)
    }

    override suspend fun createPlan(timePlan: TimePlan): Result<TimePlan> {
        return network.createTimePlan(timePlan)
    }

    override suspend fun updatePlan(timePlan: TimePlan): Result<TimePlan> {
        return network.updateTimePlan(timePlan)
    }

    override suspend fun setTimePlanEnabled(id: String, enabled: Boolean): Result<TimePlan?> {
        return network.setTimePlanEnabled(id, enabled)
    }

    override suspend fun deletePlan(id: String): Result<Unit?> {
        // Deletion goes through deleteTimePlan with only the plan id.
        return network.deleteTimePlan(id)
    }

    /**
     * Looks a plan up by subject id through getTimePlan, while getTimePlan below uses
     * getTimePlanById with a plan id.
     */
    override suspend fun getTimePlanForSubject(subjectId: String): Result<TimePlan> {
        return network.getTimePlan(subjectId)
    }

    override suspend fun getTimePlan(timePlanId: String): Result<TimePlan> {
        return network.getTimePlanById(timePlanId)
    }


}
