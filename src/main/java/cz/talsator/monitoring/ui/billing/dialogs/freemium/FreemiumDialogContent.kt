/*
 * Renders the freemium purchase dialog from a FreemiumDialogModel and forwards every tap to the
 * matching FreemiumDialogActions callback, keeping no state of its own except the scroll position.
 * While the model is loading, only a loader is shown. Otherwise an outer ConstraintLayout stacks a
 * top image, a close button and a white scrolling sheet. The sheet holds the title, the two plan
 * options, an optional feature comparison table, a note and a restore link. The showFeatures flag
 * switches between two layouts: with features the buy button is pinned to the bottom of the outer
 * layout, and without them it sits inside the scrolling sheet under the plan options. Selecting a
 * plan only calls selectPeriod, so the highlight moves only once the caller supplies a new model.
 */
package cz.talsator.monitoring.ui.billing.dialogs.freemium

import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import cz.talsator.monitoring.R
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import cz.talsator.monitoring.core.models.SubscriptionPeriod
import cz.talsator.monitoring.ui.compose.sale.SaleSubscriptionOption
import cz.talsator.monitoring.ui.compose.ui.primaryButton
import cz.talsator.monitoring.ui.compose.ui.LoaderScreen
import cz.talsator.monitoring.ui.compose.ui.textButton
import features.FeatureCatalog
import app.theme.AccentColors
import app.theme.Spacing
import app.theme.SurfaceColors

/**
 * Composable lambda that shows the reward vector. A tint of Color.Unspecified draws the vector in
 * its own colors instead of tinting it with the content color.
 */
internal val FreemiumDialogContent: @Composable () -> Unit = {
    Icon(
        imageVector = ImageVector.vectorResource(R.drawable.ic_reward),
        contentDescription = stringResource(id = R.string.ic_reward_content_description),
        tint = Color.Unspecified
    )
}

/**
 * Fixed sample model with features shown and the yearly option preselected, which selects the
 * layout where the buy button is pinned outside the scroll area.
 */
private val yearlyPlan = FreemiumDialogModel(
    leftName = "Weekly",
    formattedLeftPrice = "$6.99/week",
    formattedLeftDayPrice = " $0.99/day",
    leftPeriod = SubscriptionPeriod.WEEK,
    isLoading = false,
    subtitle = "Homitor your home Anytime, anywhere",
    yearlyName = "3 days free",
    showFeatures = true,
    topImageRes = R.drawable.dialog_img_freemium_one,
    titleColor = AccentColors.accentTeal,
    formattedYearlyPrice = "then $64.99/year",
    formattedYearlyDayPrice = " $0.17/day",
    yearlySaveText = "Save 80%",
    buttonText = "Try Free 3 Day Trial",
    selectedPeriod = SubscriptionPeriod.YEAR,
    title = "Unlock PremiumFeatures",
)


/**
 * Same sample values with features hidden and the left option preselected (leftPeriod and
 * selectedPeriod are both WEEK), which puts the buy button inside the scrolling sheet.
 */
private val weeklyPlan = FreemiumDialogModel(
    leftName = "Weekly",
    formattedLeftPrice = "$6.99/week",
    formattedLeftDayPrice = " $0.99/day",
    leftPeriod = SubscriptionPeriod.WEEK,
    isLoading = false,
    title = "Unlock PremiumFeatures",
    subtitle = "Homitor your home Anytime, anywhere",
    yearlyName = "3 days free",
    showFeatures = false,
    topImageRes = R.drawable.dialog_img_freemium_one,
    titleColor = AccentColors.accentSteel,
    formattedYearlyPrice = "then $64.99/year",
    formattedYearlyDayPrice = " $0.17/day",
    yearlySaveText = "Save 80%",
    buttonText = "Try Free 3 Day Trial",
    selectedPeriod = SubscriptionPeriod.WEEK,
)


/**
 * Public entry point to the private FeatureList. The caller's modifier carries its
 * ConstraintLayout constraints, so it is handed straight to the list's root Column.
 */
@Composable
fun FeatureListSection(modifier: Modifier) {
    FeatureList(modifier = modifier)
}


/**
 * Calls actions only from click handlers, never during composition, and reads the model as given.
 * The caller therefore owns every state change, including the selected period.
 */
@Composable
fun FreemiumDialogContent(
    model: FreemiumDialogModel,
    actions: FreemiumDialogActions,
) {
    // While loading, no other model field is read, so prices and texts need no meaningful values
    // yet.
    if (model.isLoading) {
        LoaderScreen()
    } else {
        ConstraintLayout(
            modifier = Modifier.fillMaxSize()
        ) {
            // The button reference belongs to this outer scope but is also bound by the inner
            // layout when showFeatures is false. Exactly one of the two primaryButton calls
            // composes for a given model, so the reference is bound only once.
            val (contentBg, image, close, button) = createRefs()

            // The sheet's top is tied to this image's bottom, so the image's measured height
            // decides how much of the screen the sheet receives.
            Image(
                painter = painterResource(id = model.topImageRes),
                contentDescription = null,
                contentScale = ContentScale.Crop,
                modifier = Modifier
                    .fillMaxWidth()
                    .constrainAs(image) {
                        top.linkTo(parent.top)
                        start.linkTo(parent.start)
                        end.linkTo(parent.end)
                    },
            )

            // Declared after the image so it draws on top of it. The spacing8 margins place it in
            // the top-end corner over the picture.
            IconButton(
                onClick = actions.closeDialog,
                modifier = Modifier.constrainAs(close) {
                    top.linkTo(parent.top, Spacing.spacing8)
                    end.linkTo(parent.end, Spacing.spacing8)
                }
            ) {
                Icon(
                    painter = painterResource(id = R.drawable.ic_close_dialog),
                    contentDescription = null,
                )
            }

            // Declared after the image, so where the negative top margin makes them overlap, the
            // sheet draws over the image. Both dimensions use fillToConstraints, so the sheet
            // spans from just above the image's bottom down to the parent's bottom.
            ConstraintLayout(
                modifier = Modifier
                    .constrainAs(contentBg) {
                        // the sheet overlaps the bottom of the top image
                        top.linkTo(image.bottom, margin = (-24).dp)
                        start.linkTo(parent.start)
                        end.linkTo(parent.end)
                        bottom.linkTo(parent.bottom)
                        width = Dimension.fillToConstraints
                        height = Dimension.fillToConstraints
                    }
                    .clip(
                        RoundedCornerShape(
                            topEnd = Spacing.spacing20,
                            topStart = Spacing.spacing20,
                            bottomEnd = 0.dp,
                            bottomStart = 0.dp,
                        )
                    )
                    .background(Color.White)
                    .then(
                        Modifier.padding(
                            // leaves room for the buy button pinned below the scrolling content
                            bottom = if (model.showFeatures) {
                                // This padding comes before verticalScroll in the chain, so the
                                // spacing96 strip sits outside the scrolling viewport instead of
                                // scrolling away. It has to stay large enough to cover the pinned
                                // button and its bottom margin.
                                Spacing.spacing96
                            } else {
                                // Without features the button scrolls with the content, so no
                                // space is reserved.
                                0.dp
                            }
                        )
                    )
                    .verticalScroll(
                        rememberScrollState()
                    )
            ) {
                // These references belong to the inner layout. The note and restore link are
                // chained below either content or the outer-scope button, depending on
                // showFeatures.
                val (parsedTitle, subtitle, options, content, note, restore) = createRefs()

                Text(
                    text = model.title,
                    style = TextStyle(
                        color = model.titleColor,
                        fontSize = 32.sp,
                        fontWeight = FontWeight.ExtraBold,
                        textAlign = TextAlign.Center,
                    ),
                    modifier = Modifier.constrainAs(parsedTitle) {
                        top.linkTo(parent.top, Spacing.spacing20)
                        start.linkTo(parent.start, Spacing.contentMargin)
                        end.linkTo(parent.end, Spacing.contentMargin)
                        // fillToConstraints stretches the width between the two margins, so
                        // TextAlign.Center centers each wrapped line within that span.
                        width = Dimension.fillToConstraints
                    }
                )

                Text(
                    text = model.subtitle,
                    style = TextStyle(
                        color = AccentColors.accentTeal,
                        fontSize = 17.sp,
                        fontWeight = FontWeight.Medium,
                        textAlign = TextAlign.Center,
                    ),
                    modifier = Modifier.constrainAs(subtitle) {
                        top.linkTo(parsedTitle.bottom, Spacing.titleGap)
                        start.linkTo(parent.start, Spacing.contentMargin)
                        end.linkTo(parent.end, Spacing.contentMargin)
                        width = Dimension.fillToConstraints
                    }
                )

                // Both options carry weight 1f, so they split the width left after the spacing12
                // spacer equally.
                Row(modifier = Modifier
                    .constrainAs(options) {
                        top.linkTo(subtitle.bottom, Spacing.optionsGap)
                        start.linkTo(parent.start, Spacing.contentMargin)
                        end.linkTo(parent.end, Spacing.contentMargin)
                    }
                    .fillMaxWidth()
                    .padding(horizontal = Spacing.spacing20)) {
                    // Highlighted when selectedPeriod equals leftPeriod. With weeklyPlan both are
                    // WEEK, so this option is highlighted and the yearly one is not. If leftPeriod
                    // were YEAR, both options would show as selected.
                    SaleSubscriptionOption(
                        title = model.leftName,
                        price = model.formattedLeftPrice,
                        dayPrice = model.formattedLeftDayPrice,
                        discountDescription = null,
                        isSelected = model.selectedPeriod == model.leftPeriod,
                        modifier = Modifier.weight(1f),
                        backgroundColor = SurfaceColors.surfaceBlue,
                        onSelectSubscription = { actions.selectPeriod(model.leftPeriod) }
                    )

                    Spacer(
                        modifier = Modifier.size(Spacing.spacing12)
                    )

                    // Bound to YEAR regardless of the model, and it is the only option given a
                    // discount text. yearlySaveText, which may be null, fills the same
                    // discountDescription slot that the left option sets to null.
                    SaleSubscriptionOption(
                        title = model.yearlyName,
                        price = model.formattedYearlyPrice,
                        dayPrice = model.formattedYearlyDayPrice,
                        discountDescription = model.yearlySaveText,
                        isSelected = model.selectedPeriod == SubscriptionPeriod.YEAR,
                        modifier = Modifier.weight(1f),
                        backgroundColor = SurfaceColors.surfaceBlue,
                        onSelectSubscription = { actions.selectPeriod(SubscriptionPeriod.YEAR) }
                    )

                }

                // Placed spacing4 under the options. This binds the content reference that the
                // note links to when features are shown.
                if (model.showFeatures) {
                    FeatureListSection(
                        Modifier
                            .constrainAs(content) {
                                top.linkTo(options.bottom, Spacing.spacing4)
                                start.linkTo(parent.start, Spacing.contentMargin)
                                end.linkTo(parent.end, Spacing.contentMargin)
                                width = Dimension.fillToConstraints
                            }
                    )
                }

                // Without features, the button lives inside the scrolling sheet, spacing20 below
                // the options. It binds the outer-scope button reference that the note then links
                // to.
                if (!model.showFeatures) {
                    primaryButton(
                        modifier = Modifier.constrainAs(button) {
                            top.linkTo(options.bottom, Spacing.spacing20)
                            start.linkTo(parent.start, Spacing.buttonMargin)
                            end.linkTo(parent.end, Spacing.buttonMargin)
                            width = Dimension.fillToConstraints
                        },
                        containerColor = Color.White,
                        contentColor = SurfaceColors.surfaceBlue,
                        text = model.buttonText,
                        onClick = {
                            actions.onBuyClicked()
                        }
                    )
                }



                // The note's anchor must match whichever of content or button was composed in this
                // layout. With features it follows the table; without them it follows the in-sheet
                // button.
                Text(
                    text = stringResource(R.string.freemium_dialog_info),
                    style = TextStyle(
                        color = AccentColors.accentIndigo,
                        fontSize = 12.sp,
                        fontWeight = FontWeight.Medium,
                        textAlign = TextAlign.Center,
                    ),
                    modifier = Modifier.constrainAs(note) {
                        if (model.showFeatures) {
                            top.linkTo(content.bottom, Spacing.sectionGap)
                        } else {
                            top.linkTo(button.bottom, Spacing.contentMargin)
                        }
                        start.linkTo(parent.start, Spacing.contentMargin)
                        end.linkTo(parent.end, Spacing.contentMargin)
                    }
                )

                // Sits sectionGap under the note when features are shown, and directly under it
                // otherwise. Unlike the other items, it centers between the parent edges with no
                // contentMargin.
                textButton(
                    text = stringResource(R.string.dialog_restore_purchase_title),
                    onClick = actions.onRestorePurchasesClicked,
                    textDecoration = TextDecoration.Underline,
                    modifier = Modifier.constrainAs(restore) {
                        if (model.showFeatures) {
                            top.linkTo(note.bottom, Spacing.sectionGap)
                        } else {
                            top.linkTo(note.bottom)
                        }
                        start.linkTo(parent.start)
                        end.linkTo(parent.end)
                    })
            }

            // With features, the button is composed in the outer layout, pinned contentMargin
            // above the bottom over the strip reserved by the sheet's bottom padding. Here
            // onBuyClicked is passed directly, while the in-sheet button wraps the same call in a
            // lambda.
            if (model.showFeatures) {
                primaryButton(
                    modifier = Modifier.constrainAs(button) {
                        bottom.linkTo(parent.bottom, Spacing.contentMargin)
                        start.linkTo(parent.start, Spacing.buttonMargin)
                        end.linkTo(parent.end, Spacing.buttonMargin)
                        width = Dimension.fillToConstraints
                    },
                    containerColor = Color.White,
                    contentColor = SurfaceColors.surfaceBlue,
                    text = model.buttonText,
                    onClick = actions.onBuyClicked
                )
            }

        }
    }
}

/**
 * Builds a comparison table: a header row with two 50.dp column labels, then one row per catalog
 * entry with the feature text and two 50.dp icon cells.
 */
@Composable
private fun FeatureList(modifier: Modifier) {
    Column(
        modifier = modifier
    ) {

        Row(
            modifier = Modifier.fillMaxWidth()
        ) {
            // The weighted spacer takes all width left after the two 50.dp labels, pushing them to
            // the end so they line up above the two 50.dp icon boxes in each feature row.
            Spacer(modifier = Modifier.weight(1f))
            Text(
                text = stringResource(R.string.in_app_free),
                style = TextStyle(
                    color = AccentColors.accentTeal,
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Bold,
                    textAlign = TextAlign.Center,
                ),
                modifier = Modifier.size(50.dp),
            )

            Text(
                text = stringResource(R.string.in_app_pro),
                style = TextStyle(
                    color = AccentColors.accentTeal,
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Bold,
                    textAlign = TextAlign.Center,
                ),
                modifier = Modifier.size(50.dp),
            )
        }

        // Built once and reused by every highlighted row. The clip comes before the background, so
        // the pink fill follows the 10.dp rounded corners.
        val backgroundModifier = Modifier
            .clip(RoundedCornerShape(10.dp))
            .background(AccentColors.accentPink)

        // Indexing starts at 0, so the first, third and fifth entries get the pink background and
        // the second and fourth stay plain. An empty catalog leaves only the header row.
        FeatureCatalog.getFeatureList().forEachIndexed { index, item ->
            // every other row gets the highlighted background
            val itemBackground = if (index % 2 == 0) {
                backgroundModifier
            } else {
                Modifier
            }

            // The padding is applied before the background, so the spacing8 top gap stays outside
            // the pink area and separates each row's fill from the row above.
            Row(
                Modifier
                    .fillMaxWidth()
                    .padding(top = Spacing.spacing8, bottom = 0.dp)
                    .then(itemBackground),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The weight gives the text whatever width the two 50.dp boxes leave, so long
                // feature texts wrap.
                Text(
                    text = stringResource(id = item.textRes),
                    style = TextStyle(
                        color = AccentColors.accentTeal,
                        fontSize = 14.sp,
                        fontWeight = FontWeight.SemiBold,
                        lineHeight = 18.sp,
                    ),
                    modifier = Modifier
                        .weight(1f)
                        .padding(Spacing.spacing12),
                )

                // The first icon column reflects isFree: a check when the feature is free, the
                // close outline otherwise.
                val resId = if (item.isFree) {
                    R.drawable.ic_circle_check_background
                } else {
                    R.drawable.ic_close_outline
                }

                Box(
                    modifier = Modifier.size(50.dp),
                    contentAlignment = Alignment.Center
                ) {
                    Image(
                        painter = painterResource(resId),
                        contentDescription = null,
                    )
                }

                // The second icon column always shows the check icon, whatever isFree holds.
                Box(
                    modifier = Modifier.size(50.dp),
                    contentAlignment = Alignment.Center
                ) {
                    Image(
                        painter = painterResource(R.drawable.ic_circle_check_background),
                        contentDescription = null,
                    )
                }
            }
        }
    }

}
