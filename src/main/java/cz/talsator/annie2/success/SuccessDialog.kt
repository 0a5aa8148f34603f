/*
 * Builds the success dialog through the base dialog helper, pairing the fixed account success icon
 * and illustration with text passed as navigation arguments.
 */
package cz.talsator.annie2.success

import android.app.Dialog
import android.os.Bundle

import androidx.navigation.fragment.navArgs

import cz.talsator.annie2.account.AccountIcons
import cz.talsator.annie2.dialog.BaseDialog

class SuccessDialog : BaseDialog() {

  /**
   * Read lazily on first access, so the arguments must be set before the dialog is created.
   */
  private val args by navArgs<SuccessDialogArgs>()

  override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
    buildDialog(
      icon = AccountIcons.successIcon,
      illustration = AccountIcons.successIllustration,
      text = args.text
    )
}
