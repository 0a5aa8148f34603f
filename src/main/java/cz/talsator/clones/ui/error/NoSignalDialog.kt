package cz.talsator.clones.ui.error

import android.app.Dialog
import android.os.Bundle
import cz.gartelix.lois.R
import cz.talsator.clones.dialog.BaseDialogFragment
import cz.talsator.clones.dialog.DialogBuilder

/**
 * This dialog takes no arguments, so every instance shows the same title, message, animation and
 * single confirm button.
 */
class NoSignalDialog : BaseDialogFragment(){

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return DialogBuilder(requireContext()).apply { // creates new Dialog builder
            setTitle(R.string.oops) // sets title of Dialog
            setMessage(R.string.error_no_connection)// sets body of the Dialog
            setAnimation(R.raw.no_signal)
            setPositiveButton(R.string.confirm_button_title)
        }.build()// build the Dialog
    }
}
