/*
 * Wraps a HomeMainActions as a no-argument function that calls aiAssistantClicked once on each
 * invocation.
 */
package cz.talsator.monitoring.ui.main.fragments.home.content

import cz.talsator.monitoring.ui.main.fragments.home.content.model.HomeMainActions

internal class ActionInvoker(
    private val actions: HomeMainActions,
) : () -> Unit {
    override fun invoke() {
        actions.aiAssistantClicked()
    }
}
