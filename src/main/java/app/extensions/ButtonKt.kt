/*
 * Makes a button act as a link. A non-empty URL shows the button and opens the URL in a viewer on
 * click; an empty URL changes nothing.
 */
package app.extensions

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.Button
import androidx.annotation.StringRes

fun Button.setLinkUrlRes(@StringRes urlRes: Int) {
    val url = context.getString(urlRes)
    setLinkUrl(url)
}

fun Button.setLinkUrl(url: String) {
    if (url.isNotEmpty()) {
        visibility = View.VISIBLE
        setSafeClickListener {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            context.startActivitySafely(intent)
        }
    }
}
