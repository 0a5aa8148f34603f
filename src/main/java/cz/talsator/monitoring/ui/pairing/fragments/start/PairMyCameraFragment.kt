/*
 * Offers two ways to add a camera. The first option starts IpCameraActivity for a result, and the
 * second pushes OtherCamerasFragment into the pairing flow. The CameraScreenType given to that
 * activity comes from the fragment arguments, which createArguments writes under the same key that
 * bindViews reads, and falls back to ADD_CAMERA_OPTIONS when it is absent. When IpCameraActivity
 * returns RESULT_OK, the host activity also finishes with RESULT_OK, so the success passes up one
 * more level.
 */
package cz.talsator.monitoring.ui.pairing.fragments.start

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import cz.talsator.monitoring.ui.ipCamera.CameraScreenType
import cz.talsator.monitoring.ui.ipCamera.IpCameraActivity
import cz.talsator.monitoring.ui.pairing.fragments.BasePairingFragment
import app.ui.binding.IconOptionsBinding
import timber.log.Timber

class PairMyCameraFragment : BasePairingFragment<IconOptionsBinding>() {

    companion object {
        fun createArguments(cameraScreenType: CameraScreenType?) = Bundle().apply {
            putSerializable("ip_camera_screen_type", cameraScreenType)
        }
    }

    /**
     * The launcher is registered as a property initializer because registration has to happen
     * before the fragment is started.
     */
    private val cameraLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) {
        onCameraActivityResult(it)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return setupLoadingView(IconOptionsBinding.inflate(inflater, container, false), 2131951717)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        withBinding {
            bindViews(this)
        }
        getToolbar()?.setNavigationOnClickListener {
            onBackClick(it)
        }
    }

    private fun bindViews(binding: IconOptionsBinding) {
        // The typed getSerializable overload is only available from API 33
        val type =
            arguments?.let { bundle ->
                if (Build.VERSION.SDK_INT >= 33) {
                    bundle.getSerializable("ip_camera_screen_type", CameraScreenType::class.java)
                } else {
                    // A missing key or a value of another type gives null here, which selects the
                    // ADD_CAMERA_OPTIONS default below.
                    bundle.getSerializable("ip_camera_screen_type") as? CameraScreenType
                }
            } ?: CameraScreenType.ADD_CAMERA_OPTIONS
        // The type is captured in the click listener of the first option, so it is read once per
        // view creation and not on each click.
        setCameraScreenType(type)
        binding.secondOption.setOnClickListener {
            onAddOthersClick(it)
        }
    }

    private fun onAddOthersClick(view: View) {
        logEvent("add_camera_others")
        showInPairing(OtherCamerasFragment())
    }

    private fun onBackClick(view: View) {
        activity?.onBackPressed()
    }

    /**
     * Any other result code, such as a cancel from the back button, is ignored and the user stays
     * on this screen.
     */
    private fun onCameraActivityResult(result: ActivityResult) {
        if (result.resultCode == Activity.RESULT_OK) {
            Timber.tag("nav").d("Open ip cameras")
            activity?.run {
                setResult(Activity.RESULT_OK)
                finish()
            }
        }
    }

    private fun setCameraScreenType(cameraScreenType: CameraScreenType) {
        // If the binding is already gone, no listener is set; this is called from inside
        // withBinding, where the binding is present.
        getViewBinding()?.firstOption?.setOnClickListener {
            openIpCameraActivity(cameraScreenType)
        }
    }

    private fun openIpCameraActivity(cameraScreenType: CameraScreenType) {
        cameraLauncher.launch(
            Intent(requireContext(), IpCameraActivity::class.java)
                .putExtras(IpCameraActivity.createArguments(cameraScreenType = cameraScreenType))
        )
    }
}
