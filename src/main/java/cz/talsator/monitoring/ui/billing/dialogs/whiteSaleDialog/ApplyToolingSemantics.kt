/*
 * Function object for a semantics block that passes each receiver it is given, together with
 * measurer, to ToolingUtilsKt.a.
 */
package cz.talsator.monitoring.ui.billing.dialogs.whiteSaleDialog

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.constraintlayout.compose.Measurer2
import androidx.constraintlayout.compose.ToolingUtilsKt

private class ApplyToolingSemantics(
    private val measurer: Measurer2,
) : (SemanticsPropertyReceiver) -> Unit {

    fun applyToolingSemantics(
        properties: SemanticsPropertyReceiver
    ) {
        ToolingUtilsKt.a(
            scope = properties,
            measurer = measurer
        )
    }

    /**
     * Implementing the function type lets an instance be passed directly wherever a
     * SemanticsPropertyReceiver lambda is expected.
     */
    override fun invoke(properties: SemanticsPropertyReceiver) =
        applyToolingSemantics(properties)
}
