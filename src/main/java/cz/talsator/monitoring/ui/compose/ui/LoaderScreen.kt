/*
 * Fills the available space and shows an indeterminate circular progress indicator in its middle.
 */
package cz.talsator.monitoring.ui.compose.ui

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.constraintlayout.compose.ConstraintLayout

@Composable
fun LoaderScreen() {
    ConstraintLayout(
        modifier = Modifier.fillMaxSize()
    ) {
        val loader = createRef()

        CircularProgressIndicator(
            modifier = Modifier
                .constrainAs(loader) {
                    // Constrains all four sides to the parent, which centers the indicator both
                    // ways.
                    centerTo(parent)
                }
        )
    }
}
