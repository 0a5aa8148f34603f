/*
 * Hosts the IP camera screens as fragments in a single container and picks the first one from the
 * launching intent's extras on a fresh start. The companion's createArguments writes a Bundle
 * under the same keys that onCreate reads back from the intent. showFragment swaps the container's
 * fragment and adds each one to the back stack. handleBack resets the camera view model's state
 * while more than one entry remains, and otherwise closes the activity.
 */
package cz.talsator.monitoring.ui.ipCamera

import android.os.Build
import android.os.Bundle
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.commit
import cz.talsator.monitoring.device.models.GenericCamera
import cz.talsator.monitoring.ui.BaseActivity
import cz.talsator.monitoring.ui.ipCamera.fragments.BaseIpCameraFragment
import cz.talsator.monitoring.ui.ipCamera.fragments.IpCameraAddingOptionsFragment
import cz.talsator.monitoring.ui.ipCamera.fragments.IpCameraListFragment
import cz.talsator.monitoring.ui.ipCamera.fragments.OnvifCameraDetailFragment
import app.ui.binding.FragmentHostBinding
import app.extensions.lockPortraitOrientation
import org.koin.androidx.viewmodel.ext.android.viewModel
import timber.log.Timber

class IpCameraActivity : BaseActivity<FragmentHostBinding>() {

    private val cameraVm by viewModel<CameraVM>()

    /**
     * With more than one back-stack entry, the view model's camera state is reset before the base
     * class handles back. With one entry or none, the activity finishes instead of calling the
     * base handling.
     */
    override fun handleBack() {
        Timber.d("Stack: " + supportFragmentManager.fragments)
        if (supportFragmentManager.backStackEntryCount > 1) {
            cameraVm.resetCameraState()
            super.handleBack()
        } else {
            finish()
        }
    }

    /**
     * Every fragment shown here is added to the back stack under its class's simple name, so the
     * first screen counts as one entry. That is why handleBack finishes at a count of 1.
     */
    fun showFragment(fragment: BaseIpCameraFragment<*>, clearBackstack: Boolean = false) {
        supportFragmentManager.commit {
            replace(getBinding().fragmentContainer.id, fragment)
            setReorderingAllowed(true)
            if (clearBackstack) {
                // This runs while the transaction is still being built, so the pop is queued
                // before this commit runs. The new fragment then ends up as the only back-stack
                // entry.
                supportFragmentManager.popBackStack(
                    null,
                    FragmentManager.POP_BACK_STACK_INCLUSIVE
                )
            }
            addToBackStack(fragment::class.java.simpleName)
        }
        Timber.d("Stack change: " + supportFragmentManager.fragments)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        lockPortraitOrientation()
        setBinding(FragmentHostBinding.inflate(layoutInflater))

        // Only on a fresh start: after recreation the fragment manager restores the fragments and
        // back stack itself, so showing again would add a duplicate. Without the screen-type
        // extra, nothing is shown.
        if (savedInstanceState == null && intent.hasExtra(SCREEN_TYPE_KEY)) {
            // API 33 and later use the typed getter. Older versions cast instead, and any value of
            // another type becomes null.
            val screenType =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    intent.getSerializableExtra(SCREEN_TYPE_KEY, CameraScreenType::class.java)
                } else {
                    @Suppress("DEPRECATION")
                    intent.getSerializableExtra(SCREEN_TYPE_KEY) as? CameraScreenType
                }
            // A null screen type and CAMERA_LIST both fall to the else branch and open the list.
            val fragment: BaseIpCameraFragment<*> = when (screenType) {
                CameraScreenType.ONVIF_CAMERA_DETAIL -> {
                    OnvifCameraDetailFragment().apply {
                        val updateCamera = intent.getBooleanExtra(UPDATE_CAMERA_KEY, false)
                        val backToHome = intent.getBooleanExtra(BACK_TO_HOME_KEY, false)
                        val camera = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                            intent.getParcelableExtra(CAMERA_KEY, GenericCamera::class.java)
                        } else {
                            @Suppress("DEPRECATION")
                            intent.getParcelableExtra(CAMERA_KEY) as? GenericCamera
                        }
                        // Without a camera extra, the arguments stay null, so the update and
                        // back-to-home flags are dropped as well.
                        arguments = camera?.let {
                            OnvifCameraDetailFragment.createArguments(
                                camera,
                                updateCamera,
                                backToHome
                            )
                        }
                    }
                }

                CameraScreenType.ADD_CAMERA_OPTIONS -> {
                    IpCameraAddingOptionsFragment()
                }

                else -> {
                    IpCameraListFragment()
                }
            }
            showFragment(fragment)
        }
    }

    companion object {

        const val SCREEN_TYPE_KEY = "screen_type"
        const val CAMERA_KEY = "camera"
        const val UPDATE_CAMERA_KEY = "update_camera"
        private const val BACK_TO_HOME_KEY = "back_to_home"

        /**
         * Writes every key that onCreate reads. A null camera is stored as null, and onCreate then
         * opens the detail fragment with no arguments.
         */
        fun createArguments(
            cameraScreenType: CameraScreenType,
            camera: GenericCamera? = null,
            updateCamera: Boolean = false,
            backToHome: Boolean = false
        ) = Bundle().apply {
            putSerializable(SCREEN_TYPE_KEY, cameraScreenType)
            putParcelable(CAMERA_KEY, camera)
            putBoolean(UPDATE_CAMERA_KEY, updateCamera)
            putBoolean(BACK_TO_HOME_KEY, backToHome)
        }
    }
}
