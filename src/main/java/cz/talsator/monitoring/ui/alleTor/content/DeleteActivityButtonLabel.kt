/*
 * Shows the delete-activity string as a RowScope extension, so it can only be called inside a
 * Row-scoped content lambda.
 */
package cz.talsator.monitoring.ui.alleTor.content

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import cz.talsator.monitoring.R

object DeleteActivityButtonLabel {
    @Composable
    fun RowScope.Label() {
        Text(text = stringResource(R.string.delete_activity))
    }
}
