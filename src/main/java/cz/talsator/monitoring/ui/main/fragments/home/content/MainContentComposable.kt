package cz.talsator.monitoring.ui.main.fragments.home.content

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnKt
import androidx.compose.foundation.layout.ColumnScopeInstance
import androidx.compose.foundation.layout.PaddingKt
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.material3.TextKt
import androidx.compose.runtime.Applier
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ComposablesKt
import androidx.compose.runtime.Composer
import androidx.compose.runtime.CompositionLocalMap
import androidx.compose.runtime.SkippableUpdater
import androidx.compose.runtime.Updater
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.LayoutKt
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.res.StringResources_androidKt
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.ConstraintLayoutScope
import cz.talsator.monitoring.R
import cz.talsator.monitoring.ui.main.fragments.home.content.model.HomeMainActions
import cz.talsator.monitoring.ui.main.fragments.home.content.model.HomeMainData
import cz.talsator.monitoring.ui.compose.ui.ButtonsKt
import app.ui.compose.DimensionUtilsKt
import app.theme.Spacing
import app.home.model.HomeMainSettings

/**
 * Content lambda for the home ConstraintLayout. flags is read only in the secondary-icon block,
 * and that block calls T on outerComposer rather than on composer.
 */
class MainContentComposable(private val scope: ConstraintLayoutScope,
                            private val changed: Int,
                            private val onChanged: () -> Unit,
                            private val settings: HomeMainSettings,
                            private val data: HomeMainData,
                            private val actions: HomeMainActions,
                            private val flags: Int, private val outerComposer: Composer) :
    Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, changedFlags: Int) {
        composeContent(composer, changedFlags)
    }

    @Composable
    fun composeContent(composer: Composer, changedFlags: Int) {
        // This is true only when changedFlags masked with 0xb is exactly 2 and composer.i() is
        // also true. For example, 2 gives (2 and 11) xor 2 = 0, while 3 gives 1 and 0 gives 2, so
        // both of those run the full body.
        if (((changedFlags and 0xb) xor 2) == 0 && composer.i()) {
            composer.J()
        } else {
            // This is read before any child is placed, so the check at the end sees only what this
            // pass changed.
            val previousHelpersHashCode: Int = scope.b()
            scope.c()
            // Every y(...) in this method is closed by an R() further down. The R() after each if
            // sits outside it, so the count stays balanced whichever branches run.
            composer.y(904996690)
            val references: ConstraintLayoutScope.ConstrainedLayoutReferences = scope.f()
            val headerReference: ConstrainedLayoutReference = references.a()
            val statusReference: ConstrainedLayoutReference = references.g()
            val buttonReference: ConstrainedLayoutReference = references.h()
            val secondaryIconReference: ConstrainedLayoutReference = references.i()
            val trailingIconReference: ConstrainedLayoutReference = references.j()
            composer.y(-524995602)
            // Header: a column of two text lines placed by TopRowConstraint and inset by
            // edgePadding.
            if (settings.isHeaderVisible()) {
                val companion: Modifier.Companion = Modifier.T7
                val modifier: Modifier = scope.d(companion, headerReference, TopRowConstraint)
                val edgePadding: Float = 8f
                val modifier1: Modifier = PaddingKt.m(modifier, Dp.h(edgePadding), Dp.h(edgePadding), 0.0f, 0.0f, 12, null)
                composer.y(-483455358)
                val column: MeasurePolicy = ColumnKt.a(Arrangement.a.g(), Alignment.a.k(), composer, 0)
                composer.y(-1323940314)
                val compositeKeyHash: Int = ComposablesKt.a(composer, 0)
                val localMap: CompositionLocalMap = composer.o()
                val nodeCompanion: ComposeUiNode.Companion = ComposeUiNode.W7
                val factory: () -> ComposeUiNode = nodeCompanion.a()
                val skippableContent: Function3<SkippableUpdater<ComposeUiNode>, Composer, Int, Unit> = LayoutKt.d(modifier1)
                if (composer.j() !is Applier<*>) {
                    ComposablesKt.c()
                }
                composer.F()
                if (composer.f()) {
                    composer.K(factory)
                } else {
                    composer.p()
                }
                val updaterComposer: Composer = Updater.a(composer)
                Updater.e(updaterComposer, column, nodeCompanion.e())
                Updater.e(updaterComposer, localMap, nodeCompanion.g())
                val setCompositeKeyHash: Function2<ComposeUiNode, Int, Unit> = nodeCompanion.b()
                // The hash is written only when f() is true or the stored value differs from
                // compositeKeyHash, so an unchanged hash is not stored again.
                if (updaterComposer.f() || updaterComposer.z() != compositeKeyHash) {
                    updaterComposer.q(compositeKeyHash)
                    updaterComposer.S(compositeKeyHash, setCompositeKeyHash)
                }
                skippableContent.invoke(SkippableUpdater.a(SkippableUpdater.b(composer)), composer, 0)
                composer.y(2058660585)
                val columnScopeInstance: ColumnScopeInstance = ColumnScopeInstance.a
                val text: String = StringResources_androidKt.a(R.string.home_top_point_one, composer, 0)
                val defaultColor: Long = HomeColors.getDefaultColor()
                val fontSize: Long = DimensionUtilsKt.fontSizeResource(R.dimen.font_normal, composer, 0)
                // Only the first line passes this style; the second passes null in that slot.
                val style: TextStyle = TextStyle(fontWeight = FontWeight.b.a())
                // The same 4 dp top padding is reused for both text lines.
                val textTopPadding: Float = 4f
                val modifier2: Modifier = PaddingKt.m(companion, 0.0f, Dp.h(textTopPadding), 0.0f, 0.0f, 13, null)
                TextKt.c(text, modifier2, defaultColor, fontSize, null, null,
                   null, 0L, null, null, 0L, 0, false, 0, 0,
                   null, style, composer, 432, 1572864, 65520)

                val text1: String = StringResources_androidKt.a(R.string.home_top_point_two, composer, 0)
                val defaultColor1: Long = HomeColors.getDefaultColor()
                val fontSize1: Long = DimensionUtilsKt.fontSizeResource(R.dimen.font_normal, composer, 0)
                val modifier3: Modifier = PaddingKt.m(companion, 0.0f, Dp.h(textTopPadding), 0.0f, 0.0f, 13, null)
                TextKt.c(text1, modifier3, defaultColor1, fontSize1, null, null,
                   null, 0L, null, null, 0L, 0, false, 0, 0,
                   null, null, composer, 432, 0, 131056)

                composer.R()
                composer.s()
                composer.R()
                composer.R()
            }
            composer.R()
            composer.y(-524961692)
            // The status row is placed by BelowTopConstraint, with Spacing.small() as the last
            // padding value.
            if (settings.isStatusVisible()) {
                HomeMainComposablesKt.StatusContent(
                    PaddingKt.m(scope.d(Modifier.T7, statusReference, BelowTopConstraint), 0.0f,
                        0.0f, 0.0f, Spacing.small(), 7, null),
                    composer, 0, 0
                )
            }
            composer.R()
            composer.y(-524950338)
            // Both the setting and the data must allow the button; if either is false,
            // buttonReference gets no content.
            if (settings.isButtonEnabled() && data.hasButton()) {
                val companion: Modifier.Companion = Modifier.T7
                composer.y(-524945750)
                // The block is rebuilt only when statusReference compares changed or the slot
                // holds the Composer.a.a() marker. Otherwise the stored instance is reused, so
                // scope.d receives the same block across passes.
                val referenceChanged: Boolean = composer.T(statusReference)
                var constraint: Any? = composer.z()
                if (referenceChanged || constraint === Composer.a.a()) {
                    constraint = ReferenceAnchorConstraint(reference = statusReference)
                    composer.q(constraint)
                }
                @Suppress("UNCHECKED_CAST")
                val constrainBlock = constraint as (ConstrainScope) -> Unit
                composer.R()
                val modifier: Modifier = scope.d(companion, buttonReference, constrainBlock)
                val colors: Color.Companion = Color.b
                val secondaryColor: Long = colors.h()
                val buttonSize: Float = Dp.h(100f)
                // containerColor and secondaryColor both come from colors.h(), so they are always
                // equal here.
                val containerColor: Long = colors.h()
                val paddingValues: PaddingValues = PaddingKt.b(Spacing.medium(), Spacing.small())
                val buttonText: String = StringResources_androidKt.a(2131954703, composer, 0)
                val buttonIcon: Int = HomeMainComposablesKt.buttonIcon()
                val onClick: () -> Unit = actions.onButtonClick()
                ButtonsKt.ActionButton(modifier, false, containerColor, 0L, 0L, 0L, 0.0f, secondaryColor, buttonSize, false,
                    paddingValues, buttonText, buttonIcon, onClick, composer, 113246592, 390, 634)
            }
            composer.R()
            composer.y(-524921571)
            if (settings.isTrailingIconVisible()) {
                // This is built anew on every pass, unlike the stored blocks used for the button
                // and the secondary icon.
                val constraintAs1: EndChainConstraint =
                    EndChainConstraint(data = data, reference = secondaryIconReference, reference1 = statusReference, settings = settings)
                val modifier: Modifier = scope.d(Modifier.T7, trailingIconReference, constraintAs1)
                ActionIcon(2131231894, actions.onTrailingIconClick(), modifier, composer, 0, 0)
            }
            composer.R()
            composer.y(-524900934)
            // This icon is placed on data.hasSecondaryIcon() alone. EndChainConstraint links to
            // secondaryIconReference under the same check, so the trailing icon never links to a
            // reference with no content.
            if (data.hasSecondaryIcon()) {
                val companion: Modifier.Companion = Modifier.T7
                composer.y(-524897047)
                // flags = 0x100 gives (0x100 and 0x180) == 256, which is true without calling
                // T(settings). flags = 0 gives 0 xor 0x180 = 384 > 256, so T(settings) decides.
                // Because or does not short-circuit, outerComposer.T(statusReference) runs on
                // every pass.
                val constraintChanged: Boolean =
                    (((flags and 0x380) xor 0x180) > 256 && outerComposer.T(settings) || (flags and 0x180) == 256) or
                        outerComposer.T(statusReference)
                var constraint: Any? = composer.z()
                if (constraintChanged || constraint === Composer.a.a()) {
                    constraint = TrailingConstraint(reference = statusReference, settings = settings)
                    composer.q(constraint)
                }
                @Suppress("UNCHECKED_CAST")
                val constrainBlock = constraint as (ConstrainScope) -> Unit
                composer.R()
                val modifier: Modifier = scope.d(companion, secondaryIconReference, constrainBlock)
                ActionIcon(2131231801, actions.onSecondaryIconClick(), modifier, composer, 0, 0)
            }
            composer.R()
            composer.R()
            // Helpers changed during composition, so the layout has to be measured again
            if (scope.b() != previousHelpersHashCode) {
                // Runs only when the hash moved; a pass that leaves it unchanged never calls
                // onChanged.
                onChanged()
            }
        }
    }
}
