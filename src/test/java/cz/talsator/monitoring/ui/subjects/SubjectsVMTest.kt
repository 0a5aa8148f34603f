package cz.talsator.monitoring.ui.subjects

import android.app.Application
import android.net.Uri
import cz.talsator.monitoring.device.models.AvatarType
import cz.talsator.monitoring.device.models.Subject
import cz.talsator.monitoring.network.models.SubjectMediaFile
import java.lang.reflect.Proxy
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

/**
 * A new child profile is created in the user's group and a picked photo is uploaded for it only
 * when the photo avatar is chosen; an edit is sent for the user's group; a deletion removes the child by id.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SubjectsVMTest {
    private val created = mutableListOf<Pair<String, Subject>>()
    private val uploaded = mutableListOf<SubjectMediaFile>()
    private val updated = mutableListOf<Pair<String, Subject>>()
    private val deleted = mutableListOf<String>()

    // Repositories answer in memory: the user's group, the created subject, the uploaded photo. Members
    // returning Result have mangled names and hand back the successful value itself.
    private fun repository(type: Class<*>): Any = Proxy.newProxyInstance(type.classLoader, arrayOf(type)) { proxy, method, args ->
        when (method.name.substringBefore('-')) {
            "getUserId" -> "group-1"
            "getSubjectsByGroup" -> emptyList<Subject>()
            "createSubject" -> (args[1] as Subject).also { created += args[0] as String to it }.copy(id = "new-1")
            "updateSubject" -> (args[1] as Subject).also { updated += args[0] as String to it }
            "deleteSubject", "removeSubject" -> Unit.also { deleted += args[0] as String }
            "uploadMediaFile" -> Unit.also { uploaded += args[0] as SubjectMediaFile }
            "hashCode" -> System.identityHashCode(proxy)
            "equals" -> proxy === args[0]
            "toString" -> type.simpleName
            else -> if (method.returnType == Boolean::class.javaPrimitiveType) false else null
        }
    }

    private fun build(type: Class<*>): Any =
        if (type.isInterface) repository(type)
        else type.constructors.first().let { c -> c.newInstance(*c.parameterTypes.map { build(it) }.toTypedArray()) }

    private fun vm() = build(SubjectsVM::class.java) as SubjectsVM

    private fun save(subject: Subject): SubjectsVM {
        val vm = vm()
        vm.onGalleryPhotoSelected(Uri.parse("content://gallery/7"))
        vm.saveSubject(subject)
        ShadowLooper.idleMainLooper()
        return vm
    }

    @Test
    fun photoAvatarUploadsThePickedPhotoForTheNewChild() {
        val vm = save(Subject(name = "Eva", avatarType = AvatarType.CUSTOMIZABLE))
        assertEquals(listOf("group-1" to Subject("", "Eva", AvatarType.CUSTOMIZABLE)), created)
        assertEquals(listOf(SubjectMediaFile("new-1", Uri.parse("content://gallery/7"))), uploaded)
        // After saving, the list is reloaded from the server.
        assertEquals(true, vm.state.value is SubjectsVM.SubjectsState.SubjectsFound)
    }

    @Test
    fun drawnAvatarIgnoresAPickedPhoto() {
        save(Subject(name = "Eva", avatarType = AvatarType.DEFAULT_2))
        assertEquals(1, created.size)
        assertEquals(emptyList<SubjectMediaFile>(), uploaded)
    }

    @Test
    fun editSendsTheRenamedChildAndDeleteRemovesItById() {
        val vm = vm()
        vm.editSubject(Subject("s1", "Eva Marie", AvatarType.DEFAULT_3))
        vm.deleteSubject(Subject("s2", "Ben"))
        ShadowLooper.idleMainLooper()
        assertEquals(listOf("group-1" to Subject("s1", "Eva Marie", AvatarType.DEFAULT_3)), updated)
        assertEquals(listOf("s2"), deleted)
        assertEquals(emptyList<SubjectMediaFile>(), uploaded)
    }
}
