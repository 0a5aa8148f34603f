package cz.talsator.monitoring.ui.subjects

import android.app.Application
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cz.talsator.monitoring.R
import cz.talsator.monitoring.core.models.SubjectWithState
import cz.talsator.monitoring.device.models.GenericCamera
import cz.talsator.monitoring.ui.subjects.SubjectsVM.SubjectAdapterItem
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The children and cameras list shows each child with its status and offers edit/delete only where allowed. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SubjectListTest {

    @Test
    fun listShowsChildrenWithStatusAndCameras() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val deleted = mutableListOf<String>()
        val adapter = SubjectAdapter(activity, false, false, {}, { deleted += it.id })
        val list = RecyclerView(activity).apply { layoutManager = LinearLayoutManager(activity); this.adapter = adapter }
        activity.setContentView(list)
        val monitored = SubjectWithState(id = "s1", name = "Anna", active = true, canBeDeleted = false)
        val idle = SubjectWithState(id = "s2", name = "Ben", active = false, canBeDeleted = true)
        adapter.setItems(
            listOf(
                SubjectAdapterItem.SubjectsTitle(), SubjectAdapterItem.SubjectItem(monitored), SubjectAdapterItem.SubjectItem(idle),
                SubjectAdapterItem.CamerasTitle(), SubjectAdapterItem.CameraItem(GenericCamera(id = "c1", title = "Nursery cam", hostname = "127.0.0.7"))
            )
        )
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST))
        list.layout(0, 0, 1080, 4000)

        val anna = list.getChildAt(1)
        val ben = list.getChildAt(2)
        val camera = list.getChildAt(4)
        assertEquals("Anna", anna.findViewById<TextView>(R.id.subject_name)!!.text.toString())
        // A monitored child is shown in use and can be neither edited nor deleted.
        assertEquals(View.VISIBLE, anna.findViewById<View>(R.id.used_by)!!.visibility)
        assertEquals(View.GONE, anna.findViewById<View>(R.id.delete)!!.visibility)
        assertEquals(View.GONE, anna.findViewById<View>(R.id.edit)!!.visibility)
        assertEquals(View.VISIBLE, ben.findViewById<View>(R.id.delete)!!.visibility)
        assertEquals(View.GONE, ben.findViewById<View>(R.id.used_by)!!.visibility)
        assertEquals("Nursery cam", camera.findViewById<TextView>(R.id.subject_name)!!.text.toString())
        assertEquals("127.0.0.7", camera.findViewById<TextView>(R.id.ip_address)!!.text.toString())

        ben.findViewById<View>(R.id.delete)!!.performClick()
        assertEquals(listOf("s2"), deleted)
    }
}
