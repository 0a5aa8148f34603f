/*
 * Base for screens that watch the FCM view model: onCreate observes its state LiveData and passes
 * each value to onFcmStateChanged. That method restarts into SplashActivity when the user is
 * logged out of a group and ignores other states.
 */
package cz.talsator.monitoring

import android.os.Bundle
import androidx.annotation.CallSuper
import androidx.viewbinding.ViewBinding
import cz.talsator.monitoring.ui.BaseActivity
import cz.talsator.monitoring.ui.FcmVM
import cz.talsator.monitoring.ui.FcmVM.FcmState
import cz.talsator.monitoring.ui.splash.SplashActivity
import app.extensions.observeLiveData
import app.extensions.restartActivity
import org.koin.androidx.viewmodel.ext.android.viewModel

abstract class BaseFcmActivity<Views : ViewBinding> : BaseActivity<Views>() {

    protected val fcmViewModel: FcmVM by viewModel()

    /**
     * Overrides must call super so the logout restart still happens.
     */
    @CallSuper
    protected open fun onFcmStateChanged(state: FcmState) {
        when (state) {
            is FcmState.UserLoggedOutOfGroup -> restartActivity(SplashActivity::class.java)
            else -> Unit
        }
    }

    @CallSuper
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        observeLiveData(fcmViewModel.state) { onFcmStateChanged(it) }
    }
}
