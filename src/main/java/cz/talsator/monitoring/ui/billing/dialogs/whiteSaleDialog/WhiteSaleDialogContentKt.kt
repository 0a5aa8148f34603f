/*
 * Renders the sale dialog's body in Compose: a loader while data is pending, otherwise a
 * constraint layout holding a close button, a scrollable hero image with title and subtitle, a
 * purchase button, the price line and terms and privacy links. All text and the button's enabled
 * state come from parameters, and every tap is passed to a callback that defaults to a no-op, so
 * the caller owns all state and behaviour. Placement forms two vertical chains: the content column
 * hangs below the close button at the top, while the links, price and button stack upward from the
 * parent's bottom edge.
 */
package cz.talsator.monitoring.ui.billing.dialogs.whiteSaleDialog

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import cz.gartelix.lois.R
import cz.talsator.monitoring.ui.compose.theme.spacing16
import cz.talsator.monitoring.ui.compose.theme.spacing24
import cz.talsator.monitoring.ui.compose.theme.themeColor1
import cz.talsator.monitoring.ui.compose.ui.LoaderScreen
import cz.talsator.monitoring.ui.compose.ui.textButton

@Composable
fun WhiteSaleDialogContent(
    isLoading: Boolean,
    titleText: String,
    buttonText: String,
    isEnabled: Boolean,
    formattedPrice: String,
    onButtonClick: () -> Unit = ::ignoreClick,
    onTermsClick: () -> Unit = ::ignoreTermsClick,
    onPrivacyClick: () -> Unit = ::ignorePrivacyClick,
    onCloseClick: () -> Unit = ::ignoreCloseClick
) {
    // While isLoading is true only LoaderScreen is composed, so none of the click callbacks can
    // fire until loading ends.
    if (isLoading) {
        LoaderScreen()
    } else {
        ConstraintLayout(modifier = Modifier.fillMaxWidth()) {
            // Each of the five references is bound exactly once by a constrainAs call below; the
            // names, not the destructuring order, tie each reference to its composable.
            val (content, body, price, buttons, closeButton) = createRefs()

            Column(
                modifier = Modifier
                    .constrainAs(content) {
                        // Only the column's top is linked, to the close button's bottom, so the
                        // content always starts just below that button.
                        top.linkTo(closeButton.bottom)
                    }
                    .verticalScroll(rememberScrollState()),
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.Top
            ) {
                // The image is decorative, so its null contentDescription keeps accessibility
                // services from announcing it.
                Image(
                    painter = painterResource(R.drawable.since_ad_dialog_vector),
                    contentDescription = null
                )
                // The title text comes from the caller, while the subtitle below is a fixed string
                // resource.
                Text(
                    text = titleText,
                    modifier = Modifier.padding(top = spacing24),
                    style = TextStyle(
                        color = whiteSaleTitleColor,
                        fontSize = 32.sp,
                        fontWeight = FontWeight.Bold,
                        textAlign = TextAlign.Center,
                    ),
                )
                Text(
                    text = stringResource(R.string.white_sale_dialog_subtitle),
                    modifier = Modifier.padding(
                        start = spacing24,
                        top = spacing16,
                        end = spacing24
                    ),
                    style = TextStyle(
                        color = themeColor1,
                        fontSize = 16.sp,
                        lineHeight = 24.sp,
                        fontWeight = FontWeight(500),
                        textAlign = TextAlign.Center,
                    ),
                )
            }
            // This inner layout only wraps the purchase button so that the body reference can be
            // linked directly above the price text.
            ConstraintLayout(
                modifier = Modifier.constrainAs(body) {
                    bottom.linkTo(price.top)
                }
            ) {
                // With enabled bound to isEnabled, a disabled button ignores taps, so
                // onButtonClick is never called while isEnabled is false.
                Button(
                    onClick = { onButtonClick() },
                    enabled = isEnabled,
                ) {
                    Text(text = buttonText)
                }
            }
            // The price is linked above the links row, and the button block is linked above the
            // price, so from the bottom up the order is links, then price, then button.
            Text(
                text = formattedPrice,
                modifier = Modifier.constrainAs(price) {
                    bottom.linkTo(buttons.top)
                },
                textAlign = TextAlign.Center,
                style = TextStyle(
                    color = themeColor1,
                    fontSize = 11.sp,
                    fontWeight = FontWeight.W700,
                    textAlign = TextAlign.Center,
                ),
            )
            // The links row is the bottom anchor of the chain; everything above it is positioned
            // relative to this row.
            Row(
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically,
                modifier = Modifier.constrainAs(buttons) {
                    bottom.linkTo(parent.bottom)
                }
            ) {
                textButton(
                    contentColor = themeColor1,
                    text = stringResource(R.string.button_terms_of_services),
                    onClick = onTermsClick,
                    textDecoration = TextDecoration.Underline,
                    fontSize = 11.sp
                )
                Text(
                    text = stringResource(R.string.and),
                    style = TextStyle(
                        color = themeColor1,
                        fontSize = 11.sp,
                    ),
                )
                textButton(
                    contentColor = themeColor1,
                    text = stringResource(R.string.button_privacy_policy),
                    onClick = onPrivacyClick,
                    textDecoration = TextDecoration.Underline,
                    fontSize = 11.sp
                )
            }
            // The close button is pinned to the parent's top, and the content column is linked to
            // its bottom edge.
            IconButton(
                modifier = Modifier.constrainAs(closeButton) {
                    top.linkTo(parent.top)
                },
                onClick = onCloseClick,
                content = { Icon(imageVector = Icons.Default.Close, contentDescription = null) }
            )
        }
    }
}

/**
 * These no-op defaults let callers omit any handler; a tap on that control then does nothing.
 */
private fun ignoreClick() {}
private fun ignoreTermsClick() {}
private fun ignorePrivacyClick() {}
private fun ignoreCloseClick() {}
