/*
 * Lets composables size text from a dimension resource. It only reads composition locals, which is
 * why it is marked @ReadOnlyComposable.
 */
package cz.talsator.monitoring.ui.compose.modifier

import androidx.annotation.DimenRes
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp

/**
 * Converts a dimension resource into a text size in sp.
 */
@Composable
@ReadOnlyComposable
fun textSizeResource(@DimenRes id: Int): TextUnit {
    val context = LocalContext.current
    // getDimension returns pixels, and dividing by density and font scale gives the number reused
    // as sp. For example, 24px at density 2.0 and font scale 1.0 becomes 12.sp.
    return with(LocalDensity.current) {
        (context.resources.getDimension(id) / (density * fontScale)).sp
    }
}
