/*
 * Lists the cameras that are already registered, following cameraVm's camera state, and reloads
 * them when an FCM message reports a camera change. A Loaded state fills the adapter and the count
 * header, and CameraRegistered sets RESULT_OK on the hosting activity. Tapping a camera opens
 * OnvifCameraDetailFragment with that camera and a true flag, and the add button moves on to
 * IpCameraAddingOptionsFragment.
 */
package cz.talsator.monitoring.ui.ipCamera.fragments

import android.annotation.SuppressLint
import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import cz.talsator.monitoring.R
import cz.talsator.monitoring.device.models.GenericCamera
import cz.talsator.monitoring.ui.FcmVM
import cz.talsator.monitoring.ui.ipCamera.CameraVM
import cz.talsator.monitoring.ui.ipCamera.IpCameraAdapter
import cz.talsator.monitoring.databinding.FragmentIpCameraListBinding
import app.extensions.observeLiveData
import org.koin.androidx.viewmodel.ext.android.viewModel

class IpCameraListFragment : BaseIpCameraFragment<FragmentIpCameraListBinding>() {
    private val adapter by lazy { createAdapter() }
    /**
     * Scoped to this fragment, unlike cameraVm, which is shared through the activity.
     */
    private val fcmVm: FcmVM by viewModel()

    private fun createAdapter(): IpCameraAdapter {
        return IpCameraAdapter(::openCameraDetail)
    }

    private fun openCameraDetail(camera: GenericCamera) {
        val destination = OnvifCameraDetailFragment().apply {
            // Passes true as a second argument, whereas the discovery screen passes only the
            // camera.
            arguments = OnvifCameraDetailFragment.createArguments(camera, true)
        }
        changeFragment(destination)
    }

    @SuppressLint("SetTextI18n")
    private fun onCameraStateChanged(cameraState: CameraVM.CameraState) {
        // The indicator is shown only for Loading and hidden for every other state, including the
        // branches that do nothing else.
        loading(cameraState == CameraVM.CameraState.Loading)
        when (cameraState) {
            // Errors and an already added camera change nothing beyond hiding the loading
            // indicator.
            CameraVM.CameraState.Error, CameraVM.CameraState.CameraAlreadyAdded -> {}
            is CameraVM.CameraState.CameraRegistered -> {
                // Sets the result for whatever started the activity, without finishing it here.
                activity?.setResult(Activity.RESULT_OK)
            }

            is CameraVM.CameraState.Loaded -> {
                withBinding {
                    val cameras = cameraState.cameras
                    // The header is the label followed by a space and the count; three cameras
                    // give the label plus " 3".
                    camerasCount.text =
                        getString(R.string.camera_list_header) + " " + cameras.size
                    adapter.submitList(cameras)
                }
            }

            else -> {}
        }
    }

    private fun onFcmStateChanged(state: FcmVM.FcmState) {
        // Only CameraChanged matters here; it reloads all cameras with true passed to
        // getAllCameras, and the new list arrives through the cameraState observer.
        when (state) {
            is FcmVM.FcmState.CameraChanged -> cameraVm.getAllCameras(true)
            else -> {}
        }
    }

    private fun setupViews(views: FragmentIpCameraListBinding) {
        // A fixed size lets RecyclerView skip measuring the list again when its items change.
        views.cameraList.setHasFixedSize(true)
        views.cameraList.adapter = adapter
        views.addCamera.setOnClickListener(this::onAddCameraClick)
    }

    private fun onAddCameraClick(view: View) {
        changeFragment(IpCameraAddingOptionsFragment())
    }

    private fun onNavigateBack(view: View) {
        activity?.onBackPressed()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val layoutBinding = FragmentIpCameraListBinding.inflate(inflater, container, false)
        return setupLoadingView(layoutBinding, R.string.ipcamera_header)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        observeLiveData(cameraVm.cameraState, ::onCameraStateChanged)
        observeLiveData(fcmVm.state, ::onFcmStateChanged)
        withBinding(::setupViews)
        getToolbar()?.setNavigationOnClickListener(::onNavigateBack)
    }
}
