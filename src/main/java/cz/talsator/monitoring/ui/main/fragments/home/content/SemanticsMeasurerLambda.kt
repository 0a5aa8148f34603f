/*
 * Wraps a Measurer in a one-argument function object that passes the semantics receiver, together
 * with that measurer, to a ConstraintLayout tooling helper.
 */
package cz.talsator.monitoring.ui.main.fragments.home.content

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.constraintlayout.compose.Measurer
import androidx.constraintlayout.compose.ToolingUtilsKt
import kotlin.jvm.internal.Lambda

class SemanticsMeasurerLambda(
    private val measurer: Measurer
) : Lambda<Unit>(1), (SemanticsPropertyReceiver) -> Unit {

    override fun invoke(semantics: SemanticsPropertyReceiver) {
        ToolingUtilsKt.a(semantics, measurer)
    }
}
