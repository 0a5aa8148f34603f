/*
 * Provides a ready-made composable that draws the add icon in purple, with a text label for
 * accessibility.
 */
package cz.talsator.monitoring.ui.alleTor.newActivity.content

import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import cz.talsator.monitoring.R
import app.theme.AccentColors

/**
 * As a top-level val it is created once and can be passed wherever a composable icon slot is
 * expected.
 */
internal val iconLambda: @Composable () -> Unit = {
    Icon(
        imageVector = ImageVector.vectorResource(R.drawable.ic_add),
        contentDescription = stringResource(2131953497),
        tint = AccentColors.accentPurple
    )
}
