package cz.talsator.monitoring.ui.main.fragments.records

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.room.Room
import app.domain.LoadLocalPhotosUseCase
import app.domain.LoadLocalVideosUseCase
import androidx.compose.ui.semantics.getOrNull
import com.google.gson.JsonParser
import cz.talsator.monitoring.App
import cz.talsator.monitoring.R
import cz.talsator.monitoring.Screens
import cz.talsator.monitoring.SignedInUser
import cz.talsator.monitoring.Screens.find
import cz.talsator.monitoring.Screens.tap
import cz.talsator.monitoring.Screens.texts
import cz.talsator.monitoring.TestWiring
import cz.talsator.monitoring.core.repositories.user.UserRepository
import cz.talsator.monitoring.device.database.DatabaseImpl
import cz.talsator.monitoring.device.storage.MonitoringStorage
import cz.talsator.monitoring.ui.main.MainActivity
import cz.talsator.monitoring.ui.settings.AppSettingsActivity
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * On the real program (App, its Koin modules, the backend stand-in): an account with one child and one
 * uploaded clip; the Records screen opens as AppSettingsActivity (RECORDS) shows it, and MainActivity as the program
 * opens it (from the launcher, or from the "video uploaded" push).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = App::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class RecordsJobsTest {

    private val http = OkHttpClient()
    private lateinit var token: String
    private lateinit var subject: String
    private lateinit var clip: String
    private lateinit var clipUrl: String

    private fun call(method: String, path: String, body: String?) = backend.call(method, path, body, token)

    /** The program's own account (onboarding done, anonymous user); another device of the group uploads one clip. */
    @Before
    fun account() {
        val koin = GlobalContext.get()
        SignedInUser.register()
        token = koin.get<MonitoringStorage>().getAccessToken()!!
        val group = runBlocking { koin.get<UserRepository>().getUserId().getOrThrow() }
        subject = JsonParser.parseString(call("POST", "v1/groups/$group/subjects", "{\"name\":\"Anna\",\"avatarType\":\"DEFAULT_1\"}")).asJsonObject.get("uuid").asString
        val upload = JsonParser.parseString(call("POST", "v1/subject/$subject/video", "{\"videos\":[\"clip1.mp4\"]}")).asJsonArray[0].asJsonObject
        clip = upload.get("objectUuid").asString
        clipUrl = upload.get("url").asString
        http.newCall(Request.Builder().url(clipUrl).put("mp4".toRequestBody()).build()).execute().close()
    }

    private fun openRecords(): AppCompatActivity = Screens.launch(
        Intent(RuntimeEnvironment.getApplication(), AppSettingsActivity::class.java)
            .putExtras(AppSettingsActivity.createArguments(AppSettingsActivity.SettingsType.RECORDS))
    ).also { a -> Screens.until { "Anna" in texts(a) } } as AppCompatActivity // the children come from the backend

    private fun openAnna(): AppCompatActivity = openRecords().also { tap(it, "Anna"); clipShown(it) }

    /** Waits for the child's clip from the backend. */
    private fun clipShown(activity: AppCompatActivity) = Screens.until { texts(activity).any { it.startsWith("Playback hour left days") } }

    @After
    fun tearDown() = stopKoin()

    @Test
    fun childrenWithCountsThenTheWeekOfClips() {
        val activity = openRecords()
        assertTrue(texts(activity).toString(), texts(activity).contains("Anna"))
        assertTrue(texts(activity).toString(), texts(activity).contains("Records it will be: 1")) // the child's row counts its clip
        tap(activity, "Anna")
        clipShown(activity)
        val shown = texts(activity)
        println("Records of Anna: $shown")
        // The week strip (seven days) and the uploaded clip with its removal countdown.
        assertTrue(shown.toString(), shown.any { it.startsWith("Playback hour left days") })
        assertEquals(7, Screens.nodes(activity.window.decorView).count { n -> n.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text.length <= 3 && it.text.matches(Regex("[A-Za-z]+\\.?")) } })
    }

    @Test
    fun tappingAClipHandsItsUrlToThePlayer() {
        val activity = openAnna()
        tap(activity, "Playback hour left days")
        val vm = activity.supportFragmentManager.fragments.filterIsInstance<RecordsFragment>().first()
            .let { f -> f.javaClass.getDeclaredField("viewModel\$delegate").apply { isAccessible = true }.get(f) as Lazy<*> }.value as RecordsVM
        assertEquals(clip, vm.playbackStatus.value?.uuid)
        // The player view is in the screen (ExoPlayer's decoding does not run under Robolectric).
        assertTrue(find(activity.window.decorView) { it is androidx.media3.ui.PlayerView } != null)
    }

    @Test
    fun sharingAClipDownloadsItThroughFfmpegAndOpensTheShareSheet() {
        // The clip as a real video (the recording phone's side, made here with ffmpeg), stored at its upload URL.
        val made = File(RuntimeEnvironment.getApplication().cacheDir, "made.mp4")
        TestWiring.clip(made)
        http.newCall(Request.Builder().url(clipUrl).put(made.readBytes().toRequestBody()).build()).execute().close()
        val activity = openAnna()
        tap(activity, "Share")
        var chooser: Intent? = null
        Screens.until { generateSequence { Screens.nextStarted() }.firstOrNull { it.action == Intent.ACTION_CHOOSER }?.also { chooser = it } != null }
        val send = chooser!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND to "video/mp4", send.action to send.type)
        val uri = send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        val file = File(activity.filesDir, "temp").listFiles()!!.single()
        assertEquals("content" to file.name, uri.scheme to uri.lastPathSegment)
        assertEquals("ftyp", String(file.readBytes(), 4, 4)) // the downloaded clip, remuxed to an mp4
    }

    @Test
    fun deleteAfterConfirmationRemovesTheClipOnTheBackend() {
        val activity = openAnna()
        tap(activity, "All delete")
        val dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog()
        Screens.click(dialog.window!!.decorView, "All delete")
        shadowOf(Looper.getMainLooper()).idle()
        Screens.until { call("GET", "v1/subject/video/count", null).contains("\"videoCount\":0") }
        Screens.until { texts(activity).none { it.startsWith("Playback hour left days") } }
    }

    @Test
    fun theRecordsTabShowsANewVideoDot() {
        // The screen Splash opens for a paired user.
        val main = Screens.launch(Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java))
        val records = main.findViewById<ViewGroup>(R.id.mRecordsPage)!!
        Screens.until { records.findViewById<View>(R.id.badgeIndicator)?.isShown == true } // once the backend said a clip is new
    }

    /** A paid user taps Records on Main's bar: Records opens and the bar marks it. */
    @Test
    fun aPaidUserTappingTheRecordsTabSeesItSelected() {
        backend.setPaid(runBlocking { GlobalContext.get().get<UserRepository>().getUser(false).getOrThrow().email }, true)
        val main = Screens.launch(Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java))
        val records = main.findViewById<ViewGroup>(R.id.mRecordsPage)!!
        Screens.until { records.findViewById<View>(R.id.taggedIcon)?.visibility == View.GONE } // the paid state came from the backend
        Screens.touch(records)
        Screens.settle(1)
        assertEquals(R.id.mRecordsPage, main.findViewById<com.google.android.material.navigation.NavigationBarView>(R.id.navigation)!!.selectedItemId)
    }

    @Test
    fun aPushedClipOpensOnItsChildAndClip() {
        // The intent UserFirebaseMessagingService builds for a "video uploaded" push.
        val activity = Screens.launch(MainActivity.createIntent(RuntimeEnvironment.getApplication(), subject, clip)) as AppCompatActivity
        clipShown(activity)
        assertTrue(find(activity.window.decorView) { it is androidx.media3.ui.PlayerView } != null)
    }

    @Test
    fun theClipAndPhotoAnEarlierVersionKeptAreClearedWhenRecordsOpens() {
        // Rows and files an earlier version left in app_logs_db (nothing in this version writes local_video/local_photo).
        val app = RuntimeEnvironment.getApplication()
        val thumbnail = File(app.filesDir, "clip.jpg").apply { writeText("jpeg") }
        val photo = File(app.filesDir, "snapshot.jpeg").apply { writeText("jpeg") }
        val koin = GlobalContext.get()
        fun local() = runBlocking(Dispatchers.IO) { // Room refuses the main thread
            koin.get<LoadLocalVideosUseCase>().execute().getOrThrow().map { it.title } +
                koin.get<LoadLocalPhotosUseCase>().execute().getOrThrow().map { it.title }
        }
        runBlocking(Dispatchers.IO) {
            val db = Room.databaseBuilder(app, DatabaseImpl.AppLogDatabase::class.java, "app_logs_db").build()
            db.openHelper.writableDatabase.execSQL("INSERT INTO local_video VALUES (?,?,?,?,?,?,?)", arrayOf(1L, "clip", subject, "clip.mp4", thumbnail.path, null, 2000L))
            db.openHelper.writableDatabase.execSQL("INSERT INTO local_photo VALUES (?,?,?,?)", arrayOf(2L, "snapshot", subject, photo.path))
            db.close()
        }
        assertEquals(listOf("clip", "snapshot"), local())
        openRecords()
        Screens.until { local().isEmpty() && !thumbnail.exists() && !photo.exists() }
    }

    companion object {
        @JvmField @ClassRule
        val backend = Screens.Backend()
    }
}
