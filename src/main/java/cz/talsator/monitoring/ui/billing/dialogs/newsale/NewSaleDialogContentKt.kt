/*
 * Renders a full-screen subscription sale dialog offering two periods, or only a loader while
 * isLoading is true. NewSaleDialogContent keeps no state of its own apart from scroll and pager
 * positions. The caller supplies the names, formatted prices and the selected period, and receives
 * selection, buy, restore and dismiss events through callbacks. The period picker, buy button,
 * footnote and payment logos come from the private PeriodOptions. That block is composed twice in
 * the scrolling column, near the top and near the end, and both copies read the same
 * selectedPeriod and report through the same callbacks. A close button sits in an outer
 * ConstraintLayout over the scrolling content.
 */
package cz.talsator.monitoring.ui.billing.dialogs.newsale

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import cz.talsator.monitoring.core.models.SubscriptionPeriod
import cz.talsator.monitoring.ui.compose.sale.SaleSubscriptionOption
import cz.talsator.monitoring.ui.compose.ui.primaryButton
import cz.talsator.monitoring.ui.billing.dialogs.newsale.CustomerReviewItem
import cz.talsator.monitoring.ui.compose.ui.IndicatorRow
import cz.talsator.monitoring.ui.compose.ui.LoaderScreen
import cz.talsator.monitoring.ui.compose.ui.textButton
import reviews.customerReviews
import cz.talsator.monitoring.ui.billing.dialogs.whiteSaleDialog.accentColor
import theme.buyButtonHorizontalPadding
import theme.closeButtonMargin
import theme.contentSpacing
import theme.footnoteTextColor
import theme.headingTextTopPadding
import theme.itemSpacing
import theme.optionsHorizontalPadding
import theme.restoreButtonBottomPadding
import theme.screenMargin
import theme.sectionSpacing
import theme.sectionTopPadding
import theme.textColor
import theme.trialInfoTopPadding

/**
 * Stateless screen body. Every price string arrives already formatted, and the two period options
 * are shown as the caller describes them. The selected period is never changed here: a tap only
 * calls selectPeriod, and the highlight moves only after the caller passes a new selectedPeriod
 * back in. The onDismiss default does nothing, so a caller that omits it gets a close button with
 * no effect.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun NewSaleDialogContent(
        isLoading: Boolean,
        leftName: String,
        formattedLeftPrice: String,
        formattedLeftDayPrice: String,
        leftPeriod: SubscriptionPeriod,
        yearlyName: String,
        formattedYearlyPrice: String,
        formattedYearlyDayPrice: String,
        yearlyBadge: String?,
        buttonText: String,
        selectedPeriod: SubscriptionPeriod,
        selectPeriod: (SubscriptionPeriod) -> Unit,
        onBuyClicked: () -> Unit,
        onRestorePurchasesClicked: () -> Unit,
        onDismiss: () -> Unit = {},
) {
    // While loading, only LoaderScreen is composed. None of the price or name parameters are read,
    // and no callback can fire until isLoading turns false.
    if (isLoading) {
        LoaderScreen()
    } else {
        // The outer layout holds two siblings, the scrolling content and the close button. The
        // button is declared after the content, so it is drawn above it and stays in place while
        // the content scrolls underneath.
        ConstraintLayout(modifier = Modifier.fillMaxSize()) {
            val (content, closeButton) = createRefs()
            ConstraintLayout(
                    modifier =
                            Modifier.constrainAs(content) {
                                        top.linkTo(parent.top)
                                        bottom.linkTo(parent.bottom)
                                        // fillToConstraints pins the scroll container's height to
                                        // the space between the parent's top and bottom. That
                                        // bounded height lets verticalScroll scroll its content
                                        // instead of growing to the content's full size.
                                        height = Dimension.fillToConstraints
                                    }
                                    .verticalScroll(rememberScrollState())
            ) {
                // Inner references: the header image at the top, the title anchored to the image's
                // bottom edge, and the white column of sections starting where the image ends.
                val (image, title, column) = createRefs()
                Image(
                        painter = painterResource(id = 2131232203),
                        contentDescription = null,
                        modifier =
                                Modifier.fillMaxWidth().constrainAs(image) {
                                    top.linkTo(parent.top)
                                    start.linkTo(parent.start)
                                    end.linkTo(parent.end)
                                },
                        contentScale = ContentScale.Crop
                )
                // The title sits over the bottom edge of the header image
                Text(
                        text = stringResource(id = 2131953857),
                        modifier =
                                Modifier.constrainAs(title) {
                                    bottom.linkTo(image.bottom)
                                    start.linkTo(parent.start, margin = screenMargin)
                                    end.linkTo(parent.end, margin = screenMargin)
                                    // With fillToConstraints, the title spans the parent width
                                    // minus screenMargin on each side, so long centered text wraps
                                    // inside those margins.
                                    width = Dimension.fillToConstraints
                                },
                        style =
                                TextStyle(
                                        color = textColor,
                                        fontSize = 32.sp,
                                        fontWeight = FontWeight.Black,
                                        textAlign = TextAlign.Center
                                )
                )
                Column(
                        modifier =
                                Modifier.constrainAs(column) {
                                            // The column begins exactly at the image bottom. Since
                                            // the title's bottom is also linked to the image
                                            // bottom, the title and the white column do not
                                            // overlap.
                                            top.linkTo(image.bottom)
                                            start.linkTo(parent.start)
                                            end.linkTo(parent.end)
                                            // The width is stretched between the parent edges so
                                            // the white background runs edge to edge.
                                            // CenterHorizontally then centers each child,
                                            // including the blocks emitted by PeriodOptions.
                                            width = Dimension.fillToConstraints
                                        }
                                        .background(Color.White),
                        horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Text(
                            text = stringResource(id = 2131953788),
                            style =
                                    TextStyle(
                                            color = textColor,
                                            fontSize = 17.sp,
                                            fontWeight = FontWeight.Normal,
                                            textAlign = TextAlign.Center
                                    )
                    )
                    // First copy of the picker and buy controls, placed right under the intro text
                    // so a purchase is possible without scrolling far.
                    PeriodOptions(
                            leftName = leftName,
                            formattedLeftPrice = formattedLeftPrice,
                            formattedLeftDayPrice = formattedLeftDayPrice,
                            leftPeriod = leftPeriod,
                            selectedPeriod = selectedPeriod,
                            selectPeriod = selectPeriod,
                            yearlyName = yearlyName,
                            formattedYearlyPrice = formattedYearlyPrice,
                            formattedYearlyDayPrice = formattedYearlyDayPrice,
                            yearlyBadge = yearlyBadge,
                            buttonText = buttonText,
                            onBuyClicked = onBuyClicked
                    )
                    Text(
                            text = stringResource(id = 2131952280),
                            modifier = Modifier.padding(top = sectionTopPadding),
                            style =
                                    TextStyle(
                                            color = textColor,
                                            fontSize = 17.sp,
                                            fontWeight = FontWeight.W600,
                                            textAlign = TextAlign.Center
                                    )
                    )
                    BenefitList()
                    Text(
                            text = stringResource(id = 2131954477),
                            modifier = Modifier.padding(top = sectionTopPadding),
                            style =
                                    TextStyle(
                                            color = textColor,
                                            fontSize = 17.sp,
                                            fontWeight = FontWeight.W600,
                                            textAlign = TextAlign.Center
                                    )
                    )
                    HowFreeTrialWorksInfo()
                    // The trial-related heading gets its top inset from trialInfoTopPadding rather
                    // than sectionTopPadding, which separates it from the list composed just
                    // above.
                    Text(
                            text = stringResource(id = 2131951819),
                            modifier = Modifier.padding(top = trialInfoTopPadding),
                            textAlign = TextAlign.Center,
                            style =
                                    TextStyle(
                                            color = textColor,
                                            fontSize = 17.sp,
                                            fontWeight = FontWeight.W600,
                                            textAlign = TextAlign.Center,
                                            lineHeight = 24.sp
                                    )
                    )
                    Image(painter = painterResource(id = 2131231496), contentDescription = null)
                    Text(
                            text = stringResource(id = 2131951818),
                            style = TextStyle(color = textColor, fontSize = 12.sp, lineHeight = 20.sp)
                    )
                    Text(
                            text = stringResource(id = 2131952671),
                            modifier = Modifier.padding(top = sectionSpacing),
                            style =
                                    TextStyle(
                                            color = textColor,
                                            fontSize = 17.sp,
                                            fontWeight = FontWeight.W600,
                                            textAlign = TextAlign.Center
                                    )
                    )
                    // pageCount is a lambda, so the pager reads customerReviews.size whenever it
                    // needs the count. An empty list gives zero pages, and IndicatorRow then
                    // receives count 0. With three reviews, the pages are 0, 1 and 2, and each
                    // page indexes customerReviews[page] directly.
                    val pagerState = rememberPagerState(pageCount = { customerReviews.size })
                    HorizontalPager(
                            state = pagerState,
                            modifier = Modifier.padding(top = itemSpacing)
                    ) { page ->
                        CustomerReviewItem(customerReviewItem = customerReviews[page])
                    }
                    // selectedIndex reads pagerState.currentPage, which is snapshot state, so this
                    // row recomposes as the user swipes between reviews.
                    IndicatorRow(
                            modifier = Modifier.padding(top = contentSpacing),
                            count = customerReviews.size,
                            selectedIndex = pagerState.currentPage,
                            unselectedColor = Color.Gray
                    )
                    // padding(sectionSpacing) insets all four sides of this heading, unlike the
                    // top-only padding used on the neighboring headings.
                    Text(
                            text = stringResource(id = 2131953230),
                            modifier = Modifier.padding(sectionSpacing),
                            style =
                                    TextStyle(
                                            color = textColor,
                                            fontSize = 32.sp,
                                            fontWeight = FontWeight.W700,
                                            textAlign = TextAlign.Center
                                    )
                    )
                    Text(
                            text = stringResource(id = 2131954433),
                            modifier = Modifier.padding(top = headingTextTopPadding),
                            style =
                                    TextStyle(
                                            color = textColor,
                                            fontSize = 17.sp,
                                            fontWeight = FontWeight.Normal,
                                            textAlign = TextAlign.Center,
                                            lineHeight = 26.sp
                                    )
                    )
                    // Second copy, with exactly the same arguments as the first. Tapping an option
                    // in either copy calls selectPeriod. Once the caller passes back the new
                    // selectedPeriod, both copies recompose with the same option highlighted.
                    PeriodOptions(
                            leftName = leftName,
                            formattedLeftPrice = formattedLeftPrice,
                            formattedLeftDayPrice = formattedLeftDayPrice,
                            leftPeriod = leftPeriod,
                            selectedPeriod = selectedPeriod,
                            selectPeriod = selectPeriod,
                            yearlyName = yearlyName,
                            formattedYearlyPrice = formattedYearlyPrice,
                            formattedYearlyDayPrice = formattedYearlyDayPrice,
                            yearlyBadge = yearlyBadge,
                            buttonText = buttonText,
                            onBuyClicked = onBuyClicked
                    )
                    Text(
                            text = stringResource(id = 2131951824),
                            modifier = Modifier.padding(top = screenMargin),
                            style =
                                    TextStyle(
                                            color = textColor,
                                            fontSize = 12.sp,
                                            fontWeight = FontWeight.Medium,
                                            textAlign = TextAlign.Center,
                                            lineHeight = 18.sp
                                    )
                    )
                    // Underlined text button that forwards straight to onRestorePurchasesClicked.
                    // Its bottom padding is the last spacing in the column and keeps it off the
                    // end of the scrolled content.
                    textButton(
                            modifier = Modifier.padding(bottom = restoreButtonBottomPadding),
                            text = stringResource(id = 2131952305),
                            onClick = onRestorePurchasesClicked,
                            textDecoration = TextDecoration.Underline
                    )
                }
            }
            // Close button, constrained only to the outer layout's top and end. It is not part of
            // the scroll container, so it does not scroll away with the content.
            IconButton(
                    onClick = onDismiss,
                    modifier =
                            Modifier.constrainAs(closeButton) {
                                top.linkTo(parent.top, margin = closeButtonMargin)
                                end.linkTo(parent.end, margin = closeButtonMargin)
                            }
            ) {
                Icon(imageVector = Icons.Default.Close, contentDescription = null)
            }
        }
    }
}

/**
 * Emits the option row, buy button, footnote and payment logos with no wrapping container. They
 * are placed directly into the caller's Column and take its centered horizontal alignment. The buy
 * button is not told which period is selected, so the caller has to read its own selection state
 * when onBuyClicked fires.
 */
@Composable
private fun PeriodOptions(
        leftName: String,
        formattedLeftPrice: String,
        formattedLeftDayPrice: String,
        leftPeriod: SubscriptionPeriod,
        selectedPeriod: SubscriptionPeriod,
        selectPeriod: (SubscriptionPeriod) -> Unit,
        yearlyName: String,
        formattedYearlyPrice: String,
        formattedYearlyDayPrice: String,
        yearlyBadge: String?,
        buttonText: String,
        onBuyClicked: () -> Unit
) {
    // Modifier order matters here. The top padding is applied outside, then the row fills the
    // available width, and the horizontal padding insets the options inside that full width.
    Row(
            modifier =
                    Modifier.padding(top = screenMargin)
                            .fillMaxWidth()
                            .padding(horizontal = optionsHorizontalPadding)
    ) {
        // Both options use weight 1f, so they split the row's width equally once the fixed spacer
        // is taken out. With an inner width W, each option gets (W − itemSpacing) / 2.
        SaleSubscriptionOption(
                modifier = Modifier.weight(1f),
                backgroundColor = accentColor,
                title = leftName,
                price = formattedLeftPrice,
                dayPrice = formattedLeftDayPrice,
                discountDescription = null,
                isSelected = selectedPeriod == leftPeriod,
                onSelectSubscription = { selectPeriod(leftPeriod) }
        )
        Spacer(modifier = Modifier.width(itemSpacing))
        SaleSubscriptionOption(
                modifier = Modifier.weight(1f),
                backgroundColor = accentColor,
                title = yearlyName,
                price = formattedYearlyPrice,
                dayPrice = formattedYearlyDayPrice,
                discountDescription = yearlyBadge,
                isSelected = selectedPeriod == SubscriptionPeriod.YEAR,
                onSelectSubscription = { selectPeriod(SubscriptionPeriod.YEAR) }
        )
    }
    // The buy button fills the width between buyButtonHorizontalPadding insets. It shows the
    // caller's buttonText and forwards clicks unchanged to onBuyClicked.
    primaryButton(
            modifier =
                    Modifier.padding(
                                    start = buyButtonHorizontalPadding,
                                    top = contentSpacing,
                                    end = buyButtonHorizontalPadding
                            )
                            .fillMaxWidth(),
            contentColor = Color.White,
            containerColor = accentColor,
            text = buttonText,
            onClick = onBuyClicked
    )
    // Footnote under the buy button, drawn in footnoteTextColor rather than textColor so it stands
    // apart from the headings.
    Text(
            text = stringResource(id = 2131952368),
            modifier = Modifier.padding(top = contentSpacing),
            style =
                    TextStyle(
                            color = footnoteTextColor,
                            fontSize = 12.sp,
                            fontWeight = FontWeight.Normal,
                            textAlign = TextAlign.Center
                    )
    )
    // Payment logos close each copy of the block. They span the full width, with contentSpacing on
    // the sides and sectionTopPadding above.
    PaymentLogos(
            modifier =
                    Modifier.fillMaxWidth()
                            .padding(start = contentSpacing, top = sectionTopPadding, end = contentSpacing)
    )
}
