/*
 * Shows an error dialog whose message comes either from navigation arguments or from a bundle
 * filled by the secondary constructor. onCreateDialog first reads the navigation args. If that
 * throws InvocationTargetException, it logs the exception and falls back to the bundle. It then
 * hands the icon, title, text or text resource, animation and dismiss action to createDialog.
 */
package cz.talsator.annie2.error

import android.os.Bundle

import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.navigation.fragment.navArgs

import cz.talsator.annie2.account.AccountDefaults
import cz.talsator.annie2.account.AccountIcons
import cz.talsator.annie2.dialog.BaseDialog

import java.lang.reflect.InvocationTargetException

import timber.log.Timber

class ErrorDialog() : BaseDialog() {

    private val viewModel by navArgs<ErrorDialogArgs>()

    constructor(
        messageRes: Int? = null,
        animationRes: Int? = null,
        dismissAction: () -> Unit = {}
    ) : this() {
        // These keys must match the ones read in the fallback branch of onCreateDialog.
        arguments = bundleOf(
            "animation_res" to animationRes,
            "message_res" to messageRes,
            "dismiss_action" to dismissAction
        )
    }

    @Suppress("UNCHECKED_CAST")
    override fun onCreateDialog(savedInstanceState: Bundle?): AlertDialog {
        var message: String? = null
        var messageRes: Int? = null
        var animation: Int? = null
        var dismissAction: () -> Unit = {}
        try {
            // Reading viewModel resolves the navigation args here; on success the text message is
            // used and messageRes stays null.
            message = viewModel.message
            animation = AccountDefaults.animationRes
        } catch (e: InvocationTargetException) {
            Timber.m(e)
            // Without navigation args, fall back to the values passed to the constructor
            if (arguments != null) {
                // getInt returns 0 when the stored value is null, so a constructor call without
                // messageRes or animationRes gives 0 here, not null.
                messageRes = requireArguments().getInt("message_res")
                animation = requireArguments().getInt("animation_res")
                dismissAction = requireArguments().getSerializable("dismiss_action") as () -> Unit
            }
        }
        return createDialog(
            icon = AccountIcons.icon,
            textRes = messageRes,
            animationRes = animation,
            title = AccountIcons.title,
            text = message,
            dismissAction = dismissAction,
        )
    }
}
