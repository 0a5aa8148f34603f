/*
 * Draws one rounded card that lists home-security documents under small grey section labels. An
 * optional "included in app" entry can come first, and an optional image can come last. Every
 * entry is an `AppTool` row that gets the same `locked` value as its `isEnabled` and the same
 * `onLinkClick` callback. The caller therefore sets both the enabled state of all rows and what a
 * tap does. Rows always appear in a fixed order: the optional included block, then the checklist,
 * guide and others sections.
 */
package cz.talsator.monitoring.ui.billing.dialogs.tools

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import cz.gartelix.lois.R
import cz.talsator.monitoring.ui.billing.dialogs.allInOnePack.AppTool
import cz.talsator.monitoring.ui.compose.theme.themeColor4
import cz.talsator.monitoring.ui.compose.theme.spacing10
import cz.talsator.monitoring.ui.compose.theme.spacing24
import cz.talsator.monitoring.ui.compose.theme.spacing8

/**
 * Shared style for the section labels: a fixed grey, 12sp medium-weight text on an 18sp line
 * height. It does not follow the theme colours the card background uses.
 */
private val labelTextStyle = TextStyle(
    color = Color(0xFF9095B2),
    fontSize = 12.sp,
    lineHeight = 18.sp,
    fontWeight = FontWeight.W500
)

/**
 * `onLinkClick` defaults to an empty lambda, so callers that need no tap handling can leave it
 * out.
 */
@Suppress("LongMethod")
@Composable
fun ToolsList(
    modifier: Modifier = Modifier,
    includedInApp: Boolean,
    showImage: Boolean,
    locked: Boolean,
    onLinkClick: (String) -> Unit = {}
) {
    // Modifier order matters here. The first padding puts horizontal and top margins outside the
    // card. The clip then rounds the corners before the background is drawn, so the background
    // itself is rounded. The last top padding is applied inside the coloured area, above the first
    // label.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .padding(start = spacing24, top = spacing8, end = spacing24)
            .clip(RoundedCornerShape(spacing10))
            .background(themeColor4)
            .padding(top = spacing10)
    ) {
        // When `includedInApp` is false, both the label and the monitoring row are skipped, and
        // the card starts directly with the checklist label.
        if (includedInApp) {
            Text(
                text = stringResource(id = R.string.included_in_app),
                modifier = Modifier
                    .padding(start = spacing10, end = spacing10),
                style = labelTextStyle
            )
            // Unlike every row below it, this row passes no link and uses the check icon rather
            // than a star.
            AppTool(
                iconRes = R.drawable.ic_check_on,
                titleText = stringResource(id = R.string.home_monitoring_with_trial_title),
                subtitleText = stringResource(id = R.string.home_monitoring_with_trial_subtitle),
                value = null,
                clickable = locked,
                onClicked = onLinkClick
            )
        }
        // Each section is a label `Text` followed by its rows. Labels share the same 10-unit
        // horizontal inset and the grey label style.
        Text(
            text = stringResource(id = R.string.checklist),
            modifier = Modifier
                .padding(start = spacing10, end = spacing10),
            style = labelTextStyle
        )
        // Checklist rows use the green star icon. Each one passes its fixed document URL as `link`
        // along with the shared `onLinkClick`.
        AppTool(
            iconRes = R.drawable.ic_star_green,
            titleText = stringResource(id = R.string.ultimate_home_security_checklist_title),
            subtitleText = stringResource(id = R.string.ultimate_home_security_checklist_subtitle),
            value = "https://www.vendor.example/data/Ultimate-Home-Security-Checklist-1.pdf",
            clickable = locked,
            onClicked = onLinkClick
        )
        AppTool(
            iconRes = R.drawable.ic_star_green,
            titleText = stringResource(id = R.string.go_bag_checklist_title),
            subtitleText = stringResource(id = R.string.go_bag_checklist_subtitle),
            value = "https://www.vendor.example/data/Go-Bag-Checklist.pdf",
            clickable = locked,
            onClicked = onLinkClick
        )
        AppTool(
            iconRes = R.drawable.ic_star_green,
            titleText = stringResource(id = R.string.power_outage_prep_card_title),
            subtitleText = stringResource(id = R.string.power_outage_prep_card_subtitle),
            value = "https://www.vendor.example/data/Quick-Power-Outage-Prep-Card.pdf",
            clickable = locked,
            onClicked = onLinkClick
        )
        AppTool(
            iconRes = R.drawable.ic_star_green,
            titleText = stringResource(id = R.string.flood_water_damage_tips_title),
            subtitleText = stringResource(id = R.string.flood_water_damage_tips_subtitle),
            value = "https://www.vendor.example/data/Flood-Water-Damage-Tip-Sheet.pdf",
            clickable = locked,
            onClicked = onLinkClick
        )
        // The guide section uses the blue star icon for its four rows.
        Text(
            text = stringResource(id = R.string.guide),
            modifier = Modifier
                .padding(start = spacing10, end = spacing10),
            style = labelTextStyle
        )
        AppTool(
            iconRes = R.drawable.ic_star_blue,
            titleText = stringResource(id = R.string.emergency_home_plan_title),
            subtitleText = stringResource(id = R.string.emergency_home_plan_subtitle),
            value = "https://www.vendor.example/data/Emergency-Home-Plan-Be-Ready-for-Anything-1.pdf",
            clickable = locked,
            onClicked = onLinkClick
        )
        AppTool(
            iconRes = R.drawable.ic_star_blue,
            titleText = stringResource(id = R.string.where_place_security_cameras_title),
            subtitleText = stringResource(id = R.string.where_place_security_cameras_subtitle),
            value = "https://www.vendor.example/data/Where-to-Place-Security-Cameras-3.pdf",
            clickable = locked,
            onClicked = onLinkClick
        )
        AppTool(
            iconRes = R.drawable.ic_star_blue,
            titleText = stringResource(id = R.string.smart_home_monitoring_guide_title),
            subtitleText = stringResource(id = R.string.smart_home_monitoring_guide_subtitle),
            value = "https://www.vendor.example/data/Ultimate-Guide-to-Smart-Home-Monitoring-1.pdf",
            clickable = locked,
            onClicked = onLinkClick
        )
        AppTool(
            iconRes = R.drawable.ic_star_blue,
            titleText = stringResource(id = R.string.must_have_tools_title),
            subtitleText = stringResource(id = R.string.must_have_tools_subtitle),
            value = "https://www.vendor.example/data/Must-Have-Home-Security-Tools-1.pdf",
            clickable = locked,
            onClicked = onLinkClick
        )
        // The last section uses the red star icon and holds two rows.
        Text(
            text = stringResource(id = R.string.others),
            modifier = Modifier
                .padding(start = spacing10, end = spacing10),
            style = labelTextStyle
        )
        AppTool(
            iconRes = R.drawable.ic_star_red,
            titleText = stringResource(id = R.string.emergency_contact_sheet_title),
            subtitleText = stringResource(id = R.string.emergency_contact_sheet_subtitle),
            value = "https://www.vendor.example/data/Emergency-Contact-Sheet.pdf",
            clickable = locked,
            onClicked = onLinkClick
        )
        AppTool(
            iconRes = R.drawable.ic_star_red,
            titleText = stringResource(id = R.string.escape_route_plan_title),
            subtitleText = stringResource(id = R.string.escape_route_plan_subtitle),
            value = "https://www.vendor.example/data/Escape-Route-Plan-Template.pdf",
            clickable = locked,
            onClicked = onLinkClick
        )
        // The image is drawn only when `showImage` is true. It is the final child, so it sits at
        // the bottom of the card inside the same clipped background.
        if (showImage) {
            // The painter is loaded from a raw numeric resource ID rather than an `R.drawable`
            // reference, and it is given no content description.
            Image(
                painter = painterResource(id = 2131232084),
                contentDescription = null
            )
        }
    }
}
