/*
 * Measures and places the children of a constraint layout through measurer. Measurement reads
 * first and marker only so that Compose records them as dependencies, and a change to either one
 * causes a new measure pass. The placeables map given to measurer.r is the same one later given to
 * measurer.q in the placement block, so the two calls share it.
 */
package cz.talsator.monitoring.ui.billing.dialogs.whiteSaleDialog

import androidx.compose.runtime.MutableState
import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.layout.Placeable
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.IntSize
import androidx.constraintlayout.compose.ConstraintSetForInlineDsl
import androidx.constraintlayout.compose.Measurer2

private class ConstraintMeasurePolicy(
    private val first: MutableState<Any?>,
    private val measurer: Measurer2,
    private val dsl: ConstraintSetForInlineDsl,
    private val revision: Int,
    private val marker: MutableState<Any?>
) : MeasurePolicy {
    override fun MeasureScope.measure(
        measurables: List<Measurable>,
        constraints: Constraints
    ): MeasureResult {
        // A new map is made on every pass, so no placeable carries over from an earlier
        // measurement, and LinkedHashMap keeps the order in which entries are added.
        val placeables: MutableMap<Measurable, Placeable> = LinkedHashMap<Measurable, Placeable>()
        // Read only so that measurement observes the state
        first.value
        // revision is passed on as the optimization level, and the packed result supplies both the
        // layout width and the layout height.
        val layoutSize = measurer.r(
            constraints = constraints.value,
            layoutDirection = layoutDirection,
            dsl = dsl,
            measurables = measurables,
            placeables = placeables,
            optimizationLevel = revision
        )

        marker.value // read only for observation

        return layout(
            width = IntSize.g(layoutSize),
            height = IntSize.f(layoutSize),
            placementBlock = {
                measurer.q(
                    scope = this,
                    measurables = measurables,
                    placeables = placeables
                )
            }
        )
    }
}
