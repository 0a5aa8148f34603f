package cz.talsator.monitoring.ui.ipCamera

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.domain.GetAllCamerasUseCase
import app.domain.RegisterAnonymousUseCase
import app.domain.RegisterCameraUseCase
import cz.talsator.monitoring.App
import cz.talsator.monitoring.R
import cz.talsator.monitoring.Screens
import cz.talsator.monitoring.TestKeyStore
import cz.talsator.monitoring.core.repositories.user.UserRepository
import cz.talsator.monitoring.device.models.GenericCamera
import camerastub.OnvifCameraStub
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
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
import org.robolectric.shadows.ShadowDialog

/**
 * The screens of the real program (App, its Koin modules, the backend stand-in): IpCameraActivity lists
 * the group's cameras, its add flow searches the LAN and registers a camera typed in by hand, and a camera is edited.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = App::class)
class IpCameraScreensTest {
    private lateinit var camera: OnvifCameraStub

    @Before
    fun start() {
        camera = OnvifCameraStub().start()
        TestKeyStore.install() // the program's encrypted preferences
        runBlocking { GlobalContext.get().get<RegisterAnonymousUseCase>().execute().getOrThrow() }
    }

    @After
    fun stop() {
        camera.stop()
        stopKoin()
    }

    private fun addCamera(title: String, host: String) = runBlocking {
        GlobalContext.get().get<RegisterCameraUseCase>().execute(
            GenericCamera(hostname = host, port = "80", username = "admin", password = "secret", title = title)
        ).getOrThrow()
    }

    private fun open(type: CameraScreenType): FragmentActivity = Screens.launch(
        Intent(RuntimeEnvironment.getApplication(), IpCameraActivity::class.java).putExtras(IpCameraActivity.createArguments(type))
    ) as FragmentActivity

    private inline fun <reified V : View> FragmentActivity.v(id: Int): V = findViewById<V>(id)!!

    private fun FragmentActivity.shown() = supportFragmentManager.fragments.last().javaClass.simpleName

    private fun until(timeoutMs: Long = 25000, pass: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (!pass()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20)
        }
    }

    private fun RecyclerView.texts() = (0 until childCount).flatMap { i ->
        listOf(R.id.camera_name, R.id.ip_address).map { getChildAt(i).findViewById<TextView>(it)!!.text.toString() }
    }

    /** This account's cameras on the backend (title to address). */
    private fun cameras(): List<Pair<String, String>> {
        val group = runBlocking { GlobalContext.get().get<UserRepository>().getUserId().getOrThrow() }
        return backend.records("cameras").filter { it["_group"].asString == group }.map { it["title"].asString to it["ipAddress"].asString }
    }

    @Test
    fun theListShowsTheGroupsCameras() {
        addCamera("Hall", "127.0.0.9")
        val activity = open(CameraScreenType.CAMERA_LIST)
        until { activity.v<TextView>(R.id.cameras_count).text == "Camera list 1" }
        Screens.onScreen(activity, R.id.cameras_count) // the count heads the list
        assertEquals("IpCameraListFragment", activity.shown())
        val list = activity.v<RecyclerView>(R.id.camera_list)
        until { list.childCount == 1 }
        assertEquals(listOf("Hall", "127.0.0.9"), list.texts())
    }

    @Test
    fun addFlowFindsTheCameraThenRegistersOneTypedIn() {
        val activity = open(CameraScreenType.CAMERA_LIST)
        activity.v<TextView>(R.id.add_camera).performClick()
        until { activity.shown() == "IpCameraAddingOptionsFragment" }
        val found = activity.v<RecyclerView>(R.id.network_search_recycler)
        until { found.childCount == 1 }
        assertEquals(listOf("nursery-cam", "127.0.0.1"), found.texts())

        activity.v<View>(R.id.manual_add_onvif).performClick()
        until { activity.shown() == "OnvifCameraDetailFragment" }
        mapOf(R.id.input_camera_name to "Crib", R.id.input_ip_address to "127.0.0.1", R.id.input_port to "80",
            R.id.input_username to "admin", R.id.input_password to "secret")
            .forEach { (id, text) -> activity.v<EditText>(id).setText(text) }
        activity.v<TextView>(R.id.save_changes).performClick()
        until { cameras().isNotEmpty() }
        assertEquals(listOf("Crib" to "127.0.0.1"), cameras())
    }

    @Test
    fun homeOpensACameraToEditThenDeleteIt() {
        addCamera("Old", "127.0.0.1")
        val stored = runBlocking { GlobalContext.get().get<GetAllCamerasUseCase>().execute(true).getOrThrow() }.single()
        // What Home's camera edit (openCameraDetails) starts.
        fun openDetail() = Screens.launch(Intent(RuntimeEnvironment.getApplication(), IpCameraActivity::class.java)
            .putExtras(IpCameraActivity.createArguments(CameraScreenType.ONVIF_CAMERA_DETAIL, stored, true, true))) as FragmentActivity

        val edit = openDetail()
        edit.v<EditText>(R.id.input_camera_name).setText("Crib")
        edit.v<TextView>(R.id.save_changes).performClick()
        until { edit.isFinishing }
        assertEquals(listOf("Crib" to "127.0.0.1"), cameras())

        val delete = openDetail()
        shadowOf(delete).clickMenuItem(R.id.action_delete)
        Screens.settle(1)
        val dialog = ShadowDialog.getLatestDialog()
        Screens.click(dialog.window!!.decorView, "Delete")
        until { cameras().isEmpty() }
    }

    companion object {
        @JvmField @ClassRule
        val backend = Screens.Backend()
    }
}
