/*
 * Shows a form for adding or editing an ONVIF camera, fills it from a camera passed in the
 * arguments, and sends the entered values to the camera view model to be registered or updated.
 * onViewCreated reads the arguments built by createArguments. A camera found there sets cameraId
 * and locks the address and port, so a later save calls update instead of register. The view
 * model's camera, premium and IP-address states are observed and routed to handleCameraState and
 * showIpAddressState, which drive the loading view, dialogs, logged events and navigation. The
 * menu provider is added in onViewCreated and removed in onDestroyView.
 */
package cz.talsator.monitoring.ui.ipCamera.fragments

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.MenuProvider
import cz.talsator.monitoring.R
import cz.talsator.monitoring.core.models.FunnelEvent
import cz.talsator.monitoring.device.models.CameraType
import cz.talsator.monitoring.device.models.GenericCamera
import cz.talsator.monitoring.dialogs.CameraPairedSuccessDialog
import cz.talsator.monitoring.dialogs.DeleteCameraDialog
import cz.talsator.monitoring.ui.ipCamera.CameraVM.CameraState
import cz.talsator.monitoring.ui.ipCamera.CameraVM.IpAddressState
import cz.talsator.monitoring.databinding.FragmentOnvifCameraDetailBinding
import app.extensions.addAfterTextChangedListener
import app.extensions.appendRequiredMark
import app.extensions.clearError
import app.extensions.doOnDoneButton
import app.extensions.getTextString
import app.extensions.observeLiveData
import app.extensions.showDialog
import app.extensions.showErrorDialog
import app.extensions.showErrorRes
import app.extensions.showButtonDialog

class OnvifCameraDetailFragment : BaseIpCameraFragment<FragmentOnvifCameraDetailBinding>() {

    /**
     * Set only by populateFields; while it is null, the delete menu action clears the form instead
     * of opening the delete dialog.
     */
    private var onvifCamera: GenericCamera? = null
    /**
     * An empty id marks a new camera, so saveCamera registers it; populateFields fills it from an
     * existing camera, which turns saves into updates.
     */
    private var cameraId = ""
    /**
     * Holds the latest value emitted by cameraVm.premium and is handed to
     * CameraPairedSuccessDialog after a successful registration.
     */
    private var busy = false
    /**
     * Both flags come from the arguments; getBoolean yields false for a missing key, so a fragment
     * created without arguments behaves as add mode that returns to the list.
     */
    private var updateCamera = false
    private var backToHome = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val binding = FragmentOnvifCameraDetailBinding.inflate(inflater, container, false)
        return setupLoadingView(binding, R.string.ipCameraAddManually)

    }

    override fun onDestroyView() {
        // Removed before the view goes away because onViewCreated adds it again for each new view,
        // which would otherwise leave duplicate menu providers on the activity.
        requireActivity().removeMenuProvider(menuProvider)
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireActivity().addMenuProvider(menuProvider)
        withBinding {
            arguments?.let { embeddedArguments ->
                val camera = if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
                    embeddedArguments.getParcelable("CAMERA", GenericCamera::class.java)
                } else {
                    @Suppress("DEPRECATION")
                    embeddedArguments.getParcelable("CAMERA") as? GenericCamera
                }

                // Without a camera the fields stay empty and cameraId stays empty, so saving
                // registers a new camera.
                if (camera != null) {
                    populateFields(camera)
                }

                updateCamera = embeddedArguments.getBoolean("update_camera")
                backToHome = embeddedArguments.getBoolean("back_to_home")
            }

            // This flag only changes the title and hides the credentials info; whether a save
            // updates or registers depends on cameraId alone.
            if (updateCamera) {
                showEditingHint()
            }

            observeLiveData(cameraVm.cameraState) { handleCameraState(it) }
            observeLiveData(cameraVm.premium) { busy = it }
            observeLiveData(cameraVm.ipAddressState) { showIpAddressState(it) }

            inputIpAddressLayout.appendRequiredMark()
            // Each text change is revalidated, and the result comes back through the
            // ipAddressState observer, which sets or clears the field error.
            inputIpAddress.addAfterTextChangedListener { cameraVm.validateIpAddress(it) }
            // The keyboard Done action on the last field and the save button both lead to the same
            // save path.
            inputPassword.doOnDoneButton { saveCamera() }
            saveChanges.setOnClickListener { saveCamera() }
        }
        getToolbar()?.setNavigationOnClickListener { activity?.onBackPressed() }
        // Starts the premium lookup whose result reaches the premium observer and sets busy.
        cameraVm.loadHasPremium()
    }

    private val menuProvider = object : MenuProvider {
        override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
            menuInflater.inflate(R.menu.menu_edit_camera, menu)
        }

        override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
            return when (menuItem.itemId) {
                R.id.action_delete -> {
                    // With a loaded camera the delete action asks for confirmation; with none it
                    // resets the activity state and empties every input.
                    onvifCamera?.let { camera ->
                        showDialog(DeleteCameraDialog(camera, false))
                    } ?: run {
                        resetActivityState()
                        withBinding {
                            inputCameraName.text?.clear()
                            inputIpAddress.text?.clear()
                            inputPort.text?.clear()
                            inputUsername.text?.clear()
                            inputPassword.text?.clear()
                        }
                    }
                    // Returns true only for the delete item, so other menu items are left to other
                    // handlers.
                    true
                }

                else -> false
            }
        }
    }

    private fun showIpAddressState(ipAddressState: IpAddressState) = withBinding {
        when (ipAddressState) {
            IpAddressState.Empty -> inputIpAddressLayout.showErrorRes(R.string.ipAddressRequired)
            IpAddressState.Valid -> inputIpAddressLayout.clearError()
            IpAddressState.WrongFormat -> inputIpAddressLayout.showErrorRes(R.string.ipAddressError)
        }
    }

    private fun handleCameraState(cameraState: CameraState) {
        // The loading view is shown only for Loading; every other state hides it before its own
        // handling.
        loading(cameraState == CameraState.Loading)

        if (cameraState is CameraState.CameraRegistered) {
            logEvent("camera_successfully_paired")
            logFunnelEvent(FunnelEvent.PAIRED)
            showDialog(CameraPairedSuccessDialog(cameraState.camera, busy))
            logUserProperty("manufacturer_cameras", cameraState.manufacturer)
            logUserProperty("type_of_camera", cameraState.model)
            cameraVm.getAllCameras(true)
        } else if (cameraState is CameraState.RegisterCameraError) {
            showErrorDialog(R.string.cannotAdd, R.string.tryAgainPleaseNotHaving)
        } else if (cameraState is CameraState.CameraUpdated || cameraState == CameraState.CameraDeleted) {
            logEvent(if (cameraState is CameraState.CameraUpdated) "camera_updated" else "camera_deleted")
            cameraVm.getAllCameras(true)
            val currentActivity = requireActivity()
            // With backToHome the activity finishes with RESULT_OK and puts the updated camera
            // under the "CAMERA" extra only after an update; otherwise the list fragment replaces
            // this one.
            if (backToHome) {
                if (cameraState is CameraState.CameraUpdated) {
                    val resultIntent = Intent()
                    resultIntent.putExtra("CAMERA", cameraState.camera)
                    currentActivity.setResult(AppCompatActivity.RESULT_OK, resultIntent)
                } else {
                    currentActivity.setResult(AppCompatActivity.RESULT_OK)
                }
                currentActivity.finish()
            } else {
                currentActivity.setResult(AppCompatActivity.RESULT_OK)
                changeFragment(IpCameraListFragment(), true)
            }
        } else if (cameraState == CameraState.Error) {
            logEvent("camera_not_found")
            showErrorDialog(R.string.cannotAdd, R.string.tryAgainPleaseNotHaving)
        } else if (cameraState == CameraState.WrongHost) {
            logEvent("camera_login_failed")
            showErrorDialog(R.string.unsuccessfulLogin, R.string.tryAgainPleaseNotHaving)
        } else if (cameraState == CameraState.WrongCredentials) {
            logEvent("camera_login_failed")
            showErrorDialog(R.string.unsuccessfulLogin, R.string.tryAgainWrongPassId)
        } else if (cameraState == CameraState.NoInternetError) {
            showButtonDialog()
        } else if (cameraState == CameraState.CameraAlreadyAdded) {
            showErrorDialog(R.string.unsuccessfulLogin, R.string.cameraAlreadyAdded)
        }
    }

    /**
     * Builds the camera straight from the field texts with the ONVIF type, and does no checks here
     * beyond the live IP validation.
     */
    private fun saveCamera() {
        resetActivityState()
        withBinding {
            val camera = GenericCamera(
                id = cameraId,
                type = CameraType.ONVIF.toString(),
                hostname = inputIpAddress.getTextString(),
                port = inputPort.getTextString(),
                title = inputCameraName.getTextString(),
                username = inputUsername.getTextString(),
                password = inputPassword.getTextString()
            )

            if (cameraId.isEmpty()) {
                cameraVm.registerCamera(camera)
            } else {
                cameraVm.updateCamera(camera)
            }
        }
    }

    /**
     * For an existing camera the address and port are disabled so they cannot be changed, and only
     * the name and credentials stay editable.
     */
    private fun populateFields(camera: GenericCamera) = withBinding {
        onvifCamera = camera
        groupInfoCredentials.visibility = View.GONE
        inputIpAddress.isEnabled = false
        inputPort.isEnabled = false

        cameraId = camera.id
        inputCameraName.setText(camera.title)
        inputIpAddress.setText(camera.hostname)
        inputPort.setText(camera.port)
        inputPassword.setText(camera.password)
        inputUsername.setText(camera.username)
    }

    private fun showEditingHint() {
        setToolbarTitle(getString(R.string.editDevice))
        withBinding { groupInfoCredentials.visibility = View.GONE }
    }

    companion object {

        /**
         * The keys written here must match the keys read in onViewCreated; both flags default to
         * false, which means add mode that returns to the list.
         */
        fun createArguments(
            onvifCamera: GenericCamera,
            updateCamera: Boolean = false,
            backToHome: Boolean = false
        ) = Bundle().apply {
            putParcelable("CAMERA", onvifCamera)
            putBoolean("update_camera", updateCamera)
            putBoolean("back_to_home", backToHome)
        }
    }
}
