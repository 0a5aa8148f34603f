package cz.talsator.clones.ui.feedback

import android.app.Dialog
import android.os.Bundle
import cz.gartelix.lois.R
import cz.talsator.clones.dialog.BaseDialogFragment
import cz.talsator.clones.dialog.DialogBuilder

/**
 * All content comes from fixed resources. The only action is a single confirm button, so nothing
 * is returned to the caller.
 */
class FeedbackDialog : BaseDialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return DialogBuilder(requireContext()).apply { // creates new Dialog builder
            setTitle(R.string.feedback_success_title) // sets title to Dialog
            setMessage(R.string.feedback_success_message)// sets body to the Dialog
            setAnimation(R.raw.feedback)
            setPositiveButton(R.string.confirm_button_title)
        }.build()// build the Dialog
    }
}
