package cz.talsator.monitoring.ui.subjects

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.widget.ImageView
import androidx.viewpager2.widget.ViewPager2
import coil.drawable.CrossfadeDrawable
import cz.talsator.monitoring.device.models.AvatarType
import android.net.Uri
import java.io.File
import org.robolectric.Shadows.shadowOf
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.domain.CreateSubjectUseCase
import app.domain.UpdateSubjectPhotoUseCase
import cz.talsator.monitoring.network.models.SubjectMediaFile
import cz.talsator.monitoring.App
import cz.talsator.monitoring.R
import cz.talsator.monitoring.Screens
import cz.talsator.monitoring.SignedInUser
import cz.talsator.monitoring.device.models.Subject
import cz.talsator.monitoring.ui.dialogs.DeleteSubjectDialog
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
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowSystemClock
import java.time.Duration

/**
 * On the real program: the children screen lists the children of the account's group as the backend
 * holds them; its add sheet creates a child, a row's edit sheet renames one, a row's delete removes one.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = App::class)
class SubjectsActivityTest {
    @get:Rule val backend = Screens.Backend()

    @Before
    fun account() {
        SignedInUser.register()
        runBlocking { GlobalContext.get().get<CreateSubjectUseCase>().execute(Subject(name = "Anna")) }
    }

    @After
    fun stop() = stopKoin()

    private fun open() = (Screens.launch(Intent(RuntimeEnvironment.getApplication(), SubjectsActivity::class.java)) as FragmentActivity)
        .also { a -> Screens.until { "Anna" in Screens.texts(a) } } // the children come from the backend

    private fun names() = backend.records("subjects").map { it["name"].asString }

    private fun row(activity: FragmentActivity, name: String): View {
        val list = activity.findViewById<RecyclerView>(R.id.subject_list)!!
        return (0 until list.childCount).map { list.getChildAt(it) }.first { it.findViewById<TextView>(R.id.subject_name)?.text == name }
    }

    /** Types [name] into the open child sheet and presses its OK button. */
    private fun saveSheet(activity: FragmentActivity, name: String) {
        Screens.settle(1)
        val sheet = activity.supportFragmentManager.fragments.filterIsInstance<BottomSheetSubjectFragment>().single()
        val view = sheet.requireView()
        view.findViewById<TextView>(R.id.input_subject_name)!!.text = name
        Screens.touch(view.findViewById(R.id.btn_ok)!!)
        Screens.settle()
    }

    /** A [width]x[height] photo of one [colour] in the app's cache, as the gallery hands it over. */
    private fun photo(name: String, colour: Int, width: Int, height: Int) = File(RuntimeEnvironment.getApplication().cacheDir, name).apply {
        outputStream().use { Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).apply { eraseColor(colour) }.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    /** Taps the open child sheet's gallery button and picks [photo] in the picker it opens. */
    private fun pickPhoto(activity: FragmentActivity, photo: File) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        Screens.settle(1)
        val sheet = activity.supportFragmentManager.fragments.filterIsInstance<BottomSheetSubjectFragment>().single().requireView()
        Screens.touch(sheet.findViewById(R.id.btn_gallery)!!)
        Screens.settle(1)
        val picker = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals(Intent.ACTION_GET_CONTENT, picker.action)
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
    }

    /** Its Start monitoring button, which SubjectsFragment never binds, is not shown. */
    @Test
    fun listsTheGroupsChildren() {
        val activity = open()
        val texts = Screens.texts(activity)
        assertTrue(texts.toString(), "Anna" in texts)
        assertFalse(texts.toString(), activity.getString(R.string.start_monitoring) in texts)
    }

    /** The add button opens the child sheet; a swipe to the next avatar, a name and OK create the child with it at the backend and in the list. */
    @Test
    fun childAddedFromTheSheet() {
        val activity = open()
        Screens.touch(activity.findViewById(R.id.add_subject)!!)
        val sheet = activity.supportFragmentManager.fragments.filterIsInstance<BottomSheetSubjectFragment>().single().requireView()
        val pager = sheet.findViewById<View>(R.id.avatars)!!
        Screens.drag(pager, -pager.width * 0.6f, 0f) // to the next stock avatar
        // Read from the top: the title, the avatars, the name field and OK, each below the one before, all within the window.
        val order = listOf(R.id.txt_title, R.id.avatars, R.id.input_layout_subject_name, R.id.btn_ok).map { sheet.findViewById<View>(it)!! }
        val spans = order.map { v -> IntArray(2).also { v.getLocationInWindow(it) }[1].let { it..it + v.height } }
        assertTrue(spans.toString(), order.all { it.isShown && it.height > 0 } && spans.zipWithNext().all { (a, b) -> a.last <= b.first } && spans.last().last <= sheet.rootView.height)
        // The camera and gallery buttons and the name field are labelled, each label shown within the window.
        val labels = mapOf(R.id.txt_camera to R.string.use_camera, R.id.txt_gallery to R.string.use_gallery, R.id.label_subject_name to R.string.hint_name)
        labels.forEach { (id, word) ->
            val label = sheet.findViewById<TextView>(id)!!
            val at = IntArray(2).also { label.getLocationInWindow(it) }
            assertTrue("${label.text} at ${at.toList()}", label.isShown && label.text.toString() == activity.getString(word) && at[1] + label.height <= sheet.rootView.height)
        }
        saveSheet(activity, "Ben")
        Screens.until { names().sorted() == listOf("Anna", "Ben") }
        assertEquals("DEFAULT_2", backend.records("subjects").single { it["name"].asString == "Ben" }["avatarType"].asString)
        Screens.until { "Ben" in Screens.texts(activity) }
    }

    /**
     * A row's edit button opens the sheet with the child; a new name is stored at the backend. A photo picked in
     * Anna's sheet goes up with her save only: renaming Filip afterwards leaves his own photo at the backend.
     */
    @Test
    fun childRenamedFromItsRow() {
        val filip = runBlocking { GlobalContext.get().get<CreateSubjectUseCase>().execute(Subject(name = "Filip", avatarType = AvatarType.CUSTOMIZABLE)) }.getOrThrow()
        runBlocking { GlobalContext.get().get<UpdateSubjectPhotoUseCase>().execute(SubjectMediaFile(filip.id, Uri.fromFile(photo("filip.png", Color.BLUE, 40, 30)))) }
        val his = backend.call("GET", "blobs/image-${filip.id}")
        val activity = open()
        row(activity, "Anna").findViewById<View>(R.id.edit)!!.performClick()
        pickPhoto(activity, photo("anna.png", Color.RED, 40, 30))
        saveSheet(activity, "Anička")
        Screens.until { names() == listOf("Anička", "Filip") && backend.records("subjects").first()["customAvatarUrl"]?.isJsonNull == false }
        Screens.until { "Anička" in Screens.texts(activity) }
        Screens.touch(row(activity, "Filip").findViewById(R.id.edit)!!)
        saveSheet(activity, "Filípek")
        Screens.until { "Filípek" in Screens.texts(activity) } // the list reloads once the save, with any photo, is done
        assertTrue("Filip's stored photo was replaced", his == backend.call("GET", "blobs/image-${filip.id}"))
    }

    /** The picture [view] shows (or fades into) from its image loader, null while it shows none. */
    private fun shown(view: ImageView): Bitmap? = (((view.drawable as? CrossfadeDrawable)?.end ?: view.drawable) as? BitmapDrawable)?.bitmap

    /** Whether [view] shows a 4:3 photo of [colour]: a bitmap of its colour, 4:3 as the photo or square (cropped to a circle). */
    private fun showsPhoto(view: ImageView, colour: Int) =
        shown(view)?.let { (it.width == it.height || it.width * 3 == it.height * 4) && it.getPixel(it.width / 2, it.height / 2) == colour } == true

    /**
     * The sheet's gallery button opens the picker; the picked photo becomes the new child's photo at the backend,
     * and the child's row and its edit sheet show that photo again. The 1024x768 photo takes the row's avatar size (as
     * Anna's stock avatar), so the row's name stays on the screen.
     */
    @Test
    fun childPhotoFromTheGallery() {
        val colour = Color.rgb(200, 40, 90)
        val activity = open()
        Screens.touch(activity.findViewById(R.id.add_subject)!!)
        pickPhoto(activity, photo("ben.png", colour, 1024, 768))
        saveSheet(activity, "Ben")
        Screens.until { backend.records("subjects").any { it["name"].asString == "Ben" && it["customAvatarUrl"]?.isJsonNull == false } } // the photo goes up after the child
        val ben = backend.records("subjects").single { it["name"].asString == "Ben" }
        assertEquals("CUSTOMIZABLE", ben["avatarType"].asString)
        assertFalse(ben["customAvatarUrl"].isJsonNull)
        Screens.until { showsPhoto(row(activity, "Ben").findViewById(R.id.subject_icon)!!, colour) }
        val icons = listOf("Anna", "Ben").map { row(activity, it).findViewById<View>(R.id.subject_icon)!! }
        assertEquals(icons.map { it.width to it.height }.toString(), icons[0].width to icons[0].height, icons[1].width to icons[1].height)
        val name = row(activity, "Ben").findViewById<View>(R.id.subject_name)!!
        val at = IntArray(2).also { name.getLocationInWindow(it) }
        assertTrue("name at ${at.toList()}", name.isShown && at[0] + name.width <= name.rootView.width && at[1] + name.height <= name.rootView.height)
        Screens.touch(row(activity, "Ben").findViewById(R.id.edit)!!)
        Screens.settle(1)
        val pager = activity.supportFragmentManager.fragments.filterIsInstance<BottomSheetSubjectFragment>().single().requireView()
            .findViewById<ViewPager2>(R.id.avatars)!!
        assertEquals(AvatarType.CUSTOMIZABLE.ordinal, pager.currentItem)
        Screens.until {
            val page = (pager.getChildAt(0) as RecyclerView).findViewHolderForAdapterPosition(pager.currentItem)?.itemView
            page != null && showsPhoto(page.findViewById(R.id.avatar)!!, colour)
        }
    }

    /** The delete button of a child's row asks first; "Delete" removes the child at the backend and from the list. */
    @Test
    fun childDeletedFromTheListIsRemoved() {
        val activity = open()
        row(activity, "Anna").findViewById<View>(R.id.delete)!!.performClick()
        Screens.settle(1)
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2)) // the dialog buttons ignore clicks in the first second
        activity.supportFragmentManager.fragments.filterIsInstance<DeleteSubjectDialog>().single()
            .requireDialog().findViewById<View>(R.id.third_button)!!.performClick()
        Screens.until { names().isEmpty() }
        Screens.until { "Anna" !in Screens.texts(activity) }
    }
}
