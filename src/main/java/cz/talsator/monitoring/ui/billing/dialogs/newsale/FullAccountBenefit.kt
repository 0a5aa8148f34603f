/*
 * Renders one benefit row as a rounded cyan card, with an icon on the left and a title above a
 * subtitle to its right. All three pieces come from resource ids passed in by the caller. A
 * ConstraintLayout ties them together by refs, so the title and subtitle share one column whose
 * width is the space left after the icon. The caller's modifier is applied first, followed by the
 * fixed padding, clip and background.
 */
package cz.talsator.monitoring.ui.billing.dialogs.newsale

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import app.theme.AccentColors
import app.theme.Spacing
import app.theme.SurfaceColors

@Composable
fun FullAccountBenefit(
  modifier: Modifier = Modifier,
  @DrawableRes
  iconRes: Int,
  @StringRes
  titleRes: Int,
  @StringRes
  subtitleRes: Int,
) {
  // Padding comes before clip and background, so it stays outside the cyan card as spacing around
  // it: 16 on each side, 6 on top and none below.
  ConstraintLayout(
    modifier = modifier
      .padding(start = Spacing.spacing16, top = Spacing.spacing6, end = Spacing.spacing16)
      .fillMaxWidth()
      .clip(RoundedCornerShape(10.dp))
      .background(color = SurfaceColors.surfaceCyan),
  ) {
    val (icon, title, description) = createRefs()
    // contentDescription is null, so accessibility services skip the icon.
    Image(
      painter = painterResource(id = iconRes),
      contentDescription = null,
      modifier = Modifier.constrainAs(icon) {
        start.linkTo(parent.start, margin = Spacing.spacing10)
        // The icon is centred vertically against the card whatever the height of the text.
        centerVerticallyTo(parent)
      },
    )
    Text(
      text = stringResource(id = titleRes),
      modifier = Modifier.constrainAs(title) {
        start.linkTo(icon.end, margin = Spacing.spacing10)
        end.linkTo(parent.end, margin = Spacing.spacing10)
        top.linkTo(parent.top, margin = Spacing.spacing6)
        // Title and subtitle link to each other, forming a vertical chain between the parent's top
        // and bottom margins, with a gap of 4 between them.
        bottom.linkTo(description.top, margin = Spacing.spacing4)
        // fillToConstraints sizes the title to the space between icon end + 10 and parent end −
        // 10, so long text wraps instead of overflowing.
        width = Dimension.fillToConstraints
      },
      style = TextStyle(
        color = AccentColors.accentTeal,
        fontSize = 14.sp,
        lineHeight = 18.sp,
        fontWeight = FontWeight.SemiBold,
      ),
    )
    Text(
      text = stringResource(id = subtitleRes),
      modifier = Modifier.constrainAs(description) {
        // Linking to the title's start and end gives the subtitle the same column and width as the
        // title.
        start.linkTo(title.start)
        end.linkTo(title.end)
        top.linkTo(title.bottom)
        // The bottom margin of 6 mirrors the title's top margin of 6.
        bottom.linkTo(parent.bottom, margin = Spacing.spacing6)
        width = Dimension.fillToConstraints
      },
      style = TextStyle(
        color = AccentColors.accentTeal,
        fontSize = 12.sp,
        lineHeight = 18.sp,
      ),
    )
  }
}
