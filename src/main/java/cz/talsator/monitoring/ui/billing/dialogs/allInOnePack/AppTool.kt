/*
 * Draws one row with an icon, a bold title over a smaller subtitle and, when clickable, a trailing
 * arrow, placed by a ConstraintLayout. Each child gets its position from one of the constraint
 * objects in this package. When clickable is true, tapping the row passes value to onClicked and
 * the arrow is shown. Otherwise the row has no click handler and no arrow.
 */
package cz.talsator.monitoring.ui.billing.dialogs.allInOnePack

import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout

import cz.gartelix.lois.R
import cz.talsator.monitoring.ui.compose.theme.spacing2
import cz.talsator.monitoring.ui.compose.theme.spacing10
import cz.talsator.monitoring.ui.compose.theme.themeColor1

@Composable
fun AppTool(
    modifier: Modifier = Modifier,
    iconRes: Int,
    titleText: String,
    subtitleText: String,
    value: String?,
    clickable: Boolean,
    onClicked: (String) -> Unit
) {
    // The outer vertical spacing2 padding sits outside clickable, so it is not part of the touch
    // area. The inner spacing10 padding sits inside it, so it is. A null value makes the click do
    // nothing.
    ConstraintLayout(
        modifier = modifier
            .padding(vertical = spacing2)
            .fillMaxWidth()
            .then(
                if (clickable) Modifier.clickable(onClick = { value?.let { onClicked(it) } }) else Modifier
            )
            .focusable()
            .padding(horizontal = spacing10, vertical = spacing10)
    ) {
        // The arrow reference is always created, even when no arrow is drawn.
        val (icon, title, subtitle, arrow) = createRefs()

        Image(
            modifier = Modifier.constrainAs(icon, ConstrainIcon),
            painter = painterResource(id = iconRes),
            contentDescription = null
        )
        // remember is keyed on the references, so the same ConstrainTitle instance is kept across
        // recompositions as long as they stay the same.
        Text(
            modifier = Modifier.constrainAs(title, remember(subtitle, icon) { ConstrainTitle(subtitle, icon) }),
            text = titleText,
            style = TextStyle(
                color = themeColor1,
                fontSize = 14.sp,
                fontWeight = FontWeight.Bold
            )
        )
        // The subtitle links back to the title, and the title links to the subtitle, so the two
        // stack as one vertical pair.
        Text(
            modifier = Modifier.constrainAs(subtitle, remember(title, icon) { ConstrainSubtitle(title, icon) }),
            text = subtitleText,
            style = TextStyle(
                color = themeColor1,
                fontSize = 10.sp,
                fontWeight = FontWeight.Medium
            )
        )
        // The arrow is drawn only for clickable rows, to match whether a click handler was
        // attached above.
        if (clickable) {
            Image(
                modifier = Modifier.constrainAs(arrow, ConstrainArrow),
                painter = painterResource(id = R.drawable.ic_arrow_right_black),
                contentDescription = null
            )
        }
    }
}
