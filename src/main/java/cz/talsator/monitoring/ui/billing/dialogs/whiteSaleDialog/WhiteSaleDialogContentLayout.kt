/*
 * Builds the white sale dialog's content inside the caller's ConstraintLayout. The scrolling
 * header sits under the close button, and the CTA, description and legal footer are stacked upward
 * from the bottom edge. Each child gets its position from a constraint lambda defined in a sibling
 * file, which receives the references of its neighbours. The caller supplies the texts and click
 * callbacks, and they are passed straight to the matching children.
 */
package cz.talsator.monitoring.ui.billing.dialogs.whiteSaleDialog

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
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
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.ConstraintLayoutScope

import cz.gartelix.lois.R
import cz.talsator.monitoring.ui.compose.theme.contentPadding
import cz.talsator.monitoring.ui.compose.theme.dialogTextColor
import cz.talsator.monitoring.ui.compose.theme.itemSpacing
import cz.talsator.monitoring.ui.compose.ui.TextButton

/**
 * Content of the white sale dialog's constraint layout: scrollable header, CTA block,
 * description, terms/privacy footer and close button.
 */
@Composable
internal fun ConstraintLayoutScope.WhiteSaleDialogContentLayout(
    onCloseClick: () -> Unit,
    titleText: String,
    descriptionText: String,
    isCompact: Boolean,
    ctaText: String,
    onCtaClick: () -> Unit,
    onTermsClick: () -> Unit,
    onPrivacyClick: () -> Unit,
) {
    // All five references are created before any child, because constraints point forward. The
    // scroll container is linked to closeButton and the CTA to description, although those
    // composables are declared later.
    val (scrollContainer,
        ctaButton,
        description,
        footerRow,
        closeButton,
    ) = createRefs()
    // The header fills the space from below the close button to the parent bottom, and
    // verticalScroll keeps a tall header reachable on short screens. The CTA, description and
    // footer are composed after it, so they are drawn over its lower part.
    Column(
        modifier = Modifier
            .constrainAs(scrollContainer, ScrollContainerConstraints(closeButton))
            .verticalScroll(rememberScrollState()),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Top
    ) {
        // The image is decorative: with a null contentDescription, accessibility services skip it.
        Image(
            painter = painterResource(id = R.drawable.profilovka), contentDescription = null
        )
        // The caller-supplied title is set 32sp bold and centred, separated from the image by
        // contentPadding.
        Text(
            text = titleText,
            modifier = Modifier.padding(top = contentPadding),
            style = TextStyle(
                color = whiteSaleTitleColor,
                fontSize = 32.sp,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center
            )
        )
        // The subtitle comes from resources and is not a parameter. Horizontal contentPadding
        // keeps its centred 16sp lines off the edges.
        Text(
            text = stringResource(R.string.white_sale_dialog_subtitle),
            modifier = Modifier.padding(
                start = contentPadding,
                top = itemSpacing,
                end = contentPadding
            ),
            style = TextStyle(
                color = dialogTextColor,
                fontSize = 16.sp,
                fontWeight = FontWeight(500),
                textAlign = TextAlign.Center,
                lineHeight = 24.sp
            )
        )
    }
    // A nested ConstraintLayout gives WhiteSaleDialogInnerContent its own layout scope. Its bottom
    // is anchored above the description, and isCompact, ctaText and onCtaClick are handed through
    // unchanged.
    ConstraintLayout(
        modifier = Modifier.constrainAs(ctaButton, CtaButtonConstraints(description))
    ) {
        WhiteSaleDialogInnerContent(
            isCompact,
            ctaText,
            onCtaClick
        )
    }
    // The description's bottom rests on the footer's top. Its start and end are both linked to the
    // parent, so its width wraps the text and it is centred.
    Text(
        text = descriptionText,
        modifier = Modifier.constrainAs(description, DescriptionConstraints(footerRow)),
        textAlign = TextAlign.Center,
        style = TextStyle(
            color = dialogTextColor,
            fontSize = 11.sp,
            fontWeight = FontWeight.Medium,
            textAlign = TextAlign.Center
        )
    )
    // The footer row sits on the parent bottom. It holds the terms link, a plain connecting word
    // and the privacy link, vertically centred on one line.
    Row(
        modifier = Modifier.constrainAs(footerRow, FooterRowConstraints),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        // The terms link is underlined and single-line at 11sp to match the surrounding footer
        // text; tapping it calls onTermsClick.
        TextButton(
            text = stringResource(R.string.button_terms_of_services),
            textDecoration = TextDecoration.Underline,
            textColor = dialogTextColor,
            fontSize = 11.sp,
            singleLine = true,
            onClick = onTermsClick
        )
        // This connecting word is plain text and does not respond to taps.
        Text(
            text = stringResource(R.string.and),
            style = TextStyle(
                color = dialogTextColor,
                fontSize = 11.sp
            )
        )
        TextButton(
            text = stringResource(R.string.button_privacy_policy),
            textDecoration = TextDecoration.Underline,
            textColor = dialogTextColor,
            fontSize = 11.sp,
            singleLine = true,
            onClick = onPrivacyClick
        )
    }
    // The close button is pinned to the top-end corner. The scroll container hangs below it, so
    // moving this button moves the header too.
    IconButton(
        onClick = onCloseClick,
        modifier = Modifier.constrainAs(closeButton, CloseButtonConstraints),
        content = {
            Icon(imageVector = Icons.Filled.Close, contentDescription = null)
        }
    )
}
