package cz.talsator.monitoring.ui.aiAssistant

import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.domain.AiAssistantCompletionUseCase
import app.network.MonitoringApi
import com.google.gson.JsonParser
import cz.talsator.monitoring.R
import cz.talsator.monitoring.core.repositories.aiAssistant.AiAssistantRepository
import cz.talsator.monitoring.core.repositories.aiAssistant.AiAssistantRepositoryImpl
import cz.talsator.monitoring.network.models.CompletionMessage
import cz.talsator.monitoring.network.models.CompletionRequest
import cz.talsator.monitoring.network.networks.BaseServices
import cz.talsator.monitoring.network.networks.aiAssistant.services.AiAssistantServices
import cz.talsator.monitoring.ui.ExtrasTestApp
import cz.talsator.monitoring.ui.ipCamera.notBuilt
import cz.talsator.monitoring.Screens
import org.junit.After
import org.koin.core.context.stopKoin
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.loadKoinModules
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/** A question typed in the chat reaches v1/open_ai/chat and the answer appears in the list. */
@RunWith(RobolectricTestRunner::class)
@Config(application = ExtrasTestApp::class)
class AiAssistantActivityTest {
    @get:Rule val backend = Screens.Backend()

    @After
    fun stop() = stopKoin()

    @Test
    fun questionIsAnsweredInTheChatList() {
        val account = JsonParser.parseString(backend.call("POST", "v1/users/register/free", """{"email":"ai@example.com","password":"pw123456"}""")).asJsonObject
        val token = account.getAsJsonObject("token").get("accessToken").asString
        val service = Retrofit.Builder().baseUrl(backend.baseUrl()).addConverterFactory(GsonConverterFactory.create())
            .build().create(AiAssistantServices::class.java)
        // The program's MonitoringApi is not in the build yet: only the chat call, through the real service.
        val network = object : MonitoringApi by notBuilt() {
            override suspend fun sendCompletionMessages(messages: List<CompletionMessage>) =
                runCatching { service.sendChatCompletion(BaseServices.bearer(token), CompletionRequest(messages)) }
        }
        loadKoinModules(module {
            single<AiAssistantRepository> { AiAssistantRepositoryImpl(network) }
            factory { AiAssistantCompletionUseCase(get()) }
            viewModel { AiAssistantActivityVM(get()) }
        })
        val activity = Robolectric.buildActivity(AiAssistantActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.listRecyclerView)!!
        val before = list.adapter!!.itemCount
        // The question and the answer reach the list as insertions, not as changes of items it never had.
        val inserted = mutableListOf<Int>()
        list.adapter!!.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) { inserted.add(positionStart) }
        })
        activity.findViewById<EditText>(R.id.inputEditText)!!.setText("How long should a baby sleep?")
        activity.findViewById<View>(R.id.addImageButton)!!.performClick()
        for (i in 0 until 200) {
            ShadowLooper.idleMainLooper()
            if (list.adapter!!.itemCount == before + 2) break
            Thread.sleep(100)
        }
        assertEquals(before + 2, list.adapter!!.itemCount)
        val answer = texts(list, before + 1)
        assertTrue(answer, answer.contains("steady bedtime routine"))
        assertTrue(texts(list, before).contains("How long should a baby sleep?"))
        assertEquals(listOf(before, before + 1), inserted)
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
}
