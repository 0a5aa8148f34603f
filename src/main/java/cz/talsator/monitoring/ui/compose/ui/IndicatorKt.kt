/*
 * Draws a horizontal row of circular dots, where the dot at selectedIndex gets selectedColor and
 * every other dot gets unselectedColor. IndicatorRow lays out count dots with spacing between them
 * and passes each one to IndicatorDot, which sizes it, clips it to a circle and fills a single
 * Box.
 */
package cz.talsator.monitoring.ui.compose.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

@Composable
fun IndicatorRow(
    modifier: Modifier = Modifier,
    count: Int,
    selectedIndex: Int,
    selectedColor: Color = Color.Unspecified,
    unselectedColor: Color = Color.Unspecified,
    dotSize: Dp = 5.dp,
    spacing: Dp = 4.dp,
) {
    Row(
        modifier = modifier,
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(spacing),
    ) {
        // If count is zero or negative, no dots are drawn. If selectedIndex is outside 0 until
        // count, no dot is selected. For example, with count 3 and selectedIndex 1, only the
        // middle dot is selected.
        repeat(count) { index ->
            IndicatorDot(
                selected = index == selectedIndex,
                selectedColor = selectedColor,
                unselectedColor = unselectedColor,
                size = dotSize,
            )
        }
    }
}

@Composable
fun IndicatorDot(
    selected: Boolean,
    selectedColor: Color,
    unselectedColor: Color,
    size: Dp,
    modifier: Modifier = Modifier.size(size),
) {
    // Size is applied again after the caller's modifier. A size set in that modifier comes first
    // in the chain, so it takes precedence over dotSize.
    Box(
        modifier = modifier
            .size(size)
            .clip(CircleShape)
            .background(if (selected) selectedColor else unselectedColor)
    )
}
