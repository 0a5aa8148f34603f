package cz.talsator.monitoring.ui.aiAssistant

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.domain.RegisterAnonymousUseCase
import backendstub.BackendStub
import cz.talsator.monitoring.App
import cz.talsator.monitoring.R
import cz.talsator.monitoring.Screens
import cz.talsator.monitoring.TestKeyStore
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.AfterClass
import org.junit.BeforeClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

/** Job 126 on the real program: a question typed in the chat reaches v1/open_ai/chat and the answer appears in the list. */
@RunWith(RobolectricTestRunner::class)
@Config(application = App::class)
class AiAssistantActivityTest {
    @After
    fun stop() = stopKoin()

    @Test
    fun questionIsAnsweredInTheChatList() {
        runBlocking { GlobalContext.get().get<RegisterAnonymousUseCase>().execute() }
        val activity = Screens.launch(Intent(RuntimeEnvironment.getApplication(), AiAssistantActivity::class.java))
        val list = activity.findViewById<RecyclerView>(R.id.listRecyclerView)!!
        val before = list.adapter!!.itemCount
        activity.findViewById<EditText>(R.id.inputEditText)!!.setText("How long should a baby sleep?")
        activity.findViewById<View>(R.id.addImageButton)!!.performClick()
        for (i in 0 until 50) {
            ShadowLooper.idleMainLooper()
            if (list.adapter!!.itemCount == before + 2) break
            Thread.sleep(100)
        }
        assertEquals(before + 2, list.adapter!!.itemCount)
        val answer = texts(list, before + 1)
        assertTrue(answer, answer.contains("steady bedtime routine"))
        assertTrue(texts(list, before).contains("How long should a baby sleep?"))
    }

    private fun texts(list: RecyclerView, position: Int): String {
        val adapter = list.adapter!!
        val holder = adapter.createViewHolder(list, adapter.getItemViewType(position))
        adapter.bindViewHolder(holder, position)
        fun collect(v: View): List<String> = when (v) {
            is TextView -> listOf(v.text.toString())
            is ViewGroup -> (0 until v.childCount).flatMap { collect(v.getChildAt(it)) }
            else -> emptyList()
        }
        return collect(holder.itemView).joinToString(" ")
    }

    companion object {
        private var backend: BackendStub? = null

        @BeforeClass
        @JvmStatic
        fun startBackend() {
            TestKeyStore.install() // the program's use cases run before the first screen
            backend = Screens.startBackend()
        }

        @AfterClass
        @JvmStatic
        fun stopBackend() {
            backend?.stop()
        }
    }
}
