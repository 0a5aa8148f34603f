/*
 * Renders one clickable row with an avatar, a name, a count of upcoming records, a forward arrow,
 * an optional warning icon and a divider. ConstraintLayout positions them through the constraint
 * objects in this package. The avatar anchors to the parent, the name follows the avatar, the
 * count sits under the name and the warning follows the count. Moving the avatar therefore shifts
 * the whole chain. A tap reports the row's uuid through onClicked.
 */
package cz.talsator.monitoring.ui.main.fragments.records.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Divider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import coil.compose.rememberAsyncImagePainter
import cz.talsator.monitoring.R
import cz.talsator.monitoring.device.models.AvatarType
import app.theme.Spacing
import app.extensions.attrResFor
import app.extensions.resolveAttrResId

@Composable
fun RecordSection(
    uuid: String,
    name: String,
    upcomingRecords: Int,
    recordsChanged: Boolean,
    avatarType: AvatarType,
    avatarBitmap: String?,
    onClicked: (String) -> Unit
) {
    // A tap anywhere on the full-width row passes uuid, not name, to the callback.
    ConstraintLayout(
        modifier = Modifier
            .fillMaxWidth()
            .clickable { onClicked(uuid) }
    ) {
        // All six refs are destructured here. The warning ref is bound only when recordsChanged is
        // true.
        val (photo, username, records, warning, next, divider) = createRefs()
        val context = LocalContext.current

        val arrowForward: ImageVector = ImageVector.vectorResource(id = R.drawable.abc_forward)
        val imageExclamation: ImageVector =
            ImageVector.vectorResource(id = R.drawable.ic_attention_32)

        // This is resolved on every composition, even when the CUSTOMIZABLE branch below does not
        // use it.
        val avatarResId = context
            .resolveAttrResId(avatarType.attrResFor())

        val nameTextStyle = TextStyle(
            color = RecordsUiColors.colorAccent,
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold
        )

        val recordsTextStyle = TextStyle(
            color = RecordsUiColors.colorDanger,
            fontSize = 14.sp,
            fontWeight = FontWeight.Medium
        )

        // CUSTOMIZABLE avatars load avatarBitmap asynchronously through Coil. Every other type
        // draws the resource resolved from its theme attribute. Both branches share the same
        // constraint and size, so the layout is unaffected by which one runs.
        if (avatarType == AvatarType.CUSTOMIZABLE) {
            val painterAvatar = rememberAsyncImagePainter(
                model = avatarBitmap
            )
            Image(
                painter = painterAvatar,
                contentDescription = null,
                modifier = Modifier
                    .constrainAs(photo, PhotoConstraint)
                    .size(Spacing.spacing40)
            )
        } else {
            val painterAvatar = painterResource(avatarResId)
            Image(
                painter = painterAvatar,
                contentDescription = null,
                modifier = Modifier
                    .constrainAs(photo, PhotoConstraint)
                    .size(Spacing.spacing40)
            )
        }

        Text(
            text = name,
            modifier = Modifier.constrainAs(username, NameConstraint(photo)),
            style = nameTextStyle
        )

        // upcomingRecords fills the format argument of the string, so a count of 3 is shown inside
        // that sentence.
        Text(
            text = stringResource(id = R.string.records_it_will_be, upcomingRecords),
            modifier = Modifier.constrainAs(records, CountConstraint(username)),
            style = recordsTextStyle
        )

        Image(
            imageVector = arrowForward,
            contentDescription = null,
            modifier = Modifier.constrainAs(next, ParentConstraint)
        )
        // When recordsChanged is false, no warning is drawn and nothing else constrains against
        // its ref.
        if (recordsChanged) {
            Image(
                imageVector = imageExclamation,
                contentDescription = null,
                modifier = Modifier.constrainAs(warning, IconConstraint(records))
            )
        }

        // The divider begins at the avatar's end, so it does not run beneath the avatar.
        Divider(
            modifier = Modifier.constrainAs(divider, DividerConstraint(photo)),
            color = RecordsUiColors.colorTransparent
        )
    }
}
