/*
 * Lays out the home screen as one ConstraintLayout whose optional slots are switched by
 * HomeMainSettings, filled from HomeMainData, and wired to callbacks in HomeMainActions. A toolbar
 * sits at the top-left. In landscape it can take half the width, and the right-hand column items
 * then link to toolbar.end. The middle shows either the subjects area or two icon tiles, chosen by
 * showPairingOrSubjects. Several slots that other items anchor to get a zero-size Spacer when
 * hidden, so those links still resolve. A small ClickableIcon helper is also defined here.
 */
package cz.talsator.monitoring.ui.main.fragments.home.content

import android.content.res.Configuration
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import cz.talsator.monitoring.R
import cz.talsator.monitoring.ui.compose.ui.Button
import cz.talsator.monitoring.ui.main.fragments.home.content.model.HomeMainActions
import cz.talsator.monitoring.ui.main.fragments.home.content.model.HomeMainData
import app.ui.compose.clickable as appClickable
import app.home.model.HomeMainSettings
import app.home.model.HomeSnapshot
import app.theme.AccentColors
import app.theme.Spacing

private val sampleUsers: List<HomeSnapshot> = listOf(
    HomeSnapshot("etiam", "Sample User One", true, null, null, true, false),
    HomeSnapshot("est", "Sample User Two", false, null, null, false, true),
    HomeSnapshot("litora", "Sample User Three", false, null, null, false, false),
    HomeSnapshot("signiferumque", "Sample User Four", false, null, null, false, false),
    HomeSnapshot("interdum", "Sample User Five", false, null, null, false, false),
)

/**
 * Every parameter has a default, so the screen can be composed with no arguments at all.
 */
@Composable
fun HomeMainContent(
    modifier: Modifier = Modifier,
    data: HomeMainData = HomeMainData(),
    settings: HomeMainSettings = HomeMainSettings(),
    actions: HomeMainActions = HomeMainActions(),
) {
    ConstraintLayout(
        modifier = modifier.fillMaxSize()
    ) {
        // Ref names do not match their roles: "top" is the subjects area, "bottom" the
        // paired-device text, "startCameraView" the multimonitoring button, "startServerView" the
        // lower last-chance row, and "centerView" the tag image.
        val (toolbar, lastChanceBox, top, startCameraView, aiAssistIcon, aiAssistTitle, filesIcon, filesTitle, bottom, instagramItemsList, bannerView, startServerView, endServerView, centerView) = createRefs()

        // Any orientation other than portrait, including landscape, takes the side-by-side layout
        // below.
        val isPortrait = LocalConfiguration.current.orientation == Configuration.ORIENTATION_PORTRAIT
        val topRowModifier = Modifier
            .constrainAs(toolbar) {
                this.top.linkTo(parent.top)
                start.linkTo(parent.start)
            }
            .fillMaxWidth(if (isPortrait || settings.toolbarFullWidth) 1f else 0.5f)
            .background(color = settings.toolbarBackground)
        ConstraintLayout(
            modifier = topRowModifier
        ) {
            // Passes the nested layout's scope and all three inputs to MainContentComposable,
            // whose composeContent draws the toolbar contents inside this inner ConstraintLayout.
            MainContentComposable(this, settings, data, actions).composeContent()
        }

        val lastChanceModifier = Modifier.constrainAs(lastChanceBox) {
            this.top.linkTo(toolbar.bottom)
            end.linkTo(parent.end)
        }
        // The row is shown only when the settings put it on top and the data asks for it.
        // Otherwise the Spacer keeps lastChanceBox pinned under the toolbar at zero height, so
        // anything linked to its bottom effectively sits at toolbar.bottom.
        if (settings.lastChanceTopPosition && data.showLastChanceBox) {
            HomeEntryRow(
                modifier = lastChanceModifier.fillMaxWidth(),
                actions.lastChanceClicked
            )
        } else {
            Spacer(lastChanceModifier)
        }

        // Chooses between the subjects area with its optional button and the pair of icon tiles
        // with titles.
        if (settings.showPairingOrSubjects) {
            val subjectsModifier = Modifier.constrainAs(top) {
                linkTo(start = parent.start, end = parent.end)
                linkTo(top = lastChanceBox.bottom, bottom = parent.bottom)
                // Both sizes fill the constraints, so the area stretches from the last-chance
                // bottom down to the parent bottom across the full width.
                width = Dimension.fillToConstraints
                height = Dimension.fillToConstraints
            }
            // While loading, the area stays blank. Snapshots need both canShowSnapshots and a
            // non-empty list; in every other case the action bar fills the area.
            if (data.isLoading) {
                Spacer(subjectsModifier)
            } else if (data.canShowSnapshots && data.snapshots.isNotEmpty()) {
                SnapshotsContent(
                    modifier = subjectsModifier,
                    data = data,
                    actions = actions
                )
            } else {
                HomeActionBar(
                    modifier = subjectsModifier,
                    actions = actions
                )
            }
            // The button is pinned to the parent bottom rather than to the area's bottom, so it
            // covers the lower part of the subjects area instead of shrinking it.
            if (data.showStartMultiMonitoring) {
                Button(
                    text = stringResource(id = R.string.start_remote_activity),
                    onClick = actions.startMultimonitoring,
                    backgroundColor = AccentColors.primary,
                    modifier = Modifier.constrainAs(startCameraView) {
                        width = Dimension.fillToConstraints
                        linkTo(start = parent.start, end = parent.end)
                        this.bottom.linkTo(parent.bottom)
                    },
                )
            }
        } else {
            // With the last-chance box on top, the icons are placed below it instead of below the toolbar
            val iconsTopAnchor = if (settings.lastChanceTopPosition) lastChanceBox.bottom else toolbar.bottom

            // The two tiles link to each other's edges, forming a chain that splits the space from
            // parent.start to toolbar.end. aspectRatio(1f) then makes each tile as tall as it is
            // wide.
            Image(
                painter = painterResource(id = R.drawable.ic_ai_assistant_start_screen),
                contentDescription = null,
                contentScale = ContentScale.Crop,
                modifier = Modifier
                    .constrainAs(aiAssistIcon) {
                        start.linkTo(parent.start)
                        end.linkTo(filesIcon.start)
                        width = Dimension.fillToConstraints
                        this.top.linkTo(iconsTopAnchor)
                    }
                    .aspectRatio(1f)
                    .appClickable {
                        actions.aiAssistantClicked() }
            )

            // Each title is centred under its own icon by linking to both of the icon's edges.
            Text(
                text = stringResource(id = R.string.home_valuation),
                modifier = Modifier
                    .constrainAs(aiAssistTitle) {
                        linkTo(start = aiAssistIcon.start, end = aiAssistIcon.end)
                        this.top.linkTo(aiAssistIcon.bottom)
                    },
                textAlign = TextAlign.Center,
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold,
                color = HomeColors.defaultColor,
            )

            Image(
                painter = painterResource(id = R.drawable.ic_assistant_main_screen),
                contentDescription = null,
                contentScale = ContentScale.Crop,
                modifier = Modifier
                    .constrainAs(filesIcon) {
                        start.linkTo(aiAssistIcon.end)
                        end.linkTo(toolbar.end)
                        width = Dimension.fillToConstraints
                        this.top.linkTo(iconsTopAnchor)
                    }
                    .aspectRatio(1f)
                    .appClickable { actions.parentClicked() }
            )
            Text(
                text = stringResource(id = R.string.files),
                modifier = Modifier
                    .constrainAs(filesTitle) {
                        linkTo(start = filesIcon.start, end = filesIcon.end)
                        this.top.linkTo(filesIcon.bottom)
                    },
                textAlign = TextAlign.Center,
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold,
                color = HomeColors.defaultColor,
            )
        }

        // In portrait, the paired text goes under whichever element ends the middle block.
        // filesTitle is chosen only when showPairingOrSubjects is false, which is the only case
        // where filesTitle is placed. In landscape, the text heads the right column.
        val pairedModifier = if (isPortrait) {
            Modifier.constrainAs(bottom) {
                linkTo(start = parent.start, end = parent.end)
                this.top.linkTo(if (settings.showPairingOrSubjects) lastChanceBox.bottom else filesTitle.bottom)
            }
        } else {
            Modifier.constrainAs(bottom) {
                linkTo(start = toolbar.end, end = parent.end)
                this.top.linkTo(parent.top)
            }
        }
        // The paired-device line appears only with the icon layout and a non-empty name. Otherwise
        // a Spacer still holds "bottom", which the list and the banner hang from.
        if (!settings.showPairingOrSubjects && data.pairedWithName.isNotEmpty()) {
            Text(
                text = stringResource(R.string.heart_rate_paired_device, data.pairedWithName),
                modifier = pairedModifier,
                color = HomeColors.defaultColor,
                fontSize = 16.sp
            )
        } else {
            Spacer(pairedModifier)
        }

        // The list sits between the paired text and the lower last-chance row. It spans the full
        // width in portrait, and only the area right of the toolbar in landscape.
        if (settings.showInstagram) {
            val itemsModifier = if (isPortrait) {
                Modifier.constrainAs(instagramItemsList) {
                    linkTo(start = parent.start, end = parent.end)
                    width = Dimension.fillToConstraints
                    linkTo(top = bottom.bottom, bottom = startServerView.top)
                }
            } else {
                Modifier.constrainAs(instagramItemsList) {
                    linkTo(start = toolbar.end, end = parent.end)
                    width = Dimension.fillToConstraints
                    linkTo(top = bottom.bottom, bottom = startServerView.top)
                }
            }
            InstagramItemsList(
                modifier = itemsModifier,
                shownInstagramItems = data.shownInstagramItems,
                onClicked = actions.instagramItemClicked
            )
        }

        // In portrait, the banner follows the paired text. In landscape, it takes the same top
        // anchor as the icon tiles.
        if (settings.showBanner) {
            val bannerModifier = if (isPortrait) {
                Modifier.constrainAs(bannerView) {
                    linkTo(start = parent.start, end = parent.end)
                    this.top.linkTo(bottom.bottom)
                }
            } else {
                Modifier.constrainAs(bannerView) {
                    linkTo(start = toolbar.end, end = parent.end)
                    this.top.linkTo(if (settings.lastChanceTopPosition) lastChanceBox.bottom else toolbar.bottom)
                }
            }
            HomeButton(
                modifier = bannerModifier,
                onClicked = actions.bannerClicked
            )
        }

        // The lower last-chance row sits directly above the tag image. When hidden, its Spacer
        // still marks that position, so the Instagram list keeps a bottom anchor.
        val bottomLastChanceModifier = Modifier.constrainAs(startServerView) {
            linkTo(start = parent.start, end = parent.end)
            this.bottom.linkTo(centerView.top)
        }
        if (settings.lastChanceBottomPosition && data.showLastChanceBox) {
            HomeEntryRow(
                modifier = bottomLastChanceModifier.fillMaxWidth(),
                actions.lastChanceClicked
            )
        } else {
            Spacer(bottomLastChanceModifier)
        }

        // With the debug menu on, the tag's bottom meets the server label's top, while the label
        // ends at the tag's start. The two therefore step diagonally, with the tag at the right
        // edge above the label.
        val tagModifier = Modifier.constrainAs(centerView) {
            end.linkTo(parent.end)
            this.bottom.linkTo(if (settings.showDebugMenu) endServerView.top else parent.bottom)
        }
        if (settings.showDebugMenu) {
            val serverModifier = if (isPortrait) {
                Modifier.constrainAs(endServerView) {
                    end.linkTo(centerView.start)
                    this.bottom.linkTo(parent.bottom)
                }
            } else {
                Modifier.constrainAs(endServerView) {
                    // In landscape, the label is also bounded by toolbar.end, so it centres within
                    // the right column up to the tag.
                    start.linkTo(toolbar.end)
                    end.linkTo(centerView.start)
                    this.bottom.linkTo(parent.bottom)
                }
            }
            Text(
                text = stringResource(R.string.multimonitoring_server),
                modifier = serverModifier
                    .clip(
                        RoundedCornerShape(
                            topStart = Spacing.cornerRadius,
                            bottomEnd = Spacing.cornerRadius,
                            bottomStart = Spacing.cornerRadius
                        )
                    )
                    .background(Color.White)
                    .clickable {
                        actions.childClicked()
                    }
                    .padding(Spacing.spacing8),
                color = Color.Black,
                fontSize = 14.sp
            )
            // Without the debug menu, a Spacer replaces the tag at the parent bottom, so the lower
            // last-chance row still has an anchor.
            Image(
                painter = painterResource(id = R.drawable.monitoring_tag),
                contentDescription = null,
                modifier = tagModifier.appClickable { actions.debugMenuClicked() }
            )
        } else {
            Spacer(tagModifier)
        }
    }
}

/**
 * Builds a 24dp tinted icon with 8dp of padding outside it. Because padding precedes size and
 * clickable, the footprint is 40dp but only the inner 24dp box responds to taps.
 */
@Composable
fun ClickableIcon(
    iconRes: Int,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    Box(
        modifier = modifier
            .padding(8.dp)
            .size(24.dp)
            .clickable { onClick() }
    ) {
        // The tint recolours whatever drawable iconRes names to HomeColors.defaultColor.
        Image(
            painter = painterResource(iconRes),
            contentDescription = null,
            modifier = Modifier.fillMaxSize(),
            colorFilter = ColorFilter.tint(HomeColors.defaultColor)
        )
    }
}
