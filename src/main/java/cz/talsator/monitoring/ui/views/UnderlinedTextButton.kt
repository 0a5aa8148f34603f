/*
 * A Material button that underlines any text it is given by wrapping it in a span before passing
 * it to the parent.
 */
package cz.talsator.monitoring.ui.views

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.UnderlineSpan
import android.util.AttributeSet
import android.widget.TextView
import com.google.android.material.button.MaterialButton
import cz.talsator.monitoring.R
import timber.log.Timber

class UnderlinedTextButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = R.attr.materialButtonStyle
) : MaterialButton(context, attrs, defStyleAttr) {

    init {
        try {
            // The attributes are obtained with the plain button style as default and recycled
            // without reading any value; errors are only logged.
            context.obtainStyledAttributes(
                attrs,
                R.styleable.UnderlinedTextButton,
                R.attr.materialButtonStyle,
                R.style.Widget_App_PlainButton
            )
                .recycle()
        } catch (ex: Exception) {
            Timber.tag("UnderlinedTextButton\$init").e(ex)
        }
    }

    override fun setText(text: CharSequence?, type: TextView.BufferType?) {
        SpannableStringBuilder().run {
            // The builder is empty, so start is 0 and the span covers the whole text.
            // INCLUSIVE_EXCLUSIVE makes text inserted at the start join the underline.
            val start = length
            append(text)
            setSpan(UnderlineSpan(), start, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            super.setText(this, type)
        }
    }
}
