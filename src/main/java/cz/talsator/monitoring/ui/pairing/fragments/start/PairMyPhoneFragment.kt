package cz.talsator.monitoring.ui.pairing.fragments.start

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import cz.talsator.monitoring.R
import cz.talsator.monitoring.ui.pairing.PairingActivity
import cz.talsator.monitoring.ui.pairing.fragments.BasePairingFragment
import cz.talsator.monitoring.ui.pairing.fragments.consumer.ConsumerFragment
import cz.talsator.monitoring.ui.pairing.fragments.producer.ProducerFragment
import app.ui.binding.FormDetailBinding
import app.extensions.formatSpanned
import timber.log.Timber

class PairMyPhoneFragment : BasePairingFragment<FormDetailBinding>() {

    /**
     * Starts as CAMERA, and bindViews resets it to CAMERA. A recreated view therefore always
     * begins with closeButton activated.
     */
    private var currentRole: PhoneRole = PhoneRole.CAMERA

    enum class PhoneRole {
        CAMERA, VIEWER
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View = setupToolbar(FormDetailBinding.inflate(inflater, container, false), R.string.monitorlink_pair_devices_title)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        withBinding {
            bindViews(this)
        }
        getToolbar()?.setNavigationOnClickListener { onBackClicked(it) }
    }

    /**
     * The close flag is reset before the superclass pause runs. onResume sets it back to true.
     */
    override fun onPause() {
        Timber.d("onPause")
        (activity as? PairingActivity)?.closePairing = false
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        Timber.d("onResume")
        (activity as? PairingActivity)?.closePairing = true
    }

    private fun bindViews(binding: FormDetailBinding) {
        selectRole(PhoneRole.CAMERA)
        // Each ". " becomes a line break before the labels are inserted, putting every sentence on
        // its own line. The format arguments are the camera label, then the viewer label.
        val subtitle = getString(R.string.monitorlink_pair_which_phone)
            .replace(". ", ".\n")
            .formatSpanned(getString(R.string.label_camera), getString(R.string.label_viewer))
        binding.supportingTextView.text = subtitle
        binding.headlineToggleImageButton.setOnClickListener { onCameraSelected(binding, it) }
        binding.closeImageButton.setOnClickListener { onViewerSelected(binding, it) }
        binding.actionButton.setOnClickListener { onNextClicked(it) }
    }

    /**
     * Tapping iconButton stores VIEWER, so Next then opens ProducerFragment. applyViewerRole sets
     * the same activated flags again.
     */
    private fun onCameraSelected(binding: FormDetailBinding, view: View) {
        binding.headlineToggleImageButton.isActivated = true
        binding.closeImageButton.isActivated = false
        selectRole(PhoneRole.VIEWER)
    }

    /**
     * Tapping closeButton stores CAMERA, so Next then opens ConsumerFragment.
     */
    private fun onViewerSelected(binding: FormDetailBinding, view: View) {
        binding.headlineToggleImageButton.isActivated = false
        binding.closeImageButton.isActivated = true
        selectRole(PhoneRole.CAMERA)
    }

    private fun onNextClicked(view: View) {
        // Each role logs the same event name as the matching create-code or enter-code option in
        // PairingFragment.
        when (currentRole) {
            PhoneRole.CAMERA -> {
                logEvent("start_pairing_enter_code")
                showInPairing(ConsumerFragment())
            }

            PhoneRole.VIEWER -> {
                logEvent("start_pairing_create_code")
                showInPairing(ProducerFragment())
            }
        }
    }

    private fun onBackClicked(view: View) {
        activity?.onBackPressed()
    }

    /**
     * The buttons are updated first and the role is recorded after. Both always change together.
     */
    private fun selectRole(role: PhoneRole) {
        when (role) {
            PhoneRole.CAMERA -> withBinding { applyCameraRole(this) }
            PhoneRole.VIEWER -> withBinding { applyViewerRole(this) }
        }
        currentRole = role
    }

    private fun applyCameraRole(binding: FormDetailBinding) {
        Timber.d("Select device as Camera type")
        binding.closeImageButton.isActivated = true
        binding.headlineToggleImageButton.isActivated = false
    }

    private fun applyViewerRole(binding: FormDetailBinding) {
        Timber.d("Select device as Viewer type")
        binding.headlineToggleImageButton.isActivated = true
        binding.closeImageButton.isActivated = false
    }

}
