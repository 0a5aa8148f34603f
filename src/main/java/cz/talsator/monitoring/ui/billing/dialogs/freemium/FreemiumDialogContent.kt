package cz.talsator.monitoring.ui.billing.dialogs.freemium

import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import cz.talsator.monitoring.R

/**
 * Tint is Color.Unspecified so the reward drawable keeps its own colours instead of taking the
 * content colour.
 */
internal val FreemiumDialogContent: @Composable () -> Unit = {
    Icon(
        imageVector = ImageVector.vectorResource(R.drawable.ic_reward),
        contentDescription = stringResource(id = R.string.ic_reward_content_description),
        tint = Color.Unspecified
    )
}
