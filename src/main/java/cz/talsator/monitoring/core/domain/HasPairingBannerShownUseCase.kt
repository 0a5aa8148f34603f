/*
 * Declares a Boolean-producing use case holding the user repository.
 */
package cz.talsator.monitoring.core.domain

import cz.talsator.monitoring.core.repositories.user.UserRepositoryApi

class HasPairingBannerShownUseCase(
    private val userRepository: UserRepositoryApi,
) : BaseOutputUseCase<Boolean>
