/*
 * Runs ONVIF camera discovery on the local network and shows the result as a loading line, a
 * failure message with a repeat button, or a list of the cameras found. onViewCreated subscribes
 * to cameraVm's discovery state and then starts a search, and every state change is drawn into the
 * binding by applyDiscoveryState. The searchStarted flag is set when a search begins and cleared
 * on Error or Success, so repeat taps while a search is running are ignored. Tapping a found
 * camera, or the manual add option, opens OnvifCameraDetailFragment, with or without that camera
 * as arguments.
 */
package cz.talsator.monitoring.ui.ipCamera.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import cz.talsator.monitoring.R
import cz.talsator.monitoring.device.models.GenericCamera
import cz.talsator.monitoring.ui.ipCamera.CameraVM
import cz.talsator.monitoring.ui.ipCamera.IpCameraAdapter
import cz.talsator.monitoring.databinding.FragmentIpCameraAddingOptionsBinding
import app.extensions.observeLiveData
import timber.log.Timber

class IpCameraAddingOptionsFragment : BaseIpCameraFragment<FragmentIpCameraAddingOptionsBinding>() {
    /**
     * Created on first use, with a click callback that opens the detail screen for the tapped
     * camera.
     */
    private val adapter by lazy { createAdapter() }
    /**
     * True from startOnvifSearch until an Error or Success state arrives; it is a fragment field,
     * so it is kept when only the view is recreated.
     */
    private var searchStarted = false

    /**
     * Used both for a discovery error and for an empty result, and keeps the repeat button visible
     * so the user can search again.
     */
    private fun applySearchFailedState(views: FragmentIpCameraAddingOptionsBinding) {
        views.networkSearchStatus.text = getString(R.string.camera_search_problem)
        views.networkSearchStatus.isVisible = true
        views.networkSearchDivider.isVisible = true
        views.networkSearchRepeat.isVisible = true
        views.networkSearchRecycler.isVisible = false
    }

    private fun showSearchFailed() = withBinding(::applySearchFailedState)

    private fun createAdapter(): IpCameraAdapter {
        return IpCameraAdapter(::openCameraDetail)
    }

    private fun openCameraDetail(camera: GenericCamera) {
        // Unlike onManualAddClick, this passes the tapped camera to the detail screen as
        // arguments.
        val destination = OnvifCameraDetailFragment().apply {
            arguments = OnvifCameraDetailFragment.createArguments(camera)
        }
        changeFragment(destination)
    }

    private fun applyDiscoveryState(state: CameraVM.OnvifDiscoveryState, views: FragmentIpCameraAddingOptionsBinding) {
        when (state) {
            CameraVM.OnvifDiscoveryState.Loading -> {
                Timber.d("Onvif discovery is running")
                views.networkSearchStatus.text = getString(R.string.camera_search_loading)
                views.networkSearchStatus.isVisible = true
                views.networkSearchLoading.isVisible = true
                views.networkSearchDivider.isVisible = false
                views.networkSearchRepeat.isVisible = false
                views.networkSearchRecycler.isVisible = false
            }

            CameraVM.OnvifDiscoveryState.Error -> {
                Timber.d("Onvif discovery error")
                // Clearing the flag lets the repeat button start a new search.
                searchStarted = false
                // The loading indicator is hidden here because applySearchFailedState does not
                // change it.
                views.networkSearchLoading.isVisible = false
                showSearchFailed()
            }

            is CameraVM.OnvifDiscoveryState.Success -> {
                searchStarted = false
                views.networkSearchLoading.isVisible = false
                val cameras = state.cameras
                // An empty result counts as a failure: zero cameras shows the problem message
                // rather than an empty list.
                if (cameras.isEmpty()) {
                    Timber.d("Cameras not found")
                    showSearchFailed()
                } else {
                    Timber.d("Cameras found on network: $cameras")
                    views.networkSearchStatus.isVisible = false
                    views.networkSearchDivider.isVisible = false
                    adapter.submitList(cameras)
                    // Repeat stays visible next to the list, so the search can be run again after
                    // a success.
                    views.networkSearchRepeat.isVisible = true
                    views.networkSearchRecycler.isVisible = true
                }
            }
        }
    }

    private fun renderDiscoveryState(state: CameraVM.OnvifDiscoveryState) {
        withBinding { applyDiscoveryState(state, this) }
    }

    private fun setupViews(views: FragmentIpCameraAddingOptionsBinding) {
        views.networkSearchRecycler.adapter = adapter
        views.networkSearchRepeat.setOnClickListener(this::onRepeatClick)
        views.manualAddOnvif.setOnClickListener(this::onManualAddClick)
    }

    private fun onRepeatClick(view: View) {
        startOnvifSearch()
    }

    private fun onManualAddClick(view: View) {
        logEvent("add_camera_manually_onvif")
        changeFragment(OnvifCameraDetailFragment())
    }

    private fun onDiscoveryStateChanged(state: CameraVM.OnvifDiscoveryState) {
        renderDiscoveryState(state)
    }

    private fun onNavigateBack(view: View) {
        activity?.onBackPressed()
    }

    // Does nothing while a discovery is already running
    private fun startOnvifSearch() {
        if (searchStarted) return
        logEvent("add_camera_onvif_search")
        searchStarted = true
        cameraVm.startOnvifDiscovery()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val layoutBinding = FragmentIpCameraAddingOptionsBinding.inflate(inflater, container, false)
        return setupToolbar(layoutBinding, R.string.ipcamera_header)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Subscribes before the first search below is started.
        observeLiveData(cameraVm.onvifDiscoveryState, ::onDiscoveryStateChanged)
        withBinding(::setupViews)
        getToolbar()?.setNavigationOnClickListener(::onNavigateBack)
        // Runs each time the view is created, but startOnvifSearch returns early while
        // searchStarted is still true.
        startOnvifSearch()
    }
}
