/*
 * Renders the start screen of pairing as a vertically scrollable, horizontally centred column:
 * logo, title and subtitle, two side-by-side pairing choices, then login, registration and skip
 * actions, or the baby tracker action for a user who is logged in. The composable keeps no state
 * of its own; every tap is handed to a lambda read from actions, so the caller decides what
 * happens next. Text colours come from the theme's flavour colours, and the gaps between elements
 * come from the spacing tokens.
 */
package cz.talsator.monitoring.ui.pairing.fragments.start

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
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
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import cz.gartelix.lois.R
import cz.talsator.monitoring.ui.compose.theme.flavorColor5
import cz.talsator.monitoring.ui.compose.theme.flavorColor6
import cz.talsator.monitoring.ui.compose.theme.flavorColor7
import cz.talsator.monitoring.ui.compose.theme.spacing16
import cz.talsator.monitoring.ui.compose.theme.spacing20
import cz.talsator.monitoring.ui.compose.theme.spacing28
import cz.talsator.monitoring.ui.compose.theme.spacing32
import cz.talsator.monitoring.ui.compose.theme.spacing36
import cz.talsator.monitoring.ui.compose.theme.spacing40
import cz.talsator.monitoring.ui.compose.theme.spacing8
import cz.talsator.monitoring.ui.compose.ui.primaryButton
import cz.talsator.monitoring.ui.compose.ui.textButton

/**
 * Callers that omit actions get a default PairingActions(); each clickable element below reads one
 * of its lambdas at composition time.
 */
@Composable
fun PairingContent(loggedIn: Boolean, actions: PairingActions = PairingActions()) {
    // verticalScroll keeps the lower buttons reachable when the column is taller than the screen,
    // and rememberScrollState keeps the scroll position across recompositions.
    Column(
        Modifier
            .verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // A null contentDescription marks the logo as decorative, so accessibility services skip
        // it.
        Image(
            painter = painterResource(R.drawable.welcome_logo),
            contentDescription = null,
            modifier = Modifier
                .padding(top = spacing40),
        )
        // Title and subtitle share flavorColor5 and centred alignment but differ in size and
        // weight (22 sp bold versus 14 sp normal), and the subtitle sits only spacing8 below the
        // title.
        Text(
            text = stringResource(R.string.start_login_title),
            modifier = Modifier
                .padding(top = spacing32),
            style = TextStyle(
                color = flavorColor5,
                fontSize = 22.sp,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center,
            ),
        )
        Text(
            text = stringResource(R.string.start_login_subtitle),
            modifier = Modifier
                .padding(top = spacing8),
            style = TextStyle(
                color = flavorColor5,
                fontSize = 14.sp,
                fontWeight = FontWeight.Normal,
                textAlign = TextAlign.Center,
            ),
        )
        // The row wraps its children, so the two buttons and the spacing28 gap between them are
        // centred as one block by the column's CenterHorizontally alignment.
        Row(
            modifier = Modifier
                .padding(top = spacing16),
        ) {
            // The first choice uses the master_unit title and the create-code subtitle and calls
            // puClicked; the second uses slave_unit, the enter-code subtitle and cuClicked.
            PairingButton(
                imageRes = R.drawable.ic_welcome_pu,
                text = stringResource(R.string.master_unit),
                smallerText = stringResource(R.string.start_button_create_code_subtitle),
                onClick = actions.puClicked,
            )

            Spacer(modifier = Modifier.width(spacing28))

            PairingButton(
                imageRes = R.drawable.ic_welcome_cu,
                text = stringResource(R.string.slave_unit),
                smallerText = stringResource(R.string.start_button_enter_code_subtitle),
                onClick = actions.cuClicked,
            )
        }
        // A logged-in user is offered the baby tracker instead of the account section below.
        if (loggedIn) {
            primaryButton(
                text = stringResource(R.string.baby_tracker),
                onClick = actions.openBabyTrackerClicked,
                modifier = Modifier.padding(top = spacing36).width(200.dp),
                containerColor = flavorColor7,
                contentColor = flavorColor6,
                cornerRadius = 100.dp,
                fontWeight = FontWeight.Normal,
            )
            return@Column
        }
        // At spacing36 this is the largest gap in the column, which sets the account section apart
        // from the pairing choices.
        Text(
            text = stringResource(id = R.string.already_have_account_label),
            modifier = Modifier
                .padding(top = spacing36),
            style = TextStyle(
                color = flavorColor5,
                fontSize = 17.sp,
                fontWeight = FontWeight.Normal,
                textAlign = TextAlign.Center,
            )
        )
        // Login and register share a fixed 200 dp width, so both buttons line up whatever the
        // length of their text, and they share the same colours and 100 dp corner radius.
        primaryButton(
            text = stringResource(R.string.login_button_title),
            onClick = actions.loginClicked,
            modifier = Modifier.padding(top = spacing16).width(200.dp),
            containerColor = flavorColor7,
            contentColor = flavorColor6,
            cornerRadius = 100.dp,
            fontWeight = FontWeight.Normal,
        )
        primaryButton(
            text = stringResource(id = R.string.register_title),
            onClick = actions.registerClicked,
            modifier = Modifier.padding(top = spacing20).width(200.dp),
            containerColor = flavorColor7,
            contentColor = flavorColor6,
            cornerRadius = 100.dp,
            fontWeight = FontWeight.Normal,
        )
        // The skip option is drawn as underlined text instead of a filled button and calls
        // continueWithoutRegistrationClicked.
        textButton(
            text = stringResource(R.string.login_skip),
            onClick = actions.continueWithoutRegistrationClicked,
            modifier = Modifier.padding(top = spacing16),
            contentColor = flavorColor5,
            textDecoration = TextDecoration.Underline,
        )
    }
}
