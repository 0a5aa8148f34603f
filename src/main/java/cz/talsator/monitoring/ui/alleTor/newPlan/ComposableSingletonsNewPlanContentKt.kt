/*
 * Holds two composable lambdas as single shared instances: a back-arrow icon described by the back
 * string resource, and a text shown from a string resource.
 */
package cz.talsator.monitoring.ui.alleTor.newPlan

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import cz.talsator.monitoring.R

internal object ComposableSingletonsNewPlanContentKt {
    val backIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.AutoMirrored.Filled.ArrowBack,
            contentDescription = stringResource(id = R.string.back),
        )
    }

    /**
     * The string is looked up by a raw integer id, so it only shows the intended text while that
     * id matches the app's generated resources.
     */
    val newPlanText: @Composable () -> Unit = {
        Text(stringResource(id = 2131953793))
    }
}
