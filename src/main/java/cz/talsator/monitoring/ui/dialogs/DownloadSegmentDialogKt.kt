/*
 * Draws the download-progress screen: a close icon pinned to the top-end corner, a centered label,
 * and a full-width progress bar placed under the label. DownloadSegmentDialog calls the internal
 * entry DownloadSegmentContent, which passes its arguments unchanged to the private renderer.
 */
package cz.talsator.monitoring.ui.dialogs

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Icon
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.constraintlayout.compose.ConstraintLayout
import app.theme.Spacing
import cz.talsator.monitoring.R

@Composable
private fun RenderSegmentContent(
    percentage: Int,
    onCancelClicked: () -> Unit,
) {
    ConstraintLayout(
        modifier = Modifier.fillMaxSize(),
    ) {
        val (button, text, progress) = createRefs()

        // The icon has no content description. With an Unspecified tint it keeps the drawable's
        // own colors.
        Icon(
            imageVector = ImageVector.vectorResource(R.drawable.ic_close),
            contentDescription = null,
            modifier = Modifier.constrainAs(button) {
                top.linkTo(parent.top, Spacing.closeIconTopMargin)
                end.linkTo(parent.end, Spacing.closeIconEndMargin)
            }.clickable {
                // Only invokes the callback. Closing the dialog is up to whoever supplied it, for
                // example by calling DownloadSegmentDialog.dismiss.
                onCancelClicked()
            },
            tint = Color.Unspecified,
        )

        Text(
            text = stringResource(R.string.downloading_segment),
            modifier = Modifier.constrainAs(text) {
                centerTo(parent)
            },
            color = Color.White,
        )

        // Progress is the percentage scaled to a fraction, so 45 gives 0.45 and 100 gives a full
        // bar. Vertically, the bar is anchored only to the label's bottom.
        LinearProgressIndicator(
            trackColor = Color.White,
            progress = {
                percentage.toFloat() / 100
            },
            color = Color(0xFF3CB8E5),
            strokeCap = StrokeCap.Round,
            modifier = Modifier
                .constrainAs(progress) {
                    top.linkTo(text.bottom, Spacing.progressTopMargin)
                }
                .padding(horizontal = Spacing.spacing8)
                .fillMaxWidth(),
        )
    }
}

/**
 * Called each time DownloadSegmentDialog sets or replaces its content.
 */
@Composable
internal fun DownloadSegmentContent(
    percentage: Int,
    onCancelClicked: () -> Unit,
) {
    RenderSegmentContent(
        percentage = percentage,
        onCancelClicked = onCancelClicked,
    )
}
