/*
 * Lays out itemCount slots as rows of columns equal-width cells and calls content with each slot's
 * index in reading order; cells past the last item stay empty so every row keeps the same widths.
 */
package cz.talsator.monitoring.ui.compose.ui

import android.annotation.SuppressLint
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

@Composable
fun GridLayout(
    @SuppressLint("ModifierParameter") modifier : Modifier = Modifier,
    columns : Int,
    itemCount : Int,
    rowSpacing : Dp = 0.dp,
    itemSpacing : Dp = 0.dp,
    content : @Composable (Int) -> Unit
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Rounds up: 7 items in 3 columns give 2 full rows plus 1 for the leftover, so 3. columns
        // must be above zero, since 0 makes the division throw ArithmeticException.
        val rows = itemCount / columns + if ((itemCount.mod(columns)) > 0) 1 else 0
        for (rowIndex in 0 until rows) {
            // Index of the row's first cell: row 2 with 3 columns starts at 6.
            val currentColumns = rowIndex * columns
            // Top padding applies to every row, the first included, so rowSpacing also sits above
            // the grid.
            Row(
                modifier = Modifier.padding(top = rowSpacing),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                for (columnIndex in 0 until columns) {
                    val currentItem = columnIndex + currentColumns
                    // weight(1f) splits the row width left after spacers equally among cells;
                    // content sits in each cell's top end corner.
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .weight(1f),
                        contentAlignment = Alignment.TopEnd
                    ) {
                        // With 7 items and 3 columns, indexes 7 and 8 get empty boxes that still
                        // take their width.
                        if (currentItem < itemCount) {
                            content(currentItem)
                        }
                    }

                    // Spacers go only between cells, so each row has columns minus 1 gaps of
                    // itemSpacing.
                    if (columnIndex < columns - 1) {
                        Spacer(modifier = Modifier.padding(end = itemSpacing))
                    }
                }
            }
        }
    }
}
