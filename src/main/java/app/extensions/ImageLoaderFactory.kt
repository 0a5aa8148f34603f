/*
 * Builds a Coil ImageLoader with crossfade and a default OkHttpClient. It attaches CoilLogger only
 * for debug build types; the logger is set on the same builder before build.
 */
package app.extensions

import android.content.Context
import coil.ImageLoader
import cz.talsator.monitoring.device.models.BuildType
import cz.talsator.monitoring.helpers.CoilLogger
import okhttp3.OkHttpClient

fun createImageLoader(
    context: Context,
    buildType: BuildType,
): ImageLoader {
    val isDebug = buildType.isDebug

    val scope = ImageLoader.Builder(context)
        .crossfade(true)
        .okHttpClient { createOkHttpClient() }

    if (isDebug) {
        scope.logger(CoilLogger())
    }
    return scope
        .build()
}

private fun createOkHttpClient(): OkHttpClient {
    return OkHttpClient.Builder().build()
}
