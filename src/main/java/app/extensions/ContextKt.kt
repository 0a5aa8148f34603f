/*
 * Context helpers for image loading, resource conversion, safe intent launching, sharing, toasts
 * and video orientation. loadImageBitmap runs a Coil request on the IO dispatcher and returns the
 * drawable as a bitmap, or null if the request throws. shareFiles turns file paths into content
 * URIs through the app's FileProvider. Like shareUris, it then attaches every URI as a stream to
 * one chooser.
 */
package app.extensions

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Bitmap
import android.net.Uri
import android.util.TypedValue
import android.widget.Toast
import androidx.annotation.AttrRes
import androidx.annotation.DimenRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.app.ShareCompat
import androidx.core.content.FileProvider
import androidx.core.graphics.drawable.toBitmap
import coil.Coil
import coil.request.ImageRequest
import coil.transform.CircleCropTransformation
import coil.transform.Transformation
import cz.talsator.monitoring.models.VideoOrientation
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.Headers
import timber.log.Timber
import java.io.File

suspend fun Context.loadImageBitmap(
    url: String,
    @DrawableRes placeholderRes: Int,
    headers: Headers? = null,
    transformation: Transformation? = CircleCropTransformation(),
): Bitmap? = withContext(Dispatchers.IO) {
    try {
        val imageLoader = Coil.imageLoader(this@loadImageBitmap)
        // The placeholder also serves as the error image, so a failed download can still yield a
        // placeholder bitmap; only a thrown exception leads to null.
        val loadImageRequest = ImageRequest.Builder(this@loadImageBitmap)
            .data(url)
            .placeholder(placeholderRes)
            .error(placeholderRes)
            .apply {
                headers?.let { headers(it) }
                // By default the result is circle-cropped; passing null skips all transformations.
                transformation?.let { transformations(it) }
            }
            .build()
        val resultDrawble = imageLoader.execute(loadImageRequest)
        return@withContext resultDrawble.drawable?.toBitmap()
    } catch (e: Exception) {
        Timber.tag("Context\$createImageRequest").e(e)
    }

    return@withContext null
}

fun Context.dimenToDp(
    @DimenRes dimen: Int,
): Float {
    val pixels = getDimenPixels(dimen)
    // The pixel size is divided by density; for example, 48px at density 3.0 gives 16dp. The pixel
    // size is rounded first.
    return pixels / resources.displayMetrics.density
}

fun Context.resolveAttrResId(
    @AttrRes attrRes: Int,
): Int {
    val out = TypedValue()
    // With resolveRefs true, references are followed to the final resource; if the attribute does
    // not resolve, resourceId stays 0.
    theme.resolveAttribute(attrRes, out, true)
    return out.resourceId
}

fun Context.getDimenPixels(
    @DimenRes dimen: Int,
): Int {
    return resources.getDimensionPixelSize(dimen)
}

@SuppressLint("QueryPermissionsNeeded")
fun Context.startActivitySafely(intent: Intent) {
    try {
        // Any exception, such as ActivityNotFoundException when nothing handles the intent, is
        // logged and swallowed.
        startActivity(intent)
    } catch (e: Exception) {
        Timber.tag("Context\$resolveActivityAndStart").e(e)
    }
}

fun Context.shareFiles(uris: List<String>, contentType: String) {
    val fileUris = uris
        .map { File(it) }
        .map { FileProvider.getUriForFile(this, "${packageName}.provider", it) }
    ShareCompat.IntentBuilder(this)
        .run {
            fileUris.forEach {
                addStream(it)
            }
            setType(contentType)
            startChooser()
        }
}

fun Context.shareUris(uris: List<Uri>, contentType: String) {
    ShareCompat.IntentBuilder(this)
        .run {
            uris.forEach {
                addStream(it)
            }

            setType(contentType)
            startChooser()
        }
}

fun Context.showToast(
    @StringRes messageRes: Int,
) {
    Toast.makeText(this, messageRes, Toast.LENGTH_LONG).show()
}

fun Context.showToastMessage(
    message: String,
) {
    Toast.makeText(this, message, Toast.LENGTH_LONG).show()
}

fun Context.getVideoOrientation(): VideoOrientation {
    // Only ORIENTATION_LANDSCAPE gives LANDSCAPE; portrait and undefined both give PORTRAIT.
    val isLandscape: Boolean = when (resources.configuration.orientation) {
        Configuration.ORIENTATION_LANDSCAPE -> true
        else -> false
    }
    return if (isLandscape) {
        VideoOrientation.LANDSCAPE
    } else {
        VideoOrientation.PORTRAIT
    }
}
