/*
 * Works like FirstActionCallback but for onSecondAction: each call obtains the returned action and
 * runs it.
 */
package cz.talsator.monitoring.ui.main.fragments.home.content

import cz.talsator.monitoring.ui.main.fragments.home.content.model.HomeMainActions

internal class SecondActionCallback(private val actions: HomeMainActions) : kotlin.jvm.functions.Function0<Unit> {
    override fun invoke() {
        actions.onSecondAction().invoke()
    }
}
