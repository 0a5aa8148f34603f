package cz.talsator.monitoring.ui.views.retention

import android.content.Context
import android.util.AttributeSet
import androidx.annotation.StringRes
import com.google.android.material.textview.MaterialTextView
import cz.talsator.monitoring.R

/**
 * Banner of another app, shown on the cancellation path. A click hands back the string resource
 * of the app's store link.
 */
class RetentionBannerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : MaterialTextView(context, attrs) {

    enum class App(@param:StringRes val nameRes: Int, @param:StringRes val urlRes: Int) {
        ANNIE(R.string.retention_app_annie, R.string.retention_app_annie_url),
        BUDDY(R.string.retention_app_buddy, R.string.retention_app_buddy_url),
    }

    fun setup(app: App, onClick: (Int) -> Unit) {
        setText(app.nameRes)
        setOnClickListener { onClick(app.urlRes) }
    }
}
