package app.ui.compose

import androidx.annotation.DimenRes
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.sp

/**
 * Converts a dimen resource from pixels to sp by dividing by density and font scale, e.g. 48px at density 3.0
 * gives 16.sp.
 */
@ReadOnlyComposable
@Composable
fun dimenToSp(@DimenRes id: Int) = LocalContext.current.let {
    val density = LocalDensity.current
    it.resources.getDimension(id)
        .div(density.density * density.fontScale)
        .sp
}
