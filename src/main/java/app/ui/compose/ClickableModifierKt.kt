/*
 * Adds a click handler with no visual feedback, since indication is null and a new interaction
 * source is created on each call.
 */
package app.ui.compose

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.ui.Modifier

fun Modifier.clickable(onClick: Function0<Unit>) = clickable(
    onClick = { onClick.invoke() },
    interactionSource = MutableInteractionSource(),
    indication = null,
)
