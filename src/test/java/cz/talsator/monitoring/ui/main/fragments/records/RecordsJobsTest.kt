package cz.talsator.monitoring.ui.main.fragments.records

import android.app.Application
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import api.SubjectApi
import app.domain.ClearLocalVideosAndPhotosUseCase
import app.domain.DeleteRemoteVideoUseCase
import app.domain.DownloadVideoForSharingUseCase
import app.domain.GenerateEncodedVideoThumbnailUseCase
import app.domain.GetDeviceFileUseCase
import app.domain.GetRemoteVideosUseCase
import app.domain.GetSubjectAuthUseCase
import app.domain.GetSubjectVideoCountUseCase
import app.domain.GetSubjectsWithStateUseCase
import app.domain.LoadLocalPhotosUseCase
import app.domain.LoadLocalVideosUseCase
import app.domain.LoadRemoteDBVideosUseCase
import app.network.MonitoringApi
import backendstub.BackendStub
import com.google.gson.Gson
import com.google.gson.JsonParser
import cz.talsator.monitoring.Screens
import cz.talsator.monitoring.core.repositories.subject.SubjectRepositoryImpl
import cz.talsator.monitoring.core.repositories.user.UserRepository
import cz.talsator.monitoring.core.repositories.videoRepository.VideoRepository
import cz.talsator.monitoring.network.models.SubjectVideoCount
import cz.talsator.monitoring.network.models.SubjectVideoDatesRequest
import cz.talsator.monitoring.network.models.SubjectVideoUuidsRequest
import cz.talsator.monitoring.ui.ipCamera.notBuilt
import java.io.File
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Jobs 85-88: the Records screen on a BackendStub account with one child and one uploaded clip. The remote calls
 * the screen makes go through SubjectRepositoryImpl to the stub's video routes (MonitoringApi's implementation is
 * not in the build yet, so its four video members are filled in here with the app's Retrofit SubjectApi).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class RecordsJobsTest {

    private val backend: BackendStub = Screens.startBackend()
    private val http = OkHttpClient()
    private val account = JsonParser.parseString(call("POST", "v1/users/register/free", "{\"email\":\"rec@example.com\",\"password\":\"pw123456\"}")).asJsonObject
    private val bearer = "Bearer " + account.getAsJsonObject("token").get("accessToken").asString
    private val group = account.get("groupUUID").asString
    private val subject = JsonParser.parseString(call("POST", "v1/groups/$group/subjects", "{\"name\":\"Anna\",\"avatarType\":\"DEFAULT_1\"}")).asJsonObject.get("uuid").asString
    private val clip = JsonParser.parseString(call("POST", "v1/subject/$subject/video", "{\"videos\":[\"clip1.mp4\"]}")).asJsonArray[0].asJsonObject.get("objectUuid").asString

    private val subjects = Retrofit.Builder().baseUrl(backend.baseUrl()).addConverterFactory(GsonConverterFactory.create()).build().create(SubjectApi::class.java)
    private val api = object : MonitoringApi by notBuilt() {
        override suspend fun getVideoCounts() = runCatching { subjects.getVideoCounts(bearer).map { SubjectVideoCount(it.subjectResponseDto.uuid, it.subjectResponseDto.name, it.videoCount) } }
        override suspend fun getVideoDates(subjectUuid: String, from: String, to: String) = runCatching { subjects.getSubjectVideoDates(bearer, SubjectVideoDatesRequest(from, to, subjectUuid)).videoDates }
        override suspend fun getContent(subjectUuid: String, objectUuid: String) = runCatching { subjects.getSubjectVideo(bearer, subjectUuid, objectUuid) }
        override suspend fun deleteObjects(objectUuids: List<String>) = runCatching { subjects.deleteSubjectVideos(bearer, SubjectVideoUuidsRequest(objectUuids)); Unit }
    }
    private val users = object : UserRepository by notBuilt() {
        override suspend fun getUserId() = Result.failure<String>(IllegalStateException("no stored user"))
    }
    /** VideoRepositoryImpl is not in the build (its encoders are missing): the download writes the clip's bytes. */
    private val videos = object : VideoRepository by notBuilt() {
        override suspend fun createTempVideoFile(timestamp: Long) = Result.success(File(RuntimeEnvironment.getApplication().filesDir, "temp-$timestamp.mp4"))
        override suspend fun downloadVideo(url: String, file: File) = runCatching { file.writeText(url); Unit }
    }

    private fun call(method: String, path: String, body: String?): String {
        val request = Request.Builder().url(backend.baseUrl() + path)
            .method(method, body?.toRequestBody("application/json".toMediaType()))
        request.header("X-API-Key", "test")
        if (path != "v1/users/register/free") request.header("Authorization", bearer)
        return http.newCall(request.build()).execute().use { it.body!!.string() }
    }

    private fun openRecords(fragment: RecordsFragment = RecordsFragment.newInstance(false)): AppCompatActivity {
        val repo = SubjectRepositoryImpl(notBuilt(), api, notBuilt(), Gson(), "Child")
        stopKoin()
        startKoin {
            androidContext(RuntimeEnvironment.getApplication())
            modules(module {
                viewModel {
                    RecordsVM(
                        GetSubjectVideoCountUseCase(repo), GetRemoteVideosUseCase(repo), GetDeviceFileUseCase(notBuilt()),
                        DeleteRemoteVideoUseCase(repo), DownloadVideoForSharingUseCase(videos), LoadRemoteDBVideosUseCase(videos),
                        LoadLocalVideosUseCase(videos), LoadLocalPhotosUseCase(videos), GenerateEncodedVideoThumbnailUseCase(videos, notBuilt()),
                        GetSubjectsWithStateUseCase(users, repo, notBuilt()), GetSubjectAuthUseCase(repo),
                        ClearLocalVideosAndPhotosUseCase(videos), RuntimeEnvironment.getApplication()
                    )
                }
            })
        }
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        activity.setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar)
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        Screens.settle(2)
        return activity
    }

    private fun nodes(activity: AppCompatActivity): List<SemanticsNode> {
        val out = mutableListOf<SemanticsNode>()
        fun collect(node: SemanticsNode) { out += node; node.children.forEach(::collect) }
        fun walk(view: View) {
            if (view is RootForTest) collect(view.semanticsOwner.unmergedRootSemanticsNode)
            if (view is ViewGroup) for (i in 0 until view.childCount) walk(view.getChildAt(i))
        }
        walk(activity.window.decorView)
        return out
    }

    private fun texts(activity: AppCompatActivity) = nodes(activity).flatMap { n -> n.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } }

    /** Taps the clickable element holding [text], as a finger would. */
    private fun tap(activity: AppCompatActivity, text: String, index: Int = 0) {
        var node: SemanticsNode? = nodes(activity).filter { n -> n.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text.contains(text) } }[index]
        while (node != null && node.config.getOrNull(SemanticsActions.OnClick) == null) node = node.parent
        node!!.config[SemanticsActions.OnClick].action!!.invoke()
        Screens.settle(2)
    }

    private fun openAnna(): AppCompatActivity = openRecords().also { tap(it, "Anna") }

    @After
    fun tearDown() {
        stopKoin()
        backend.stop()
    }

    @Test
    fun job85_childrenWithCountsThenTheWeekOfClips() {
        val activity = openRecords()
        assertTrue(texts(activity).toString(), texts(activity).contains("Anna"))
        tap(activity, "Anna")
        val shown = texts(activity)
        println("Records of Anna: $shown")
        // The week strip (seven days) and the uploaded clip with its removal countdown.
        assertTrue(shown.toString(), shown.any { it.startsWith("Playback hour left days") })
        assertEquals(7, nodes(activity).count { n -> n.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text.length <= 3 && it.text.matches(Regex("[A-Za-z]+\\.?")) } })
    }

    @Test
    fun job86_tappingAClipHandsItsUrlToThePlayer() {
        val activity = openAnna()
        tap(activity, "Playback hour left days")
        val vm = activity.supportFragmentManager.fragments.filterIsInstance<RecordsFragment>().first()
            .let { f -> f.javaClass.getDeclaredField("viewModel\$delegate").apply { isAccessible = true }.get(f) as Lazy<*> }.value as RecordsVM
        assertEquals(clip, vm.playbackStatus.value?.uuid)
        // The player view is in the screen (ExoPlayer's decoding does not run under Robolectric).
        assertTrue(findView(activity.window.decorView) { it is androidx.media3.ui.PlayerView })
    }

    @Test
    fun job87_shareSendsTheDownloadedMp4() {
        val activity = openAnna()
        tap(activity, "Share")
        val chooser = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("video/mp4", send.type)
    }

    @Test
    fun job88_deleteAfterConfirmationRemovesTheClipOnTheBackend() {
        val activity = openAnna()
        tap(activity, "All delete")
        val dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog()
        var confirm: View? = null
        findView(dialog.window!!.decorView) { (it as? android.widget.TextView)?.text?.toString() == "All delete" && it.isShown.also { _ -> confirm = it } }
        confirm!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        Screens.settle(2)
        assertTrue(call("GET", "v1/subject/video/count", null).contains("\"videoCount\":0"))
        assertTrue(texts(activity).none { it.startsWith("Playback hour left days") })
    }

    @Test
    fun job90_aPushedClipOpensOnItsChildAndClip() {
        // The arguments MainActivity.createRecordsBundle(subject, video) hands the Records tab.
        val activity = openRecords(RecordsFragment().apply { arguments = androidx.core.os.bundleOf("subject_uuid" to subject, "video_uuid" to clip) })
        assertTrue(texts(activity).any { it.startsWith("Playback hour left days") })
        assertTrue(findView(activity.window.decorView) { it is androidx.media3.ui.PlayerView })
    }

    private fun findView(view: View, test: (View) -> Boolean): Boolean =
        test(view) || (view is ViewGroup && (0 until view.childCount).any { findView(view.getChildAt(it), test) })
}
