/*
 * Holds four top-level composable lambdas. Each one draws a single string resource as Text or a
 * single drawable as Image, so it can be passed wherever a @Composable () -> Unit slot is
 * expected.
 */
package cz.talsator.monitoring.ui.main.fragments.home.content

import androidx.compose.foundation.Image
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import cz.talsator.monitoring.R

internal val textLambda1 = @Composable {
            Text(stringResource(R.string.lbl_sensitivity_auto))
        }

/**
 * The contentDescription is null, so accessibility services treat the image as decorative and
 * announce nothing for it.
 */
internal val imageLambda1 = @Composable {
                Image(
                    painter = painterResource(id = R.drawable.img_settings_button),
                    contentDescription = null
                )
            }

internal val textLambda2 = @Composable {
            Text(stringResource(R.string.lbl_availability_preset_1))
        }

internal val imageLambda2 = @Composable {
                Image(painter = painterResource(id = R.drawable.img_availability_preset_1), contentDescription = null)
            }
