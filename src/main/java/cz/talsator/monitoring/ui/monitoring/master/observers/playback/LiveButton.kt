/*
 * Renders a fixed-size, pill-shaped live button: a red dot drawn on a canvas, followed by a text
 * label. While the button is enabled, an infinite transition drives the dot's opacity. When it is
 * disabled, the dot stays fully opaque and the pill gets a translucent dark fill. Clicks are
 * forwarded to onClick whether or not the button is enabled, because clickable is not given the
 * enabled flag.
 */
package cz.talsator.monitoring.ui.monitoring.master.observers.playback

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import cz.gartelix.lois.R
import cz.talsator.monitoring.ui.compose.theme.spacing10
import cz.talsator.monitoring.ui.compose.theme.spacing4
import kotlinx.coroutines.delay

/**
 * Only the dot uses this colour, and its alpha is replaced when it is drawn.
 */
private val pulseColor = Color(0xFFFF0009)

@Composable
fun LiveButton(
    modifier: Modifier,
    enabled: Boolean,
    onClick: () -> Unit,
) {
    // Color.Unspecified makes the background modifier draw no fill, so an enabled pill shows only
    // its border.
    val containerColor = (if (enabled) Color.Unspecified  else Color(0x4D000000))
    // When the button is disabled, the text colour is left Unspecified, so Text falls back to the
    // style or the surrounding content colour.
    val contentColor = (if (enabled) Color(0xFF001933)  else Color.Unspecified)
    val shouldBlink = remember { mutableStateOf(true) }
    val infiniteTransition = rememberInfiniteTransition(label = "LiveButton alphaAnim")
    // The alpha runs linearly from 1 to 0 over 1000 ms and then back again, so one full pulse
    // takes 2 s; for example, 500 ms into a fade it is 0.5.
    val alpha = infiniteTransition
        .animateFloat(
            initialValue = 1f,
            targetValue = 0f,
            animationSpec = infiniteRepeatable(
                animation = tween(1000, easing = LinearEasing),
                repeatMode = RepeatMode.Reverse
            ),
            label = "LiveButton alpha"
        )

    val doBlink = shouldBlink.value && enabled
    LaunchedEffect(doBlink) {
        delay(1000)
        shouldBlink.value = !shouldBlink.value
        // toggling the key relaunches this effect
    }

    // The border and background use the same 20.dp corner shape. Padding comes after clickable, so
    // the whole 73 by 34 dp area, padding included, accepts clicks.
    Row(
        modifier = modifier
            .border(1.dp, Color(0x4DFFFFFF), RoundedCornerShape(20.dp))
            .width(73.dp)
            .height(34.dp)
            .background(containerColor, RoundedCornerShape(20.dp))
            .clickable { onClick() }
            .padding(start = 16.dp, end = 16.dp, top = 4.dp, bottom = 4.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Box(
            Modifier.size(spacing10),
            contentAlignment = Alignment.Center
        ) {
            Canvas(Modifier.size(spacing10)) {
                // The alpha state is read inside the draw block, so each animation frame only
                // redraws the canvas. A radius of 5.dp gives a 10.dp dot centred in the canvas.
                drawCircle(
                    pulseColor.copy(alpha = if (enabled) alpha.value else 1f),
                    radius = 5.dp.toPx(),
                    center = Offset(size.width / 2, size.height / 2)
                )
            }
        }
        // Only the colour of the shared playback text style is overridden here.
        Text(
            text = stringResource(id = R.string.playback_live),
            modifier = Modifier.padding(start = spacing4),
            style = playbackTextStyle().copy(
                color = contentColor
            )
        )
    }
}
