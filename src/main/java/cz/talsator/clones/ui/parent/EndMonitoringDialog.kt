package cz.talsator.clones.ui.parent

import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import cz.gartelix.lois.R
import cz.talsator.annie2.extensions.negativeButton
import cz.talsator.clones.dialog.BaseDialogFragment
import cz.talsator.clones.dialog.DialogBuilder
import java.io.Serializable

class EndMonitoringDialog : BaseDialogFragment() {
    /**
     * Defaults to a no-op, so Yes does nothing when no listener was set.
     */
    var listener: () -> Unit = {}

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        // A serializable listener is saved and restored in onCreate so a recreated dialog runs the
        // same callback on Yes; any other listener is not saved, and a recreated dialog's Yes does
        // nothing.
        (listener as? Serializable)?.let { outState.putSerializable("listener", it) }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): AlertDialog {
        return DialogBuilder(requireContext()).apply {
            setTitle(R.string.warning_title)
            setMessage(R.string.monitoring_end_prevent_message)
            setAnimation(R.raw.stop_monitoring)
            setPositiveButton(R.string.yes_button_title) { listener() }
            negativeButton(R.string.no_button_title)
        }.create()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (savedInstanceState != null) {
            savedInstanceState.getSerializable("listener")?.let {
                listener = it as () -> Unit
            }
        }
    }
}
