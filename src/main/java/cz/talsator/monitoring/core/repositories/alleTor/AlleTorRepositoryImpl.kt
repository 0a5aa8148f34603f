/*
 * Implements the time-plan repository as a thin pass-through. Each method calls exactly one
 * NetworkApi function and returns its Result unchanged, with no caching, retry or state of its
 * own.
 */
package cz.talsator.monitoring.core.repositories.alleTor

import cz.talsator.monitoring.network.NetworkApi
import cz.talsator.monitoring.network.models.TimePlan
import cz.talsator.monitoring.network.models.TimePlanWithoutActivities

/**
 * network is the only dependency, so errors, null list entries and empty lists reach callers
 * exactly as NetworkApi produces them.
 */
class AlleTorRepositoryImpl(
    private val network: NetworkApi,
) : AlleTorRepositoryApi {

    override suspend fun setTimePlanEnabled(id: String, enabled: Boolean): Result<TimePlan> {
        return network.setTimePlanEnabled(id, enabled)
    }

    /**
     * Forwards groupId to the group-wide listing, which yields summaries without activities rather
     * than full plans.
     */
    override suspend fun getAlleTor(groupId: String): Result<List<TimePlanWithoutActivities?>> {
        return network.getGroupAlleTor(groupId)
    }

    override suspend fun deletePlan(id: String): Result<Unit> {
        return network.deleteTimePlan(id)
    }

    /**
     * Looks up by subject id rather than plan id, returning a single TimePlan inside the Result.
     */
    override suspend fun getTimePlanForSubject(subjectId: String): Result<TimePlan> {
        return network.getSubjectTimePlan(subjectId)
    }

    override suspend fun createPlan(timePlan: TimePlan): Result<TimePlan> {
        return network.createTimePlan(timePlan)
    }

    override suspend fun updatePlan(timePlan: TimePlan): Result<TimePlan> {
        return network.saveTimePlan(timePlan)
    }

    override suspend fun getTimePlan(timePlanId: String): Result<TimePlan> {
        return network.getTimePlan(timePlanId)
    }
}
