/*
 * Base class for the IP camera screens: each subclass shares one CameraVM owned by the hosting
 * activity, and moves between screens through IpCameraActivity.
 */
package cz.talsator.monitoring.ui.ipCamera.fragments

import androidx.viewbinding.ViewBinding
import cz.talsator.monitoring.ui.BaseFragment
import cz.talsator.monitoring.ui.ipCamera.CameraVM
import cz.talsator.monitoring.ui.ipCamera.IpCameraActivity
import org.koin.androidx.viewmodel.ext.android.activityViewModel

abstract class BaseIpCameraFragment<Views : ViewBinding> : BaseFragment<Views>() {
    protected val cameraVm: CameraVM by activityViewModel()

    /**
     * If the host is not an IpCameraActivity, the call does nothing.
     */
    protected fun changeFragment(fragment: BaseIpCameraFragment<*>, clearBackStack: Boolean = false) {
        (activity as? IpCameraActivity)?.showFragment(fragment, clearBackStack)
    }
}
