/*
 * Adapts HomeMainActions.parentClicked into a no-argument function that calls it once per
 * invocation.
 */
package cz.talsator.monitoring.ui.main.fragments.home.content

import cz.talsator.monitoring.ui.main.fragments.home.content.model.HomeMainActions

internal class OpenActionInvoker(
    private val actions: HomeMainActions,
) : () -> Unit {
    override fun invoke() {
        actions.parentClicked()
    }
}
