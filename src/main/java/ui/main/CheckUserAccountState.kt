/*
 * Fetches the user account state, copies two of its flags into observable values on success, and
 * logs the user out when the user is not found.
 */
package ui.main

import cz.talsator.monitoring.device.log.Logging
import cz.talsator.monitoring.network.exceptions.UserNotFoundException
import timber.log.Timber

internal suspend fun MainActivityVM.checkUserAccountState(isAppInBackground: Boolean) {
    Timber.d("Check user account state. Force online: $isAppInBackground")

    val result = getUserAccountState.execute(isAppInBackground)

    result.onSuccess {
        Timber.d("User account state: $it. Force online: $isAppInBackground")
        _loadingData.value = it.isPremiumExpired
        _flagData.value = it.isPremiumOrAdminOrNanny
    }

    result.exceptionOrNull()?.let { e ->
        Timber.tag(TAG).e(e)
        // Only a user-not-found failure triggers logout; any other error is just logged.
        if (e is UserNotFoundException) {
            Logging.logFlow(TAG, "User not found error", "passive logout")
            logOutUser()
        }
    }
}

private const val TAG = "MainActivityVM\$checkUserAccountState"
