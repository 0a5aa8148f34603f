/*
 * Renders one home-screen tile for a snapshot as a Compose ConstraintLayout. The tile holds a
 * preview image or fallback text, a state dot, a toggle icon, the name, an optional active label,
 * an overflow menu for edit and delete, and an optional playback icon. Every user action goes to a
 * SnapshotActions callback with the snapshot id, and the only state kept here is whether the menu
 * is open. When isCamera is true and compact is false, both the tile click and the toggle route to
 * showPremiumDialog instead of their normal callbacks.
 */
package cz.talsator.monitoring.ui.main.fragments.home.content

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import coil.compose.AsyncImage
import coil.request.ImageRequest
import cz.talsator.monitoring.R
import cz.talsator.monitoring.ui.main.fragments.home.content.model.SnapshotActions
import app.home.model.HomeSnapshot
import app.theme.Spacing

@Composable
fun SnapshotItem(
    modifier: Modifier = Modifier,
    snapshot: HomeSnapshot,
    actions: SnapshotActions,
    compact: Boolean
) {
    // The aspect ratio is width over height, so the height follows the width given by the caller's
    // modifier; for example, a 200 dp wide tile is 160 dp tall.
    ConstraintLayout(
        modifier = modifier
            .aspectRatio(1.25f)
            .clip(RoundedCornerShape(14.dp))
            .background(HomeColors.secondaryLight)
            .clickable {
                // Camera snapshots with compact false never reach snapshotClicked; every other
                // combination of isCamera and compact passes the id through.
                if (snapshot.isCamera && compact.not()) {
                    actions.showPremiumDialog()
                } else {
                    actions.snapshotClicked(snapshot.id)
                }
            }
    ) {
        // Six references are created here, but the preview box below uses none of them.
        val (
            borderRef,
            iconMidRef,
            textRef,
            activeRef,
            actionRef,
            recordRef
        ) = createRefs()

        // This box has no constrainAs, so ConstraintLayout places it at the parent's top start;
        // the larger bottom padding keeps the image clear of the name and action row drawn near
        // the bottom edge.
        Box(
            modifier = Modifier
                .padding(
                    start = Spacing.spacing6,
                    end = Spacing.spacing6,
                    top = Spacing.spacing6,
                    bottom = Spacing.spacing48
                )
                .clip(RoundedCornerShape(10.dp))
                .background(Color.LightGray)
                .border(
                    width = Spacing.spacing2,
                    color = Color.White,
                    shape = RoundedCornerShape(10.dp)
                )
                .fillMaxWidth()
        ) {
            // Without a URL no image request is made, and a centred single-line placeholder text
            // is shown instead.
            if (snapshot.snapshotUrl != null) {
                AsyncImage(
                    model = ImageRequest.Builder(LocalContext.current)
                        .data(snapshot.snapshotUrl)
                        .apply {
                            // Snapshots behind credentials are fetched with HTTP Basic auth
                            if (snapshot.cameraCredentials != null) {
                                // The credential string is appended unchanged after "Basic ", so
                                // it must already be in the encoded form that Basic auth expects
                                // in the header.
                                addHeader("Authorization", "Basic " + snapshot.cameraCredentials)
                            }
                        }
                        .build(),
                    contentDescription = null,
                    modifier = Modifier.fillMaxWidth()
                )
            } else {
                Text(
                    text = stringResource(id = R.string.home_no_snapshot),
                    modifier = Modifier
                        .align(Alignment.Center)
                        .padding(horizontal = Spacing.spacing16),
                    maxLines = 1
                )
            }
        }
        // The circle is filled with primaryDark only while the snapshot is active and is
        // transparent otherwise; its white 1 dp outline is drawn in both states.
        Box(
            modifier = Modifier
                .constrainAs(borderRef) {
                    top.linkTo(parent.top, Spacing.spacing12)
                    start.linkTo(parent.start, Spacing.spacing12)
                }
                .size(Spacing.spacing16)
                .clip(CircleShape)
                .background(if (snapshot.active)
                    HomeColors.primaryDark
                else
                    Color.Transparent
                )
                .border(
                    width = 1.dp,
                    color = Color.White,
                    shape = CircleShape
                )
        )
        // Padding is applied after clickable, so the padded area around the top-end icon also
        // counts as part of its touch target.
        Image(
            modifier = Modifier
                .constrainAs(iconMidRef) {
                    top.linkTo(parent.top)
                    end.linkTo(parent.end)
                }
                .clickable {
                    // The gating matches the tile click, so a gated camera's check state cannot be
                    // toggled from this icon.
                    if (snapshot.isCamera && compact.not()) {
                        actions.showPremiumDialog()
                    } else {
                        actions.snapshotCheckClicked(snapshot.id)
                    }
                }
                .padding(Spacing.spacing12),
            painter = painterResource(id = snapshot.run {
                // The branches are checked in order, so the premium drawable wins for a gated
                // camera whatever its checked value; otherwise checked picks the start icon and
                // unchecked picks the stop icon.
                if (isCamera && compact.not()) R.drawable.icon_camera_premium
                else if (checked) R.drawable.icon_start_main
                else R.drawable.icon_stop_main
            }),
            contentDescription = null
        )
        Text(
            modifier = Modifier.constrainAs(textRef) {
                // The name is anchored to the bottom start, and the active label below hangs from
                // its bottom edge.
                bottom.linkTo(parent.bottom, Spacing.spacingNameBottom)
                start.linkTo(parent.start, Spacing.spacing16)
            },
            text = snapshot.name,
            fontWeight = FontWeight.Medium,
            maxLines = 1
        )

        if (snapshot.active) {
            Text(
                modifier = Modifier.constrainAs(activeRef) {
                    start.linkTo(textRef.start)
                    // The label's end is linked to recordRef when playbackActive is true and to
                    // actionRef otherwise, which matches whichever of those views is actually
                    // composed further down. Wrap-content width keeps the label at its text size
                    // rather than stretching it between the anchors.
                    end.linkTo(if (snapshot.playbackActive) recordRef.start else actionRef.start)
                    top.linkTo(textRef.bottom)
                    width = Dimension.wrapContent
                },
                text = stringResource(id = R.string.home_snapshot_active),
                fontSize = 11.sp,
                color = HomeColors.primaryDark,
                maxLines = 1
            )
        }

        // The flag is remembered in this item's composition, so each tile has its own menu state,
        // and the state is lost when the tile leaves composition.
        var menuExpanded by remember {
            mutableStateOf(false)
        }
        // This box positions the overflow icon and anchors the dropdown, and its start is also the
        // end anchor for the playback icon.
        Box(
            modifier = Modifier.constrainAs(actionRef) {
                bottom.linkTo(parent.bottom, Spacing.spacing12)
                end.linkTo(parent.end, Spacing.spacingMenuEnd)
            }
        ) {
            Image(
                modifier = Modifier
                    .clickable {
                        menuExpanded = true
                    },
                painter = painterResource(id = R.drawable.icon_three_dots_main_item),
                contentDescription = null
            )

            DropdownMenu(
                expanded = menuExpanded,
                onDismissRequest = { menuExpanded = false },
                modifier = Modifier
            ) {
                // The edit item closes the menu before dispatching, then routes by isCamera to the
                // camera or subject callback; unlike the tile click, it is not gated by compact.
                DropdownMenuItem(text = {
                    Text(stringResource(id = R.string.home_edit_snapshot))
                },
                    onClick = {
                        menuExpanded = false
                        if (snapshot.isCamera) {
                            actions.editCameraClicked(snapshot.id)
                        } else {
                            actions.editSubjectClicked(snapshot.id)
                        }
                    },
                    leadingIcon = {
                        Icon(
                            painter = painterResource(id = R.drawable.icon_edit),
                            contentDescription = null
                        )
                    })

                // Delete follows the same pattern as edit: the menu closes first, then the id goes
                // to the camera or subject delete callback depending on isCamera.
                DropdownMenuItem(text = {
                    Text(stringResource(id = R.string.home_delete_snapshot))
                },
                    onClick = {
                        menuExpanded = false
                        if (snapshot.isCamera) {
                            actions.deleteCameraClicked(snapshot.id)
                        } else {
                            actions.deleteSubjectClicked(snapshot.id)
                        }
                    },
                    leadingIcon = {
                        Icon(
                            painter = painterResource(id = R.drawable.icon_delete),
                            contentDescription = null
                        )
                    })
            }
        }

        // The playback icon is only composed while playbackActive is true. It sits directly left
        // of the overflow menu and calls snapshotPlaybackClicked without the premium check.
        if (snapshot.playbackActive) {
            Image(
                painter = painterResource(id = R.drawable.icon_camera_archive),
                contentDescription = null,
                modifier = Modifier
                    .constrainAs(recordRef) {
                        bottom.linkTo(parent.bottom, Spacing.spacing12)
                        end.linkTo(actionRef.start)
                    }
                    .clickable { actions.snapshotPlaybackClicked(snapshot.id) }
            )
        }
    }
}
