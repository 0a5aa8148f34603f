package cz.talsator.monitoring.ui.settings

import android.app.Activity
import app.ui.HelpTopic
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.google.android.material.textfield.TextInputLayout
import cz.talsator.monitoring.App
import cz.talsator.monitoring.R
import cz.talsator.monitoring.Screens
import cz.talsator.monitoring.SignedInUser
import cz.talsator.monitoring.ui.settings.AppSettingsActivity.SettingsType
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.Shadows.shadowOf
import cz.talsator.monitoring.helpers.Permissions

/** The help desk and feedback forms reach POST v1/feedback; the FAQ lists its answers; follow-us opens the pages. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = App::class)
class HelpScreensTest {
    @get:Rule val backend = Screens.Backend()

    @Before fun start() = SignedInUser.register()

    @After fun stop() = stopKoin()

    private fun open(type: SettingsType): Activity = Screens.launch(
        Intent(RuntimeEnvironment.getApplication(), AppSettingsActivity::class.java).putExtras(AppSettingsActivity.createArguments(type))
    )

    private fun sentDialogShown() = ShadowDialog.getLatestDialog()?.isShowing == true

    @Test
    fun helpDeskMessageGoesToTheBackend() {
        val screen = open(SettingsType.HELP_DESK)
        assertTrue(screen.getString(HelpTopic.entries.first().nameRes) in Screens.texts(screen)) // the chatbot's topics show under its messages
        (Screens.onScreen(screen, R.id.input_email) as EditText).setText("parent@example.cz")
        (Screens.onScreen(screen, R.id.input_message) as EditText).setText("The camera phone loses wifi at night")
        Screens.onScreen(screen, R.id.send).performClick()
        Screens.until { sentDialogShown() } // once the backend took it
        val sent = backend.records("feedback").single().toString()
        assertTrue(sent, sent.contains("The camera phone loses wifi at night") && sent.contains("parent@example.cz"))
        assertTrue(sentDialogShown())
        // The message field's end icon opens the photo picker once camera and storage are allowed.
        shadowOf(screen.application).grantPermissions(*Permissions.CameraAndStorage.permissions)
        (Screens.onScreen(screen, R.id.input_layout_message) as TextInputLayout).findViewById<View>(com.google.android.material.R.id.text_input_end_icon)!!.performClick()
        Screens.until { ShadowDialog.getLatestDialog()?.let { screen.getString(R.string.select_image_title) in Screens.texts(it.window!!.decorView) } == true }
        // Once its dialogs are closed, a rotation shows the sent dialog no more.
        Screens.fragments(screen as FragmentActivity).filterIsInstance<DialogFragment>().forEach { it.dismissNow() }
        screen.recreate()
        Screens.settle(1)
        assertFalse(sentDialogShown())
    }

    @Test
    fun categorisedFeedbackGoesToTheBackend() {
        val screen = open(SettingsType.FEEDBACK)
        val emailLayout = screen.findViewById<TextInputLayout>(R.id.input_email_layout)!!
        screen.findViewById<EditText>(R.id.input_email)!!.setText("")
        assertEquals(screen.getString(R.string.empty_feedback_email), emailLayout.error) // a cleared field asks for the address
        screen.findViewById<EditText>(R.id.input_email)!!.setText("parent@example.cz")
        assertEquals(null, emailLayout.error) // a typed address shows no error
        screen.findViewById<EditText>(R.id.input_feedback)!!.setText("Please add a night light timer")
        screen.findViewById<View>(R.id.send_feedback)!!.performClick()
        Screens.until { sentDialogShown() } // once the backend took it
        val sent = backend.records("feedback").single().toString()
        assertTrue(sent, sent.contains("Please add a night light timer"))
        assertTrue(sentDialogShown())
    }

    @Test
    fun faqListsQuestionsAndFollowUsOpensThePages() {
        val faq = open(SettingsType.FAQ)
        assertTrue(faq.getString(R.string.qq1) in Screens.texts(faq))
        // A tap on the question opens its answer, a second one closes it.
        fun row() = Screens.find(faq.window.decorView) { it is TextView && it.text == faq.getString(R.string.qq1) }!!.parent as View
        assertEquals(listOf(false, true, false), List(3) { if (it > 0) { row().performClick(); Screens.settle(1) }; row().findViewById<View>(R.id.title)!!.isShown })

        val follow = open(SettingsType.FOLLOW_US)
        follow.findViewById<ViewGroup>(R.id.facebook_button)!!.findViewById<View>(R.id.ripple)!!.performClick()
        val opened = Screens.nextStarted()!!
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals(follow.getString(R.string.url_intro_social_facebook_btn), opened.dataString)
    }
}
