/*
 * Two small composables. One is a back-arrow icon that mirrors for right-to-left layouts and takes
 * its content description from a string resource. The other is a Text that shows nothing.
 */
package cz.talsator.monitoring.ui.pairing.fragments.producer

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import cz.gartelix.lois.R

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
