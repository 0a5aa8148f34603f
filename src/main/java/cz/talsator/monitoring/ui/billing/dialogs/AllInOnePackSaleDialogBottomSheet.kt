/*
 * Supplies the composable Content hook for a Compose-based sale dialog bottom sheet.
 */
package cz.talsator.monitoring.ui.billing.dialogs

import androidx.compose.runtime.Composable

class AllInOnePackSaleDialogBottomSheet : BaseComposeSaleDialogBottomSheet() {

    @Composable
    override fun Content() {

    }


}
