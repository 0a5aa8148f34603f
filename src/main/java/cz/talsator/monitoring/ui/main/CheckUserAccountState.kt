/*
 * Runs the account state use case and routes its result: on success two UI state values take the
 * fetched flags, on failure the error is logged. Only a missing user leads to logout.
 */
package cz.talsator.monitoring.ui.main

import cz.talsator.monitoring.device.log.Logging
import cz.talsator.monitoring.network.exceptions.UserNotFoundException
import timber.log.Timber

/**
 * Checks the current user account state and publishes its flags.
 * Logs the user out when the account is not found.
 * @param forceOnline whether the state has to be fetched online
 */
internal suspend fun MainActivityVM.checkUserAccountState(forceOnline: Boolean) {
    Timber.d("Check user account state. Force online: $forceOnline")
    userAccountStateUseCase
        .execute(forceOnline)
        .onSuccess { state ->
            Timber.d("User account state: $state. Force online: $forceOnline")
            versionTextState.value = state.showVersionText
            monitoringLoadingState.value = state.monitoringLoading
        }.onFailure { error ->
            Timber.tag("MainActivityVM\$checkUserAccountState").d(error)
            // Only a missing account logs the user out; any other failure leaves the session and
            // both state values as they were.
            if (error is UserNotFoundException) {
                Logging.e("MainActivityVM\$checkUserAccountState", "User not found error", "passive logout")
                logOutUser()
            }
        }
}
