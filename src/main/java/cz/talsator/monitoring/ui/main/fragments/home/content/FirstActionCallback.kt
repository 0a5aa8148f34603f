/*
 * Wraps onFirstAction as a no-argument callback that fetches the action afresh on every invocation
 * and runs it.
 */
package cz.talsator.monitoring.ui.main.fragments.home.content

import cz.talsator.monitoring.ui.main.fragments.home.content.model.HomeMainActions

internal class FirstActionCallback(private val actions: HomeMainActions) : Function0<Unit> {
    override fun invoke() {
        actions.onFirstAction().invoke()
    }
}
