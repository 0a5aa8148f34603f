package cz.talsator.monitoring.ui.compose.sale

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.theme.Spacing

/**
 * One subscription period to pick on a sale screen: name, price, price per day and an optional discount line.
 * The selected option is outlined in backgroundColor; a tap reports the choice.
 */
@Composable
fun SaleSubscriptionOption(
    title: String,
    price: String,
    dayPrice: String,
    discountDescription: String?,
    isSelected: Boolean,
    modifier: Modifier = Modifier,
    backgroundColor: Color,
    onSelectSubscription: () -> Unit,
) {
    val shape = RoundedCornerShape(Spacing.cornerRadius)
    Column(
        modifier = modifier
            .border(BorderStroke(if (isSelected) 2.dp else 1.dp, if (isSelected) backgroundColor else Color.LightGray), shape)
            .clickable(onClick = onSelectSubscription)
            .padding(Spacing.spacing12),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        discountDescription?.let { Text(it, color = backgroundColor, fontSize = 12.sp, fontWeight = FontWeight.Bold) }
        Text(title, fontSize = 14.sp, fontWeight = FontWeight.Bold)
        Text(price, fontSize = 16.sp)
        Text(dayPrice, fontSize = 12.sp, color = Color.Gray)
    }
}
