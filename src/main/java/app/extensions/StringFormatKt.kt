package app.extensions

import android.text.Spanned
import androidx.core.text.HtmlCompat

fun String.formatSpanned(vararg args: Any?): Spanned =
    HtmlCompat.fromHtml(format(*args), HtmlCompat.FROM_HTML_MODE_LEGACY)

fun String.formatWith(vararg args: Any?): String = format(*args)
