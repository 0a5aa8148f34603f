/*
 * Lets the user enter a camera manufacturer and type, asks OtherCamerasVM whether that
 * manufacturer is in its loaded list, and swaps the check-support texts to show the answer. Data
 * flows from the view model's state LiveData through showState into bindState, which fills or
 * updates the views for each state. Input flows the other way: both the done key on the camera
 * type field and the verify button call verifyCamera, which logs an event and sends the text of
 * both fields to the view model. The verify button starts disabled and tracks whether the
 * manufacturer field holds any text.
 */
package cz.talsator.monitoring.ui.pairing.fragments.start

import android.os.Bundle
import android.text.Editable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import androidx.core.view.isVisible
import cz.talsator.monitoring.ui.pairing.fragments.BasePairingFragment
import cz.talsator.monitoring.databinding.FragmentOtherCamerasBinding
import app.extensions.addAfterTextChangedListener
import app.extensions.appendRequiredMark
import app.extensions.doOnDoneButton
import app.extensions.formatWith
import app.extensions.getTextString
import app.extensions.observeLiveData
import app.extensions.setEnabledWithAlpha
import org.koin.androidx.viewmodel.ext.android.viewModel

class OtherCamerasFragment : BasePairingFragment<FragmentOtherCamerasBinding>() {

    private val viewModel by viewModel<OtherCamerasVM>()

    private fun showState(state: OtherCamerasVM.OtherCamerasState) {
        // The loading overlay is shown only for Loading, so every other state, Error included,
        // hides it before the views are updated.
        loading(state == OtherCamerasVM.OtherCamerasState.Loading)
        withBinding {
            bindState(state, this)
        }
    }

    private fun bindState(state: OtherCamerasVM.OtherCamerasState, binding: FragmentOtherCamerasBinding) {
        when (state) {
            is OtherCamerasVM.OtherCamerasState.LoadedManufactures -> {
                binding.manufacturersAutocomplete.setAdapter(
                    ArrayAdapter(
                        requireContext(),
                        2131558594,
                        state.manufacturers
                    )
                )
            }
            // Both result branches hide the verify group and reveal the done button, which moves
            // the screen to its finished step.
            OtherCamerasVM.OtherCamerasState.CameraSupported -> {
                binding.subtitleCheckCameraSupport.setText(2131953303)
                binding.titleCheckCameraSupport.setText(2131953302)
                binding.groupVerifySupport.isVisible = false
                binding.done.isVisible = true
            }
            OtherCamerasVM.OtherCamerasState.CameraNotSupported -> {
                binding.subtitleCheckCameraSupport.setText(2131953307)
                // The title is built by formatting one string resource with another as its
                // argument.
                binding.titleCheckCameraSupport.text = getString(2131953305)
                    .formatWith(getString(2131953306))
                binding.groupVerifySupport.isVisible = false
                binding.done.isVisible = true
            }
            // Error changes no views; only the loading overlay is hidden by showState.
            OtherCamerasVM.OtherCamerasState.Error -> Unit
        }
    }

    private fun onStateChanged(state: OtherCamerasVM.OtherCamerasState) {
        showState(state)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return setupLoadingView(FragmentOtherCamerasBinding.inflate(inflater, container, false), 2131953292)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // LiveData hands its latest value to a new observer, so a recreated view gets the last
        // state again, for example the supported result texts.
        observeLiveData(viewModel.state) {
            onStateChanged(it)
        }
        withBinding {
            setupViews(this)
        }
        getToolbar()?.setNavigationOnClickListener {
            onBackClick(it)
        }
    }

    private fun setupViews(binding: FragmentOtherCamerasBinding) {
        // The button stays disabled until the manufacturer text listener below reports a non-empty
        // value.
        binding.verify.setEnabledWithAlpha(false)
        binding.manufacturerInputLayout.appendRequiredMark()
        // The keyboard done action submits the form just as the verify button does.
        binding.cameraTypeInput.doOnDoneButton {
            onCameraTypeChanged(it)
        }
        binding.verify.setOnClickListener {
            onVerifyClick(it)
        }
        binding.manufacturersAutocomplete.addAfterTextChangedListener {
            updateVerifyButton(binding, it)
        }
        binding.done.setOnClickListener {
            onDoneClick(it)
        }
    }

    private fun onCameraTypeChanged(editable: Editable?) {
        verifyCamera()
    }

    private fun onVerifyClick(view: View) {
        verifyCamera()
    }

    /**
     * Only emptiness is checked, so a single space already enables verify.
     */
    private fun updateVerifyButton(binding: FragmentOtherCamerasBinding, text: String) {
        binding.verify.setEnabledWithAlpha(text.isNotEmpty())
    }

    private fun onDoneClick(view: View) {
        // Finishing logs its own event and then leaves through handleBackPress.
        logEvent("add_camera_others_done")
        handleBackPress()
    }

    private fun onBackClick(view: View) {
        activity?.onBackPressed()
    }

    private fun verifyCamera() {
        logEvent("add_camera_others_verify")
        withBinding {
            submitVerification(this)
        }
    }

    /**
     * Both fields are sent exactly as typed; the view model matches the manufacturer with an exact
     * list lookup, so "abc" does not match an entry "ABC".
     */
    private fun submitVerification(binding: FragmentOtherCamerasBinding) {
        viewModel.verifyCameraSupport(
            manufacturer = binding.manufacturersAutocomplete.getTextString(),
            cameraType = binding.cameraTypeInput.getTextString()
        )
        resetActivityState()
    }
}
