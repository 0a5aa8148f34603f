/*
 * A no-input use case that produces a nullable Long, built with the user repository.
 */
package cz.talsator.monitoring.core.domain

import cz.talsator.monitoring.core.repositories.user.UserRepositoryApi

class GetBabyTrackerDebugEndTimeUseCase(private val userRepository: UserRepositoryApi) : BaseOutputUseCase<Long?>
