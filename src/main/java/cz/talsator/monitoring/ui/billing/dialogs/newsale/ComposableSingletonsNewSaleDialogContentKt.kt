/*
 * Holds two reusable composable lambdas. One draws a padded customer review item for a given pager
 * page index, and the other draws a checkmark icon built from vector and string resources.
 */
package cz.talsator.monitoring.ui.billing.dialogs.newsale

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.pager.PagerScope
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import cz.talsator.monitoring.R
import reviews.CustomerReviews
import app.theme.Spacing

/**
 * INTERNAL compiler hacks - Compose compiler generated class.
 * DO NOT USE.
 */
@Suppress("UNCHECKED_CAST")
internal object ComposableSingletonsNewSaleDialogContentKt {
  /**
   * This is the pager page content. The page index is used directly as an index into
   * CustomerReviews.items, so the pager's page count must not exceed that list's size. Each page
   * gets horizontal padding of spacing16.
   */
  public val `lambda-1`: Function4<PagerScope, Int, Composer, Int, Unit> =
      composableLambdaInstance(1513520693, false) @Composable { _: PagerScope, index: Int ->
      CustomerReviewItem(
        modifier = Modifier.padding(horizontal = Spacing.spacing16),
        customerReview = CustomerReviews.items[index],
      )
    } as Function4<PagerScope, Int, Composer, Int, Unit>

  public val `lambda-2`: Function2<Composer, Int, Unit> =
      composableLambdaInstance(1374197764, false) @Composable {
      // The content description comes from a string resource so accessibility services can
      // announce the checkmark. The tint is whatever Color.b.g() returns.
      Icon(
        imageVector = ImageVector.vectorResource(id = R.drawable.check_by_gradient),
        contentDescription = stringResource(id = R.string.accessibility_checkmark),
        tint = Color.b.g(),
      )
    } as Function2<Composer, Int, Unit>
}
