/*
 * Draws a pill-shaped purchase button in a ConstraintLayout and, when isLimited is true, a
 * "limited offer" badge anchored to the layout's top edge. The badge and the button's fill both
 * use surfaceColor. The caller supplies the label, the flag and the click callback at
 * construction, then calls compose() from a composable scope.
 */
package cz.talsator.monitoring.ui.billing.dialogs.whiteSaleDialog

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import cz.gartelix.lois.R
import cz.talsator.monitoring.ui.compose.theme.spacing10
import cz.talsator.monitoring.ui.compose.theme.spacing12
import cz.talsator.monitoring.ui.compose.theme.spacing4
import cz.talsator.monitoring.ui.compose.ui.primaryButton

class WhiteSaleDialogConstraintContent(
    private val isLimited: Boolean,
    private val text: String,
    private val onClick: () -> Unit,
) {

    @Composable
    fun compose() {
        ConstraintLayout {
            // Both references are always created, but limited gets constraints only inside the
            // isLimited branch, so otherwise it stays unused.
            val (purchaseButton, limited) = createRefs()
            // Leaves room above the button for the limited offer badge
            val topMargin = if (isLimited) {
                spacing10
            } else {
                0.dp
            }
            primaryButton(
                modifier = Modifier
                    .constrainAs(purchaseButton) {
                        // With isLimited, the button starts 10dp below the parent top while the
                        // badge starts at the parent top. The badge is taller than 10dp (4dp
                        // vertical padding plus a 30sp line), so it overlaps the button's upper
                        // edge.
                        top.linkTo(parent.top, margin = topMargin)
                        // Linking both start and end to the parent centres the button
                        // horizontally.
                        start.linkTo(parent.start)
                        end.linkTo(parent.end)
                    },
                text = text,
                containerColor = surfaceColor,
                cornerRadius = 100.dp,
                onClick = onClick,
            )
            // The badge is emitted after the button, so it draws above the button where the two
            // overlap.
            if (isLimited) {
                Text(
                    text = stringResource(id = R.string.limited_offer),
                    modifier = Modifier
                        .constrainAs(limited) {
                            // No margin here, so the badge sits at the very top and sets the
                            // layout's upper bound.
                            top.linkTo(parent.top)
                            start.linkTo(parent.start)
                            end.linkTo(parent.end)
                        }
                        .border(1.dp, surfaceColor, RoundedCornerShape(12.dp))
                        .background(Color.White, RoundedCornerShape(12.dp))
                        .padding(horizontal = spacing12, vertical = spacing4),
                    style = TextStyle(
                        color = surfaceColor,
                        fontSize = 11.sp,
                        fontWeight = FontWeight.Bold,
                        textAlign = TextAlign.Center,
                        lineHeight = 30.sp
                    )
                )
            }
        }
    }
}
