package cz.talsator.clones.ui.error

import android.app.Dialog
import android.os.Bundle
import androidx.navigation.fragment.navArgs
import cz.gartelix.lois.R
import cz.talsator.clones.dialog.BaseDialogFragment
import cz.talsator.clones.dialog.DialogBuilder

class ErrorDialog : BaseDialogFragment(){
    /**
     * The message comes from the navigation arguments, read lazily from the fragment arguments
     * when the dialog is built.
     */
    private val args: ErrorDialogArgs by navArgs()

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return DialogBuilder(requireContext()).apply { // creates new Dialog builder
            setTitle(R.string.error_title) // sets title to Dialog
            // Text is set directly from the arguments, unlike the other dialogs, which use string
            // resources.
            setMessageText(args.message) // sets body to the Dialog
            setAnimation(R.raw.error)
            setPositiveButton(R.string.confirm_button_title)
        }.build()// build the Dialog
    }
}
