/*
 * A use case with no input and a Unit result, built around the user repository.
 */
package cz.talsator.monitoring.core.domain

import cz.talsator.monitoring.core.repositories.user.UserRepositoryApi

class UpdatePairingBannerShownUseCase(
    private val userRepository: UserRepositoryApi
) : BaseOutputUseCase<Unit>
