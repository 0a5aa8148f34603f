/*
 * Renders one subject row as a constraint layout: an avatar on the left, the bold name beside it,
 * a trailing control on the right and a divider along the bottom. The subject's hasPlans flag
 * decides two things: whether the whole row is clickable, and whether the trailing control is a
 * switch or an add button. Every callback receives the same subject object that was passed in, so
 * any state change is left to the caller.
 */
package cz.talsator.monitoring.ui.alleTor.list.content

import app.extensions.attrResFor
import app.extensions.resolveAttrResId
import app.subjects.SubjectWithPlans
import app.theme.AccentColors
import app.theme.Spacing
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Divider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import coil.compose.rememberAsyncImagePainter
import cz.talsator.monitoring.R
import cz.talsator.monitoring.device.models.AvatarType

// Sample subjects, without and with plans
val defaultSubject = SubjectWithPlans(
    id = "",
    name = "Living room",
    avatarType = AvatarType.DEFAULT_1,
    photo = null,
    hasPlans = false,
    plansOn = false,
    timePlanId = null,
)

/**
 * The copy keeps every other field of defaultSubject, so the two samples differ only in hasPlans
 * and therefore in which trailing control the row shows.
 */
val subjectWithPlans = defaultSubject.copy(
    hasPlans = true,
)

/**
 * The row holds no state of its own: the switch shows plansOn and only changes when the caller
 * supplies a new subject from onSwitchChange. The no-op defaults let the row render without any
 * handlers.
 */
@Composable
fun TimePlanItem(
    modifier: Modifier = Modifier,
    subjectWithPlans: SubjectWithPlans,
    onClick: (SubjectWithPlans) -> Unit = {},
    onIconClick: (SubjectWithPlans) -> Unit = {},
    onSwitchChange: (SubjectWithPlans, Boolean) -> Unit = { _, _ -> }
) {
    // When hasPlans is false, takeIf yields null and the elvis falls back to the empty Modifier,
    // so then() adds no click handler to the row.
    ConstraintLayout(
        modifier = modifier
            .fillMaxWidth()
            .then(
                // Only subjects with plans react to a click on the whole row
                Modifier.clickable {
                    onClick.invoke(subjectWithPlans)
                }.takeIf { subjectWithPlans.hasPlans } ?: Modifier
            ),
    ) {
        // arrowRef is shared by whichever trailing control is shown, the switch or the add button.
        val (avatarRef, nameRef, arrowRef, dividerRef) = createRefs()

        // Drawable id for the avatar, obtained from the avatar type's theme attribute and the
        // current context.
        val icon = LocalContext.current.resolveAttrResId(subjectWithPlans.avatarType.attrResFor())

        val photoModifier = Modifier
            .constrainAs(avatarRef) {
                // The avatar is linked to both top and bottom with spacing12 margins, so it, at
                // spacing40 tall, gives the row its vertical extent.
                top.linkTo(parent.top, Spacing.spacing12)
                bottom.linkTo(parent.bottom, Spacing.spacing12)
                start.linkTo(parent.start, Spacing.spacing16)
            }
            .size(Spacing.spacing40)

        // CUSTOMIZABLE avatars load subjectWithPlans.photo asynchronously through Coil, and photo
        // may be null, as in the samples; every other type paints a bundled drawable.
        if (subjectWithPlans.avatarType == AvatarType.CUSTOMIZABLE) {
            Image(
                painter = rememberAsyncImagePainter(subjectWithPlans.photo),
                contentDescription = null,
                modifier = photoModifier
                    .size(Spacing.spacing40)
            )
        } else {
            Image(
                painter = painterResource(icon),
                contentDescription = null,
                modifier = photoModifier
                    .size(Spacing.spacing40)
            )
        }

        Text(
            text = subjectWithPlans.name,
            modifier = Modifier
                .constrainAs(nameRef) {
                    centerVerticallyTo(parent)
                    start.linkTo(avatarRef.end, Spacing.spacing8)
                },
            style = TextStyle(
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold,
                color = AccentColors.accentTeal
            )
        )

        // One modifier serves both branches, so either control sits spacing16 from the end,
        // vertically centered.
        val btnOrSwitchModifier = Modifier
            .constrainAs(arrowRef) {
                end.linkTo(parent.end, Spacing.spacing16)
                centerVerticallyTo(parent)
            }

        if (subjectWithPlans.hasPlans) {
            // Only the two track colors are replaced; all other switch colors keep the Material3
            // defaults.
            Switch(
                checked = subjectWithPlans.plansOn,
                onCheckedChange = { isChecked ->
                    onSwitchChange.invoke(subjectWithPlans, isChecked)
                },
                modifier = btnOrSwitchModifier,
                colors = SwitchDefaults.colors().copy(
                    uncheckedTrackColor = Color(0xFFC2C9CC),
                    checkedTrackColor = Color(0xFF5CB160),
                )
            )
        } else {
            // Without plans the row itself ignores taps, so this button is the only tap target,
            // and it reports through onIconClick.
            IconButton(
                modifier = btnOrSwitchModifier,
                onClick = {
                    onIconClick.invoke(subjectWithPlans)
                },
                content = {
                    Icon(
                        painter = painterResource(id = R.drawable.ic_add),
                        tint = Color.Black,
                        contentDescription = null
                    )
                }
            )
        }

        Divider(
            modifier = Modifier
                .constrainAs(dividerRef) {
                    bottom.linkTo(parent.bottom)
                    // The divider starts at the avatar's end rather than the parent's start, so it
                    // is indented past the avatar, and fillToConstraints stretches it to the
                    // parent's end.
                    start.linkTo(avatarRef.end)
                    end.linkTo(parent.end)
                    width = Dimension.fillToConstraints
                }
        )
    }
}
