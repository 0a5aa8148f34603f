/*
 * Holds one shared composable lambda that draws the trailing arrow icon for the issue action
 * button. IssueViewItem passes this field as the button's trailing icon, so each card reads the
 * same instance.
 */
package cz.talsator.monitoring.ui.monitoring.healthCheck.content

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import cz.talsator.monitoring.R
import app.theme.Spacing

/**
 * The var field is global to the object, so reassigning arrowIcon changes the trailing icon of
 * every issue item composed afterwards.
 */
internal object ComposableSingletonsIssueViewItemKt {
    // Trailing arrow icon shown inside the issue action button
    @JvmField
    internal var arrowIcon: @Composable () -> Unit = {
        Icon(
            painter = painterResource(
                id = R.drawable.ic_arrow_circle_right_24
            ),
            contentDescription = null,
            modifier = Modifier.then(
                other = Modifier.padding(start = Spacing.iconPadding)
            )
        )
    }
}
