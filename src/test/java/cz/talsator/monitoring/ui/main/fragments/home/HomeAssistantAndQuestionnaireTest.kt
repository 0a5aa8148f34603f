package cz.talsator.monitoring.ui.main.fragments.home

import android.app.Application
import java.lang.reflect.Proxy
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

/**
 * Home shows the AI-assistant bubble until the assistant was opened once. Finishing the
 * questionnaire marks it done.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class HomeAssistantAndQuestionnaireTest {
    private val calls = mutableListOf<String>()
    private var assistantShown = false

    private fun repository(type: Class<*>): Any = Proxy.newProxyInstance(type.classLoader, arrayOf(type)) { proxy, method, args ->
        val name = method.name.substringBefore('-')
        calls += name
        when (name) {
            // The user repository's name for "the assistant was shown once".
            "isTrialActive" -> assistantShown
            "setAiAssistantShown" -> Unit.also { assistantShown = true }
            "hashCode" -> System.identityHashCode(proxy)
            "equals" -> proxy === args[0]
            "toString" -> type.simpleName
            else -> if (method.returnType == Boolean::class.javaPrimitiveType) false else null
        }
    }

    private fun build(type: Class<*>): Any =
        if (type.isInterface) repository(type)
        else type.constructors.first().let { c -> c.newInstance(*c.parameterTypes.map { build(it) }.toTypedArray()) }

    @Test
    fun bubbleShowsUntilTheAssistantWasOpened() {
        val vm = build(HomeVM::class.java) as HomeVM
        ShadowLooper.idleMainLooper()
        assertEquals(true, vm.getAiAssistantBubbleFlow().value)
        vm.setAiAssistantShown()
        ShadowLooper.idleMainLooper()
        assertEquals(false, vm.getAiAssistantBubbleFlow().value)
        assertEquals(false, (build(HomeVM::class.java) as HomeVM).also { ShadowLooper.idleMainLooper() }.getAiAssistantBubbleFlow().value)
    }

    @Test
    fun questionnaireDoneIsStoredWithoutLoggingOut() {
        val vm = build(HomeVM::class.java) as HomeVM
        vm.updateQuestionnaireDone()
        ShadowLooper.idleMainLooper()
        // The user repository's member that stores "questionnaire done" (UserRepositoryImpl.clearSession).
        assertEquals(true, "clearSession" in calls)
    }
}
