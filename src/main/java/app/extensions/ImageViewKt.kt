/*
 * ImageView helpers that draw QR codes and enqueue Coil image requests from URLs, drawable
 * resources, Uris and theme attributes. The URL, resource and Uri loaders share
 * applyRequestOptions, which sets the placeholder, the error image, the memory cache policy,
 * crossfade and optional circle or rounded-corner transformations. loadImage can also add one
 * authentication header. All requests go through Coil's app-wide loader and update the view
 * asynchronously.
 */
package app.extensions

import android.graphics.Color
import android.net.Uri
import android.widget.ImageView
import androidx.annotation.DrawableRes
import androidx.swiperefreshlayout.widget.CircularProgressDrawable
import coil.Coil
import coil.request.CachePolicy
import coil.request.ImageRequest
import coil.transform.CircleCropTransformation
import coil.transform.RoundedCornersTransformation
import coil.transform.Transformation
import com.google.zxing.BarcodeFormat
import com.journeyapps.barcodescanner.BarcodeEncoder
import cz.talsator.monitoring.R
import cz.talsator.monitoring.device.models.AvatarType
import cz.talsator.monitoring.network.models.SubjectAuth
import okhttp3.Headers
import timber.log.Timber

fun ImageView.setQrCode(content: String, size: Int) {

    try {

        // Encodes a bitmap of size by size pixels. Any failure, such as content too long for a QR
        // code, is logged and leaves the current image unchanged.
        this.setImageBitmap(BarcodeEncoder().encodeBitmap(content, BarcodeFormat.QR_CODE, size, size))

    } catch (e: Exception) {
        Timber.w("Failed to create qr code")
    }

}

/**
 * Memory caching is off by default for remote URLs, while the resource and Uri loaders turn it on
 * by default.
 */
fun ImageView.loadImage(
    url: String,
    @DrawableRes placeholderRes: Int,
    cachePolicy: CachePolicy = CachePolicy.DISABLED,
    circleCrop: Boolean = false,
    roundedCornersPx: Float? = null,
    subjectAuth: SubjectAuth? = null
) {
    Coil.imageLoader(context).enqueue(
        ImageRequest.Builder(context)
            .data(url)
            .target(this)
            .apply {
                // Sends subjectAuth as a single header with its name and value; when it is null,
                // no extra header is added.
                subjectAuth?.let {
                    headers(
                        Headers.Builder()
                            .add(it.name, it.value)
                            .build()
                    )
                }

                applyRequestOptions(
                    placeholderRes = placeholderRes,
                    cachePolicy = cachePolicy,
                    circleCrop = circleCrop,
                    roundedCornersPx = roundedCornersPx
                )
            }
            .build()
    )
}

fun ImageView.loadResourceImage(
    @DrawableRes resId: Int,
    @DrawableRes placeholderRes: Int,
    cachePolicy: CachePolicy = CachePolicy.ENABLED,
    circleCrop: Boolean = false,
    roundedCornersPx: Float? = null,
) {
    // Coil accepts an Int drawable resource id directly as request data.
    val url = resId
    Coil.imageLoader(context).enqueue(
        ImageRequest.Builder(context)
            .data(url)
            .target(this)
            .apply {
                applyRequestOptions(
                    placeholderRes = placeholderRes,
                    cachePolicy = cachePolicy,
                    circleCrop = circleCrop,
                    roundedCornersPx = roundedCornersPx
                )
            }
            .build()
    )
}

fun ImageView.loadUriImage(
    uri: Uri,
    @DrawableRes placeholderRes: Int,
    cachePolicy: CachePolicy = CachePolicy.ENABLED,
    circleCrop: Boolean = false,
    roundedCornersPx: Float? = null
) {
    Coil.imageLoader(context).enqueue(
        ImageRequest.Builder(context)
            .data(uri)
            .target(this)
            .apply {
                applyRequestOptions(
                    placeholderRes = placeholderRes,
                    cachePolicy = cachePolicy,
                    circleCrop = circleCrop,
                    roundedCornersPx = roundedCornersPx
                )
            }
            .build()
    )
}

/**
 * Loads the drawable id that resolveAttrResId returns for the avatar type's attribute, resolved
 * through this view's context. No placeholder, cache or transformation options are set.
 */
fun ImageView.loadAvatar(avatarType: AvatarType) {
    Coil.imageLoader(context).enqueue(
        ImageRequest.Builder(context)
            .data(context.resolveAttrResId(avatarType.attrResFor()))
            .target(this)
            .build()
    )
}

fun ImageView.loadUriWithSpinner(uri: Uri?) {
    val spinner = CircularProgressDrawable(context).apply {
        strokeWidth = context.getDimenPixels(R.dimen.item_margin_small).toFloat()
        setColorSchemeColors(Color.WHITE)
    }

    // The spinner is the placeholder while loading and stays in place as the error image if
    // loading fails.
    uri?.let {
        Coil.imageLoader(context).enqueue(
            ImageRequest.Builder(context)
                .data(it)
                .target(this)
                .placeholder(spinner)
                .error(spinner)
                .build()
        )
    } ?: run {
        // Without a uri, the spinner drawable itself is the request data, so the view just shows
        // it.
        Coil.imageLoader(context).enqueue(
            ImageRequest.Builder(context)
                .data(spinner)
                .target(this)
                .build()
        )
    }

}

/**
 * Changes the receiver builder in place and returns Unit, so it has to be called inside apply
 * rather than chained.
 */
fun ImageRequest.Builder.applyRequestOptions(
    @DrawableRes placeholderRes: Int,
    cachePolicy: CachePolicy,
    circleCrop: Boolean,
    roundedCornersPx: Float?
) {
    this
        .memoryCachePolicy(cachePolicy)
        .placeholder(placeholderRes)
        .crossfade(true)
        .error(placeholderRes)
        .also {
            // Transformations run in list order, so when both options are set the image is
            // circle-cropped first and its corners are rounded afterwards.
            val transformations = mutableListOf<Transformation>()
            if (circleCrop) {
                Timber.d("Circle cropping image")
                transformations.add(CircleCropTransformation())
            }
            if (roundedCornersPx != null) {
                transformations.add(RoundedCornersTransformation(roundedCornersPx))
            }
            // Skipping the call for an empty list keeps any transformations already set on the
            // builder.
            if (transformations.isNotEmpty()) {
                it.transformations(transformations)
            }
        }
}

fun ImageView.setSizePx(sizeInPx: Int) {
    // Requires layout params to exist already, for example after inflation or after the view is
    // added to a parent; otherwise the !! throws.
    layoutParams!!.apply {
        height = sizeInPx
        width = height
    }
    // The new square size only takes effect on the next layout pass.
    requestLayout()
}
