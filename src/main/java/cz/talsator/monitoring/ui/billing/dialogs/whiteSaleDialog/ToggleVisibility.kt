/*
 * Function object that, on each call, flips visible and then calls dsl.i with cache set to true.
 */
package cz.talsator.monitoring.ui.billing.dialogs.whiteSaleDialog

import androidx.compose.runtime.MutableState
import androidx.constraintlayout.compose.ConstraintSetForInlineDsl

private class ToggleVisibility(
    private val visible: MutableState<Boolean>,
    private val dsl: ConstraintSetForInlineDsl,
) : () -> Unit {

    fun toggleVisibility() {
        visible.value = !visible.value
        dsl.i(
            cache = true
        )
    }

    override fun invoke() = toggleVisibility()
}
