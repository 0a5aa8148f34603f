package cz.talsator.monitoring.ui.ipCamera

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.domain.GetUserAccountStateUseCase
import app.domain.LogoutPassiveUseCase
import backendstub.BackendStub
import com.google.gson.Gson
import cz.talsator.monitoring.R
import cz.talsator.monitoring.ui.ExtrasTestApp
import cz.talsator.onvif.OnvifCameraStub
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assume.assumeTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.context.GlobalContext
import org.koin.core.context.loadKoinModules
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * Jobs 92-94 on the screens: IpCameraActivity lists the group's cameras, and its add flow searches the LAN and
 * registers a camera typed in by hand. The activity joins the build with the MainActivity screens (its dialogs and
 * FcmVM reach MainActivity), so it is looked up by name and the test is skipped until then.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = ExtrasTestApp::class)
class IpCameraScreensTest {
    private val screen = "cz.talsator.monitoring.ui.ipCamera.IpCameraActivity"
    private lateinit var backend: BackendStub
    private lateinit var camera: OnvifCameraStub

    @Before
    fun start() {
        assumeTrue(runCatching { Class.forName(screen) }.isSuccess)
        backend = BackendStub(0).start()
        camera = OnvifCameraStub().start()
        val w = CameraTestWiring(backend)
        w.call("POST", "v2/cameras", "{\"cameraType\":\"ONVIF\",\"ipAddress\":\"10.0.0.9\",\"port\":\"80\",\"title\":\"Hall\",\"username\":\"u\",\"password\":\"p\"}")
        val fcm = Class.forName("cz.talsator.monitoring.ui.FcmVM")
        loadKoinModules(module { single { Gson() }; viewModel { w.cameraVm() } })
        GlobalContext.get().declare(
            fcm.constructors.single().newInstance(GetUserAccountStateUseCase(notBuilt()), LogoutPassiveUseCase(notBuilt(), notBuilt(), notBuilt(), notBuilt())),
            secondaryTypes = listOf(fcm.kotlin)
        )
    }

    @After
    fun stop() {
        if (::backend.isInitialized) { camera.stop(); backend.stop() }
        stopKoin()
    }

    @Suppress("UNCHECKED_CAST")
    private fun open(type: CameraScreenType): FragmentActivity {
        val intent = Intent().setClassName(RuntimeEnvironment.getApplication(), screen).putExtra("screen_type", type)
        return Robolectric.buildActivity(Class.forName(screen) as Class<Activity>, intent).setup().get() as FragmentActivity
    }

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

    @Test
    fun job92_theListShowsTheGroupsCameras() {
        val activity = open(CameraScreenType.CAMERA_LIST)
        until { activity.v<TextView>(R.id.cameras_count).text == "Camera list 1" }
        assertEquals("IpCameraListFragment", activity.shown())
        val list = activity.v<RecyclerView>(R.id.camera_list)
        until { list.childCount == 1 }
        assertEquals(listOf("Hall", "10.0.0.9"), list.texts())
    }

    @Test
    fun job93_and94_addFlowFindsTheCameraThenRegistersOneTypedIn() {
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
        until { backend.records("cameras").size == 2 }
        assertEquals("Crib" to "127.0.0.1", backend.records("cameras").last().let { it["title"].asString to it["ipAddress"].asString })
    }
}
