/*
 * Three composable wrappers around Material 3 buttons (outlined, filled and text) that supply
 * default colors, corner radius, padding and label styling, each of which a caller can override.
 * Each one builds its shape, color set and, where used, border or elevation from its parameters,
 * then passes them to the Material button along with the caller's onClick and enabled flag. The
 * label is uppercased only when allCaps is true. The functions share no state, and the disabled
 * colors take effect whenever enabled is false.
 */
package cz.talsator.monitoring.ui.compose.ui

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import cz.talsator.monitoring.ui.compose.theme.spacing16
import cz.talsator.monitoring.ui.compose.theme.spacing8

@Composable
fun outlinedButton(
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    contentColor: Color = Color.Black,
    disabledContentColor: Color = Color.Gray,
    containerColor: Color = Color.Transparent,
    disabledContainerColor: Color = Color.White,
    borderWidth: Dp = 2.dp,
    borderColor: Color = Color.Black,
    cornerRadius: Dp = 10.dp,
    allCaps: Boolean = false,
    contentPadding: PaddingValues = PaddingValues(all = spacing16),
    text: String,
    iconRes: Int? = null,
    onClick: () -> Unit
) {
    val shape = RoundedCornerShape(cornerRadius)
    val border = BorderStroke(borderWidth, borderColor)
    // This uses buttonColors rather than outlinedButtonColors, so the outlined button gets a
    // filled containerColor background behind its border.
    val colors = ButtonDefaults.buttonColors(
        containerColor = containerColor,
        contentColor = contentColor,
        disabledContainerColor = disabledContainerColor,
        disabledContentColor = disabledContentColor
    )

    OutlinedButton(
        modifier = modifier,
        onClick = onClick,
        enabled = enabled,
        shape = shape,
        colors = colors,
        border = border,
        contentPadding = contentPadding
    ) {
        // The icon and spacer are emitted only when iconRes is non-null. The image has a null
        // content description, so screen readers announce only the label.
        iconRes?.let {
            Image(
                painter = painterResource(it),
                contentDescription = null
            )
            // The end padding on this empty Spacer sets the gap between the icon and the label
            // inside the button's row.
            Spacer(modifier = Modifier.padding(end = spacing8))
        }

        // The style copies the ambient LocalTextStyle and overrides only fontWeight, so the
        // inherited size and other properties are kept.
        Text(
            text = if (allCaps) text.uppercase() else text,
            style = LocalTextStyle.current.copy(
                fontWeight = FontWeight.Bold
            )
        )
    }
}

@Composable
fun primaryButton(
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    contentColor: Color = Color.White,
    disabledContentColor: Color = Color.White,
    containerColor: Color = Color.Black,
    disabledContainerColor: Color = Color.Gray,
    cornerRadius: Dp = 10.dp,
    allCaps: Boolean = false,
    fontSize: TextUnit = 16.sp,
    contentPadding: PaddingValues = PaddingValues(all = spacing16),
    text: String,
    leadingIcon: @Composable (() -> Unit)? = null,
    trailingIcon: @Composable (() -> Unit)? = null,
    fontWeight: FontWeight? = null,
    onClick: ()
    -> Unit
) {
    val shape = RoundedCornerShape(cornerRadius)
    val colors = ButtonDefaults.buttonColors(
        containerColor = containerColor,
        contentColor = contentColor,
        disabledContainerColor = disabledContainerColor,
        disabledContentColor = disabledContentColor
    )

    // Only pressed and focused elevations are overridden; the default, hovered and disabled
    // elevations keep Material's defaults.
    val elevation = ButtonDefaults.buttonElevation(
        pressedElevation = 4.dp,
        focusedElevation = 2.dp
    )

    Button(
        modifier = modifier,
        onClick = onClick,
        enabled = enabled,
        shape = shape,
        colors = colors,
        elevation = elevation,
        contentPadding = contentPadding
    ) {
        // Content order is leading icon, label, then trailing icon. Either slot is skipped when
        // null.
        leadingIcon?.let {
            it()
        }
        // This builds a new TextStyle instead of copying LocalTextStyle, so only fontSize and
        // fontWeight are set. A null fontWeight leaves the weight unspecified rather than
        // inherited.
        Text(
            text = if (allCaps) text.uppercase() else text,
            style = TextStyle(
                fontSize = fontSize,
                fontWeight = fontWeight
            )
        )
        trailingIcon?.let {
            it()
        }
    }
}

@Composable
fun textButton(
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    contentColor: Color = Color.Black,
    disabledContentColor: Color = Color.Gray,
    allCaps: Boolean = false,
    text: String,
    onClick: () -> Unit,
    textDecoration: TextDecoration? = null,
    fontSize: TextUnit = TextUnit.Unspecified,
    disableBold: Boolean = false
) {
    // Only content colors are set, so the container keeps the text button's default transparent
    // background.
    val colors = ButtonDefaults.textButtonColors(
        contentColor = contentColor,
        disabledContentColor = disabledContentColor,
    )

    TextButton(
        modifier = modifier,
        onClick = onClick,
        enabled = enabled,
        colors = colors,
    ) {
        // The default fontSize of Unspecified lets the inherited style's size apply. Setting
        // disableBold passes a null weight to copy, which clears the weight instead of keeping
        // FontWeight.a().
        Text(
            text = if (allCaps) text.uppercase() else text,
            fontSize = fontSize,
            textDecoration = textDecoration,
            style = LocalTextStyle.current.copy(
                fontWeight = if (disableBold) null else FontWeight.Bold
            )
        )
    }
}

@Composable
fun Button(
    modifier: Modifier = Modifier,
    textSize: TextUnit,
    title: String,
    onClickListener: () -> Unit,
    cornerRadius: Dp,
    actionBackgroundColor: Color
) = primaryButton(modifier = modifier, containerColor = actionBackgroundColor, cornerRadius = cornerRadius, fontSize = textSize, text = title, onClick = onClickListener)

@Composable
fun Button(text: String, onClick: () -> Unit, backgroundColor: Color, modifier: Modifier = Modifier) =
    primaryButton(modifier = modifier, containerColor = backgroundColor, text = text, onClick = onClick)

@Composable
fun FilledDarkButton(modifier: Modifier = Modifier, cornerRadius: Dp, textColor: Color, backgroundColor: Color, title: String, onClick: () -> Unit) =
    primaryButton(modifier = modifier, contentColor = textColor, containerColor = backgroundColor, cornerRadius = cornerRadius, text = title, onClick = onClick)
