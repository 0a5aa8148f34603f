/*
 * Places an element a Spacing.spacing16 gap below reference and centers it horizontally in the
 * parent. No width or height is set, so the element keeps its content size.
 */
package cz.talsator.monitoring.ui.main.fragments.home.content

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import app.theme.Spacing

/**
 * Umístí prvek pod [reference], vodorovně na střed rodiče.
 */
internal class ChainedStartConstraints(
    private val reference: ConstrainedLayoutReference,
) : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        with(scope) {
            top.linkTo(reference.bottom, Spacing.spacing16)
            // Horizontal position ignores reference entirely. Only the vertical link depends on
            // it, so reference may sit anywhere across the width.
            centerHorizontallyTo(parent)
        }
    }
}
