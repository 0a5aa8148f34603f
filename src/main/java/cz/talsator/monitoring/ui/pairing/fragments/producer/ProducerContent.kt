/*
 * Two small composables. One is a back-arrow icon that mirrors for right-to-left layouts and takes
 * its content description from a string resource. The other is a Text that shows nothing.
 */

/*
 * Draws the producer side of device pairing as a Compose screen. The screen has a top bar with a
 * back button, a fixed header image and texts, and, once a pairing code exists, the code both as
 * one white tile per character and as a QR image. ProducerContent holds no state of its own; it
 * only reads the nullable pairing state and code it is given, so the caller must recompose it with
 * new values as they change. Field draws each tile. A centered spinner with a status message is
 * added below the content while a code is being created or pairing is being confirmed.
 */
package cz.talsator.monitoring.ui.pairing.fragments.producer

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import cz.gartelix.lois.R
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp
import com.google.zxing.BarcodeFormat
import com.journeyapps.barcodescanner.BarcodeEncoder
import cz.talsator.monitoring.ui.compose.theme.flavorColor5
import cz.talsator.monitoring.ui.compose.theme.flavorColor8
import cz.talsator.monitoring.ui.compose.theme.spacing16
import cz.talsator.monitoring.ui.compose.theme.spacing20
import cz.talsator.monitoring.ui.compose.theme.spacing24
import cz.talsator.monitoring.ui.compose.theme.spacing56
import cz.talsator.monitoring.ui.compose.theme.spacing6
import cz.talsator.monitoring.ui.compose.theme.spacing8
import cz.talsator.monitoring.ui.compose.theme.themeColor1
import cz.talsator.monitoring.ui.monitoring.settings.content.getAccentColor
import cz.talsator.monitoring.ui.monitoring.settings.content.getUnspecifiedColor

@Composable
fun BackIconContent() {
    Icon(
        imageVector = Icons.AutoMirrored.Filled.ArrowBack,
        contentDescription = stringResource(R.string.general_back)
    )
}

@Composable
fun EmptyTextContent() {
    Text(text = "")
}

/**
 * The caller's modifier comes first in the chain, so padding passed in lies outside the clipped
 * white square and spaces tiles apart instead of shrinking the text area.
 */
@Composable
private fun Field(modifier: Modifier = Modifier, character: String) {
    Box(
        modifier = modifier
            .size(spacing56)
            .clip(RoundedCornerShape(10.dp))
            .background(Color.White),
        contentAlignment = Alignment.Center
    ) {
        Text(
            text = character,
            style = TextStyle(
                color = themeColor1,
                fontSize = 22.sp,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center
            )
        )
    }
}

/**
 * A null pairingCode hides the whole code section: tiles, instructions and QR image. A null state,
 * or any state other than CreatingCode or ConfirmingPairing, shows no spinner. onNavigateBack does
 * nothing unless the caller supplies it.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ProducerContent(
    state: ProducerVM.ProducerPairingState?,
    pairingCode: String?,
    onNavigateBack: () -> Unit = {}
) {
    // The inner padding from Scaffold is applied to the Column, which keeps the content below the
    // top bar.
    Scaffold(
        topBar = {
            TopAppBar(
                title = {},
                navigationIcon = {
                    IconButton(onClick = onNavigateBack) {
                        // The back arrow is tinted with accentColor, the same color given to the
                        // bar's navigation icon slot.
                        Icon(
                            painter = painterResource(id = R.drawable.ic_baseline_arrow_back_24),
                            tint = getAccentColor(),
                            contentDescription = stringResource(R.string.acc_back)
                        )
                    }
                },
                colors = TopAppBarDefaults.topAppBarColors(
                    containerColor = getUnspecifiedColor(),
                    titleContentColor = getAccentColor(),
                    navigationIconContentColor = getAccentColor(),
                )
            )
        },
        containerColor = flavorColor8,
        contentColor = getAccentColor()
    ) { padding ->
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(padding),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // contentDescription is null, so accessibility services treat this header image as
            // decorative and skip it.
            Image(
                painterResource(R.drawable.ic_welcome_pu),
                contentDescription = null,
                Modifier.size(100.dp)
            )
            // This title and the subtitle below are always shown, whatever the state or code.
            Text(
                modifier = Modifier.padding(top = spacing20),
                text = stringResource(R.string.create_code_title),
                style = TextStyle(
                    fontSize = 18.sp,
                    lineHeight = 13.sp,
                    fontWeight = FontWeight(600),
                    color = flavorColor5,
                    textAlign = TextAlign.Center,
                    letterSpacing = 0.07.em,
                )
            )
            // The subtitle sits spacing8 below the title and uses a smaller 13 sp size.
            Text(
                modifier = Modifier.padding(top = spacing8),
                text = stringResource(R.string.create_code_subtitle),
                style = TextStyle(
                    fontSize = 13.sp,
                    lineHeight = 18.sp,
                    fontWeight = FontWeight.Normal,
                    color = flavorColor5,
                    textAlign = TextAlign.Center,
                )
            )
            // code section
            pairingCode?.let {
                // code
                Row(
                    modifier = Modifier.padding(top = spacing24),
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Each character becomes its own string for one tile; for example, "A1B2"
                    // gives the four tiles "A", "1", "B" and "2". An empty code gives no tiles.
                    val characters = pairingCode.toList().map { it.toString() }
                    // Only the last tile gets zero end padding, so a four-character code has
                    // exactly three gaps of spacing6 and the row stays centered with no extra
                    // space on its right.
                    characters.forEachIndexed { index, character ->
                        val paddingEnd = if (index == characters.lastIndex) 0.dp else spacing6
                        Field(Modifier.padding(end = paddingEnd), character)
                    }
                }
                // if code present, tell the user how to connect
                Text(
                    modifier = Modifier.padding(top = spacing24),
                    text = stringResource(R.string.create_code_qr_info_label),
                    style = TextStyle(
                        color = flavorColor5,
                        fontSize = 14.sp,
                        lineHeight = 20.sp,
                        fontWeight = FontWeight.Normal,
                        textAlign = TextAlign.Center,
                        letterSpacing = 0.35.em,
                    )
                )
                // The QR image is encoded from the same string shown in the tiles, so scanning it
                // yields exactly the code the user could type. The size is given as 500 by 500
                // pixels.
                val qrBitmap = BarcodeEncoder().encodeBitmap(
                    pairingCode,
                    BarcodeFormat.QR_CODE,
                    500,
                    500
                )
                // The code itself is the content description, so a screen reader reads it out in
                // place of the QR image.
                Image(
                    modifier = Modifier.padding(top = spacing16),
                    bitmap = qrBitmap.asImageBitmap(),
                    contentDescription = pairingCode
                )
            }
            // loading indicator
            val isCreatingCode = state is ProducerVM.ProducerPairingState.CreatingCode
            // These two checks are type tests on the sealed-style state, so at most one of them
            // can be true.
            val isConfirming = state is ProducerVM.ProducerPairingState.ConfirmingPairing
            // Every other state, including null, leaves out the spinner block entirely.
            if (isCreatingCode || isConfirming) {
                // fillMaxSize inside the Column fills the height left below the code section, so
                // the spinner is centered in that remaining space and not on the full screen.
                Box(
                    modifier = Modifier.fillMaxSize(),
                    contentAlignment = Alignment.Center
                ) {
                    Column(
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        CircularProgressIndicator(color = flavorColor5)
                        // Because this block runs only for the two flagged states, a false
                        // isCreatingCode here always means pairing is being confirmed.
                        Text(
                            modifier = Modifier.padding(top = spacing16),
                            text = stringResource(
                                if (isCreatingCode) R.string.activity_creating_pairing_code
                                else R.string.activity_pairing
                            ),
                            style = TextStyle(
                                fontSize = 20.sp,
                                fontWeight = FontWeight.Bold,
                                color = flavorColor5
                            )
                        )
                    }
                }
            }
        }
    }
}
