/*
 * Composes a constraint layout that holds a full-width primary button and, when showLimited is
 * true, a limited offer badge centered at the top of the parent. Each composition first writes
 * ready, sets the composition source to Content if it is still Unknown, then calls e() on the
 * scope and builds the constraints for both references. After the composition succeeds, a
 * SideEffect wraps the scope's c().clone() in a RawConstraintSet. That set either seeds the shared
 * set and current states or, once both are filled, goes to channel.A.
 */
package cz.talsator.monitoring.ui.billing.dialogs.whiteSaleDialog

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.SideEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.node.Ref
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.CompositionSource
import androidx.constraintlayout.compose.ConstraintLayoutScope
import androidx.constraintlayout.compose.Dimension
import androidx.constraintlayout.compose.RawConstraintSet
import cz.gartelix.lois.R
import cz.talsator.monitoring.ui.compose.theme.spacing10
import cz.talsator.monitoring.ui.compose.theme.spacing12
import cz.talsator.monitoring.ui.compose.theme.spacing4
import cz.talsator.monitoring.ui.compose.ui.primaryButton
import kotlinx.coroutines.channels.Channel

private class ConstraintLayoutContent(
    private val scope: ConstraintLayoutScope,
    private val channel: Channel<Any>,
    private val compositionSource: Ref<CompositionSource>,
    private val set: MutableState<Any?>,
    private val current: MutableState<Any?>,
    private val showLimited: Boolean,
    private val label: String,
    private val onClick: () -> Unit,
    private val ready: MutableState<Unit>
) {
    @Composable
    fun composeContent() {
        ready.value = Unit
        // Only the first pass moves the source off Unknown, and a value already set elsewhere is
        // left as it is.
        if (compositionSource.value === CompositionSource.Unknown) {
            compositionSource.value = CompositionSource.Content
        }
        scope.e()
        with(scope) {
            val (
                button,
                badge
            ) = createRefs()

            // When the badge shows, the button's top is pushed down by spacing10 while the badge
            // stays linked to the parent top, so the badge sits across the button's upper edge.
            primaryButton(
                modifier = Modifier.constrainAs(
                    ref = button,
                    constrainBlock = {
                        width = Dimension.fillToConstraints
                        start.linkTo(
                            anchor = parent.start
                        )
                        end.linkTo(
                            anchor = parent.end
                        )
                        top.linkTo(
                            anchor = parent.top,
                            margin = if (showLimited) spacing10 else 0.dp
                        )
                    }
                ),
                onClick = onClick,
                textButton = label,
                backgroundColor = accentColor,
                cornerRadius = 100.dp
            )

            // When showLimited is false the badge reference is created but never constrained, so
            // the layout holds only the button.
            if (showLimited) {
                // The badge is declared after the button, so it is placed later and drawn over the
                // button where the two overlap.
                Text(
                    text = stringResource(
                        id = R.string.limited_offer
                    ),
                    modifier = Modifier
                        .constrainAs(
                            ref = badge,
                            constrainBlock = {
                                start.linkTo(
                                    anchor = parent.start
                                )
                                end.linkTo(
                                    anchor = parent.end
                                )
                                top.linkTo(
                                    anchor = parent.top
                                )
                            }
                        )
                        .border(
                            width = 1.dp,
                            color = accentColor,
                            shape = RoundedCornerShape(12.dp)
                        )
                        .background(
                            color = Color.White,
                            shape = RoundedCornerShape(12.dp)
                        )
                        .padding(
                            horizontal = spacing12,
                            vertical = spacing4
                        ),
                    style = TextStyle(
                        fontSize = 11.sp,
                        fontWeight = FontWeight.Bold,
                        lineHeight = 30.sp,
                        color = accentColor,
                        textAlign = TextAlign.Center
                    )
                )
            }

            // SideEffect runs only after a composition is applied, so a pass that is thrown away
            // never publishes its constraint set.
            SideEffect {
                val newSet = RawConstraintSet(
                    scope.c().clone()
                )
                // The first set fills both states, later ones go to the channel
                if (set.value != null && current.value != null) {
                    channel.A(
                        element = newSet
                    )
                } else {
                    // This branch also runs when only one of the two states is null, and then it
                    // overwrites both with the new set.
                    set.value = newSet
                    // current gets the same object that was just stored in set, so both states
                    // hold one shared instance.
                    current.value = set.value
                }
            }
        }
    }
}
