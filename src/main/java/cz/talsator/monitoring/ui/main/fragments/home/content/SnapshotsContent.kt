package cz.talsator.monitoring.ui.main.fragments.home.content

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import cz.talsator.monitoring.R

/**
 * stringResource resolves against the current configuration, so the label follows locale changes
 * on recomposition.
 */
internal val snapshotsTextLambda1 = @Composable {
                        Text(stringResource(R.string.lbl_snapshots))
                    }

internal val snapshotsTextLambda2 = @Composable {
                    Text(stringResource(R.string.ic_config))
                }
