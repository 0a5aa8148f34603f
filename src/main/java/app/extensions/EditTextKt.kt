/*
 * Helpers for EditText that add text-change and IME Done callbacks, blank checks, image insertion
 * from a Uri through an HTML image tag, a required-field hint marker and an error hint colour.
 * insertImageFromUri rebuilds the field from trimmedText, which is a plain string, so only the
 * newest image stays as an image span.
 */
package app.extensions

import android.graphics.drawable.Drawable
import android.net.Uri
import android.text.Editable
import android.text.Html
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextWatcher
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import androidx.core.content.ContextCompat
import androidx.core.net.toUri
import androidx.core.text.HtmlCompat
import androidx.core.text.HtmlCompat.FROM_HTML_MODE_LEGACY
import cz.talsator.monitoring.R

fun EditText.addAfterTextChangedListener(afterTextChanged: Function1<in String, Unit>) {
    this.addTextChangedListener(object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

        }

        override fun afterTextChanged(s: Editable?) {
            // Calls back only while the field has focus, so a setText on an unfocused field does
            // not reach the callback.
            if (hasFocus()) {
                afterTextChanged.invoke(s.toString())
            }
        }
    })
}

fun EditText.doOnDoneButton(action: Function1<in Editable?, Unit>) {
    // Returns true, consuming the action, only for IME_ACTION_DONE; every other action returns
    // false so the default handling still runs.
    setOnEditorActionListener { textView, actionId, _event ->
        when (actionId) {
            EditorInfo.IME_ACTION_DONE -> {
                action.invoke(this.text)
                true
            }
            else -> {
                false
            }
        }
    }
}

fun EditText.isEmptyText(): Boolean {
    // Counts whitespace-only text as empty. It checks the untrimmed text, so a leftover image
    // placeholder character makes the field non-empty.
    return textString.isBlank()
}

fun EditText.insertImageFromUri(uri: Uri, size: Int) {
    // Parses the img src string back into a Uri, then decodes it into a Drawable bounded to size
    // by size pixels. A null stream or an image that cannot be decoded yields null.
    val imageGetter = Html.ImageGetter {
        context.contentResolver.openInputStream(it.toUri())?.use { stream ->
            Drawable.createFromStream(stream, it).apply {
                this?.setBounds(0, 0, size, size)
            }
        }
    }


    val htmlText: Spanned = HtmlCompat.fromHtml("<img src ='${uri}'/>", FROM_HTML_MODE_LEGACY, imageGetter, null)
    val currentText = trimmedText

    // Two newlines separate the existing text from the appended image.
    val textWithImage = SpannableStringBuilder("$currentText\n\n")

    textWithImage.insert(textWithImage.length, htmlText)

    setText(textWithImage)
    // Places the cursor at the end of the old text, before the two newlines and the image.
    setSelection(currentText.length)
}

fun EditText.markRequired() {
    // Prepends an asterisk on every call, so calling it twice gives "* * hint".
    hint = "* $hint"
}

// Drops the object replacement characters that inserted images leave in the text
val EditText.trimmedText: String
    get() = text.toString().replace("\ufffc", "").trim()

val EditText.textString: String
    get() = text.toString()

fun EditText.setErrorHintColor(isError: Boolean) {
    // The error case uses whatever resolveAttrResId returns for R.attr.text_red, and the normal
    // case uses the white colour resource; either id is then turned into a colour.
    val color = if (isError) {
        context.resolveAttrResId(R.attr.text_red)
    } else {
        R.color.white
    }
    this.setHintTextColor(ContextCompat.getColor(context, color))
}
