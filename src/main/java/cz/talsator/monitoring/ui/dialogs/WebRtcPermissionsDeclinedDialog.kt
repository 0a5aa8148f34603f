package cz.talsator.monitoring.ui.dialogs

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import androidx.appcompat.app.AlertDialog
import cz.talsator.monitoring.R
import cz.talsator.monitoring.ui.main.MainActivity
import cz.talsator.monitoring.ui.monitoring.master.MasterActivity
import cz.talsator.monitoring.ui.monitoring.slave.SlaveActivity
import app.extensions.openActivity

class WebRtcPermissionsDeclinedDialog : BaseDialogFragment() {

    private fun openAppSettingsAndRefresh() {
        activity?.let { ctx ->
            val intent = Intent().apply {
                action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                data = Uri.fromParts("package", ctx.packageName, null)
            }
            ctx.startActivity(intent)
        }

        when (val activity = activity) {
            is MasterActivity -> activity.setAwaitingResult(true)
            is SlaveActivity -> activity.setPendingRestore(true)
            else -> {}
        }
    }

    private fun navigateToMainActivity() {
        openActivity(MainActivity::class.java)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): AlertDialog {
        return CustomAlertDialogBuilder(requireContext())
            .setTitleRes(R.string.permissions_required_title)
            .setMessageRes(R.string.monitoring_permissions_declined_message)
            .setPositiveButtonRes(R.string.dialog_open_settings) { openAppSettingsAndRefresh() }
            .setNegativeButtonRes(R.string.go_back) { navigateToMainActivity() }
            .hideCloseButton()
            .create()
    }
}
