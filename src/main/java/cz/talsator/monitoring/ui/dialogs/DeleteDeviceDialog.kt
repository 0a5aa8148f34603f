/*
 * Confirms removing one device, which reaches the dialog through its arguments Bundle, and on
 * Delete asks the activity-scoped DevicesVM to delete it by deviceId. For a device named Phone,
 * the message is the delete_device_message text followed by " Phone?".
 */
package cz.talsator.monitoring.ui.dialogs

import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import cz.talsator.monitoring.R
import cz.talsator.monitoring.core.models.DeviceWithState
import cz.talsator.monitoring.ui.settings.devices.DevicesVM
import org.koin.androidx.viewmodel.ext.android.activityViewModel

/**
 * The no-argument constructor lets the system recreate the fragment; the device is then read back
 * from arguments.
 */
class DeleteDeviceDialog() : BaseDialogFragment() {

	private val viewModel: DevicesVM by activityViewModel()

	constructor(deviceWithState: DeviceWithState) : this() {
		// The key "device" must match the key read in onCreateDialog.
		arguments = bundleOf("device" to deviceWithState)
	}

	override fun onCreateDialog(savedInstanceState: Bundle?): AlertDialog {
		// If arguments are missing or hold no DeviceWithState, a default DeviceWithState is used,
		// so the dialog still opens with that object's name and id.
		val item = arguments?.let { bundle ->
			// The typed getParcelable overload is only available from API 33
			if (Build.VERSION.SDK_INT >= 33) {
				bundle.getParcelable("device", DeviceWithState::class.java)
			} else {
				@Suppress("DEPRECATION")
				bundle.getParcelable<Parcelable>("device") as? DeviceWithState
			}
		} ?: DeviceWithState()

		return CustomAlertDialogBuilder(requireContext())
			.setTitleRes(R.string.delete_profile)
			.setMessage(getString(R.string.delete_device_message) + " ${item.deviceName}?")
			.setPositiveButtonRes(R.string.delete) {
				viewModel.deleteDevice(item.deviceId)
			}
			.setNegativeButtonRes(R.string.cancel)
			.create()
	}
}
