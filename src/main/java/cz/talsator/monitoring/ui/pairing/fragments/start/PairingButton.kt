/*
 * Draws one fixed-size, white, rounded tile for the pairing start screen: an image above a bold
 * title and a smaller caption, all centred, with the whole tile reacting to taps through onClick.
 */
package cz.talsator.monitoring.ui.pairing.fragments.start

import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import cz.talsator.monitoring.ui.compose.theme.spacing10
import cz.talsator.monitoring.ui.compose.theme.spacing16
import cz.talsator.monitoring.ui.compose.theme.spacing8

@Suppress("ktlint:standard:lambda-param-event-name", "UNCHECKED_CAST")
@Composable
fun PairingButton(
    modifier: Modifier = Modifier,
    @DrawableRes
    imageRes: Int,
    text: String,
    smallerText: String,
    onClick: () -> Unit = {},
) {
    // Modifier order matters: clip runs before background and clickable, so both the white fill
    // and the tap ripple stay inside the rounded corners, and padding comes last so it insets the
    // content without shrinking the 148 dp touch area.
    Column(
        modifier
            .size(148.dp)
            .clip(RoundedCornerShape(spacing10))
            .background(Color.White)
            .clickable { onClick.invoke() }
            .padding(spacing16),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // contentDescription is null, so accessibility services treat the image as decorative and
        // rely on the text below it.
        Image(painter = painterResource(id = imageRes), contentDescription = null)
        Spacer(modifier = Modifier.height(spacing8))
        Text(
            text = text,
            style = TextStyle(
                color = Color(4281545523),
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center,
            ),
        )
        Spacer(modifier = Modifier.height(spacing8))
        // The caption reuses the title's colour and alignment but at 12 sp and normal weight,
        // keeping it visually secondary.
        Text(
            text = smallerText,
            style = TextStyle(
                color = Color(4281545523),
                fontSize = 12.sp,
                fontWeight = FontWeight.Normal,
                textAlign = TextAlign.Center,
            ),
        )
    }
}
