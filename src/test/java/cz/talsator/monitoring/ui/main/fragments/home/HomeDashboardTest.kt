package cz.talsator.monitoring.ui.main.fragments.home

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.view.View
import app.domain.AddSubjectSnapshotUseCase
import app.domain.CreateSubjectUseCase
import app.domain.RegisterCameraUseCase
import cz.talsator.monitoring.App
import cz.talsator.monitoring.R
import cz.talsator.monitoring.Screens
import cz.talsator.monitoring.SignedInUser
import cz.talsator.monitoring.device.models.GenericCamera
import cz.talsator.monitoring.device.models.Subject
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowSystemClock
import org.koin.androidx.viewmodel.ext.android.getViewModel
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import cz.talsator.monitoring.core.models.GenericMonitoringSubject
import cz.talsator.monitoring.core.repositories.subject.SubjectRepository
import cz.talsator.monitoring.device.models.SubjectRole
import cz.talsator.monitoring.ui.dialogs.RestoreMonitoringDialog
import cz.talsator.monitoring.ui.dialogs.DeleteSubjectDialog
import cz.talsator.monitoring.ui.monitoring.master.MasterActivity
import cz.talsator.monitoring.ui.subjects.BottomSheetSelectMonitoringSubjectsFragment
import java.io.ByteArrayOutputStream
import java.time.Duration
import ui.main.MainActivityVM
import cz.talsator.monitoring.ui.main.MainActivity
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** Home on the real program (App, Koin, backend stand-in). Home shows the group's children and cameras as the backend holds them. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = App::class)
class HomeDashboardTest {

    @get:Rule val backend = Screens.Backend()

    @Before
    fun account() = SignedInUser.register()

    @After
    fun tearDown() = stopKoin()

    /** The account of [account] plus [more] at the backend; then Main as Splash opens it. */
    private fun startAtHome(more: suspend () -> Unit = {}): MainActivity {
        runBlocking { more() }
        return SignedInUser.openMain()
    }

    /** Anna's tile draws the snapshot her camera phone uploaded (a magenta picture). */
    @Test
    fun homeShowsTheGroupsChildrenAndCameras() {
        val main = startAtHome {
            val koin = GlobalContext.get()
            val anna = koin.get<CreateSubjectUseCase>().execute(Subject(name = "Anna")).getOrThrow()
            val picture = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.MAGENTA) }
            val png = ByteArrayOutputStream().also { picture.compress(Bitmap.CompressFormat.PNG, 100, it) }.toByteArray()
            koin.get<AddSubjectSnapshotUseCase>().execute(AddSubjectSnapshotUseCase.Input(anna.id, png)).getOrThrow() // as SlaveActivityVM.addSnapshot
            // A camera in the group: with only this phone, Home offers pairing instead of the dashboard.
            koin.get<RegisterCameraUseCase>().execute(GenericCamera(title = "Nursery cam", hostname = "127.0.0.7", port = "80"))
        }
        Screens.until { Screens.texts(main).let { "Anna" in it && "Nursery cam" in it } } // Home loads them from the backend
        fun magenta(): Int {
            val root = main.window.decorView
            val shot = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888).also { root.draw(Canvas(it)) }
            return IntArray(shot.width * shot.height).also { shot.getPixels(it, 0, shot.width, 0, 0, shot.width, shot.height) }.count { it == Color.MAGENTA }
        }
        Screens.until { magenta() > 1000 }
        Screens.show(main, 131)
    }

    /** On Home: a child deleted there (DeleteSubjectDialog's "Delete") leaves Home's children. */
    @Test
    fun deletedChildLeavesHome() {
        val main = startAtHome { GlobalContext.get().get<CreateSubjectUseCase>().execute(Subject(name = "Anna")) }
        val vm = main.getViewModel<MainActivityVM>()
        Screens.until { vm.subjectsStateFlow.value.size == 1 }
        val dialog = DeleteSubjectDialog(vm.subjectsStateFlow.value.single(), false) // what the card's "Delete" opens
        dialog.show(main.supportFragmentManager, null)
        Screens.settle(1)
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2))
        dialog.requireDialog().findViewById<View>(R.id.third_button)!!.performClick()
        Screens.until { vm.subjectsStateFlow.value.isEmpty() }
    }

    /** With no other device or camera in the group, Home shows the pairing box, and its phone button opens pairing. */
    @Test
    fun unpairedHomeOffersPairing() {
        val main = startAtHome()
        Screens.until { main.getString(R.string.home_fragment_pair_box_title) in Screens.texts(main) } // once the group's devices came
        Screens.tap(main, main.getString(R.string.home_fragment_pair_phone_button))
        assertEquals("cz.talsator.monitoring.ui.pairing.PairingActivity", Screens.nextStarted()?.component?.className)
    }

    /** A second phone joins the group at the backend: a pairing code made for the group, consumed by the new device. */
    private fun otherPhoneJoins() {
        val group = backend.records("users").single()["groupUUID"].asString
        val code = post("v1/pairing_codes/generate", """{"groupUUID":"$group"}""")["code"].asString
        post("v1/devices", """{"uuid":"phone-2","deviceType":"Pixel 7","name":"Nursery phone","capabilities":"{}"}""")
        post("v1/pairing_codes/consume", """{"code":"$code","deviceUUID":"phone-2"}""")
    }

    private fun post(path: String, json: String): JsonObject = JsonParser.parseString(backend.call("POST", path, json)).asJsonObject

    private fun <T> shown(main: Activity, type: Class<T>): T? =
        (main as FragmentActivity).supportFragmentManager.fragments.filterIsInstance(type).firstOrNull()

    /** Home's parent button with two children: the sheet asks which to watch (Start shows once one is picked); the [picked] ones, tapped in the list, open the viewer (their ids). */
    private fun watchPicked(vararg picked: String): List<String> {
        val main = startAtHome {
            val create = GlobalContext.get().get<CreateSubjectUseCase>()
            create.execute(Subject(name = "Anna")); create.execute(Subject(name = "Ben"))
            otherPhoneJoins()
        }
        val vm = main.getViewModel<MainActivityVM>()
        Screens.until { vm.devicesStateFlow.value.size == 2 && vm.subjectsStateFlow.value.size == 2 } // this phone and the other one; both children
        vm.startMonitoring() // Home's parent button
        fun rows() = shown(main, BottomSheetSelectMonitoringSubjectsFragment::class.java)?.view?.findViewById<RecyclerView>(R.id.subject_list)
            ?.let { list -> (0 until list.childCount).map { list.getChildAt(it) } }.orEmpty()
        Screens.until { rows().mapNotNull { it.findViewById<TextView>(R.id.subject_name)?.text?.toString() }.containsAll(listOf("Anna", "Ben")) }
        val sheet = shown(main, BottomSheetSelectMonitoringSubjectsFragment::class.java)!!.requireView()
        assertFalse(sheet.findViewById<View>(R.id.start)!!.isShown) // nothing picked yet
        val list = sheet.findViewById<View>(R.id.subject_list)!!
        for (name in picked) {
            fun radio() = rows().first { it.findViewById<TextView>(R.id.subject_name)?.text == name }.findViewById<View>(R.id.select_radio)!!
            val seen = Rect()
            if (!radio().getGlobalVisibleRect(seen) || seen.height() < radio().height) Screens.drag(list, 0f, -list.height / 2f) // below the list's edge: scrolled up
            Screens.touch(radio())
        }
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2)) // safe click listeners ignore quick taps
        Screens.touch(sheet.findViewById(R.id.start)!!)
        Screens.settle()
        val opened = Screens.nextStarted()!!
        assertEquals(MasterActivity::class.java.name, opened.component!!.className)
        return opened.extras!!.getParcelableArray("subjects")!!.map { (it as GenericMonitoringSubject).id }
    }

    private fun idOf(name: String) = backend.records("subjects").single { it["name"].asString == name }["uuid"].asString

    /** Watching as a parent with two children asks which to watch; the picked one opens the viewer. */
    @Test
    fun parentPicksWhichChildrenToWatch() {
        val opened = watchPicked("Ben")
        assertEquals(listOf(idOf("Ben")), opened)
    }

    /** The grid's entry: both children picked open the viewer with both (its grid: MasterActivityTest.watchSeveralChildrenInAGrid). */
    @Test
    fun parentWatchesSeveralChildrenAtOnce() {
        val opened = watchPicked("Anna", "Ben")
        assertEquals(listOf(idOf("Anna"), idOf("Ben")).sorted(), opened.sorted())
    }

    /** A parent session interrupted 10 minutes ago is offered back on Home; "Yes" resumes it in the viewer. */
    @Test
    fun interruptedMonitoringIsOfferedBack() {
        val main = startAtHome {
            val anna = GlobalContext.get().get<CreateSubjectUseCase>().execute(Subject(name = "Anna")).getOrThrow()
            otherPhoneJoins()
            // What the viewer stores when monitoring starts (SaveActualSubjectUseCase), 10 minutes ago.
            val subjects = GlobalContext.get().get<SubjectRepository>()
            subjects.saveGenericSubjects(listOf(GenericMonitoringSubject.GenericSubject(anna)))
            subjects.updateRole(SubjectRole.MASTER)
            subjects.delay(System.currentTimeMillis() - 10 * 60_000)
        }
        Screens.until { shown(main, RestoreMonitoringDialog::class.java)?.dialog != null } // once the children came from the backend
        val dialog = shown(main, RestoreMonitoringDialog::class.java)!!.requireDialog()
        assertTrue(Screens.texts(main).toString(), dialog.findViewById<TextView>(R.id.third_button)!!.text == main.getString(R.string.yes))
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2))
        dialog.findViewById<View>(R.id.third_button)!!.performClick()
        Screens.settle()
        assertEquals(MasterActivity::class.java.name, Screens.nextStarted()?.component?.className)
    }
}
