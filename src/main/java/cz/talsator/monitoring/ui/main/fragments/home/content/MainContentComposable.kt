package cz.talsator.monitoring.ui.main.fragments.home.content

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayoutScope
import cz.talsator.monitoring.R
import cz.talsator.monitoring.ui.main.fragments.home.content.model.HomeMainActions
import cz.talsator.monitoring.ui.main.fragments.home.content.model.HomeMainData
import cz.talsator.monitoring.ui.compose.ui.Button
import app.theme.AccentColors
import app.theme.Spacing
import app.home.model.HomeMainSettings

/**
 * Content of the home toolbar, placed in the toolbar's ConstraintLayout scope: the pairing texts,
 * the app logo, the start-as-camera button, the add-device icon and the debug-menu icon.
 */
class MainContentComposable(
    private val scope: ConstraintLayoutScope,
    private val settings: HomeMainSettings,
    private val data: HomeMainData,
    private val actions: HomeMainActions,
) {
    @Composable
    fun composeContent() = with(scope) {
        val (headerReference, statusReference, buttonReference, secondaryIconReference, trailingIconReference) = createRefs()
        // Header: a column of two text lines placed by TopRowConstraint and inset by 8 dp.
        if (settings.showToolbarPairTexts) {
            Column(Modifier.constrainAs(headerReference, TopRowConstraint).padding(start = 8.dp, top = 8.dp)) {
                val fontSize = dimensionResource(R.dimen.font_normal).value.sp
                // Only the first line is bold; both have the same 4 dp top padding.
                Text(stringResource(R.string.home_top_point_one), Modifier.padding(top = 4.dp), color = HomeColors.defaultColor, fontSize = fontSize, style = TextStyle(fontWeight = FontWeight.Bold))
                Text(stringResource(R.string.home_top_point_two), Modifier.padding(top = 4.dp), color = HomeColors.defaultColor, fontSize = fontSize)
            }
        }
        // The logo is placed by BelowTopConstraint, with Spacing.small as bottom padding.
        if (settings.showToolbarAppLogo) {
            HomeIcon(Modifier.constrainAs(statusReference, BelowTopConstraint).padding(bottom = Spacing.small))
        }
        // Both the setting and the data must allow the button.
        if (settings.showToolbarStartAsCamera && data.showStartAsCamera) {
            Button(
                text = stringResource(R.string.home_start_monitoring),
                onClick = actions.startAsVirtualCamera,
                backgroundColor = AccentColors.primary,
                modifier = Modifier.constrainAs(buttonReference, ReferenceAnchorConstraint(reference = statusReference))
            )
        }
        if (data.showToolbarAddDevice) {
            ClickableIcon(
                R.drawable.ic_home_trailing_action, actions.addDeviceClicked,
                Modifier.constrainAs(trailingIconReference, EndChainConstraint(data, secondaryIconReference, statusReference, settings))
            )
        }
        if (settings.showDebugMenu) {
            ClickableIcon(
                R.drawable.ic_home_secondary_action, actions.debugMenuClicked,
                Modifier.constrainAs(secondaryIconReference, TrailingConstraint(reference = statusReference, settings = settings))
            )
        }
    }
}
