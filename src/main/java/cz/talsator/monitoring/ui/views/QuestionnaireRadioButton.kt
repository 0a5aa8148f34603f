package cz.talsator.monitoring.ui.views

import android.content.Context
import android.util.AttributeSet
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.LinearLayout
import androidx.annotation.StringRes
import androidx.core.view.isVisible
import com.google.android.material.radiobutton.MaterialRadioButton

/**
 * One answer of the "where did you find us" page: a radio button, and for the "other" answer a free-text
 * field. It counts as checked when its reason equals the one passed to setReason.
 */
class QuestionnaireRadioButton @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

  lateinit var reason: String
    private set
  private val radio = MaterialRadioButton(context)
  private val feedback = EditText(context)

  init {
    orientation = VERTICAL
    addView(radio)
    feedback.isVisible = false
    feedback.imeOptions = EditorInfo.IME_ACTION_DONE
    feedback.isSingleLine = true
    addView(feedback)
  }

  /**
   * The option shows prefixRes. With selectFocus it also offers the free-text field: focusing it selects the
   * option, and the keyboard's done action hides the keyboard.
   */
  fun bindOther(
    reason: String,
    @StringRes prefixRes: Int,
    retainFocus: (String) -> Unit,
    selectFocus: (() -> Unit)? = null,
    hideKeyboard: (() -> Unit)? = null
  ) {
    this.reason = reason
    radio.text = context.getString(prefixRes)
    radio.setOnClickListener { retainFocus(reason) }
    feedback.isVisible = selectFocus != null
    feedback.setOnFocusChangeListener { _, hasFocus -> if (hasFocus) selectFocus?.invoke() }
    feedback.setOnEditorActionListener { _, _, _ ->
      hideKeyboard?.invoke()
      false
    }
  }

  fun setReason(reason: String) {
    radio.isChecked = this.reason == reason
  }

  fun getFeedback(): String = feedback.text.toString()

  fun checkedValue(): String? = reason.takeIf { radio.isChecked }
}
