/*
 * Provides one composable lambda, created once and returned by a getter, that draws a close icon
 * from a vector drawable with a localized content description.
 */
package cz.talsator.monitoring.ui.billing.dialogs.whiteSaleDialog

import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import cz.gartelix.lois.R

object ComposableSingletonsWhiteSaleDialogContentKt {

    /**
     * Created once when the object initializes, so every getter call returns this same lambda
     * instance.
     */
    private val closeIconLambda: (@Composable () -> Unit) = { closeIcon() }

    fun getCloseIconLambda(): (@Composable () -> Unit) {
        return closeIconLambda
    }

    @Composable
    private fun closeIcon() {
        Icon(
            imageVector = ImageVector.vectorResource(id = R.drawable.ic_close_white),
            contentDescription = stringResource(id = R.string.keyboard_toolbar_close),
            tint = Color.a()
        )
    }
}
