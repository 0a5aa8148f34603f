package cz.talsator.annie2.rest.annie2.model

import com.google.gson.annotations.SerializedName as c

/**
 * Each constant is annotated with its own lowercase string, such as "ios".
 */
enum class Platforms {
    @c("android") ANDROID,
    @c("ios") IOS,
    @c("watchos") WATCHOS,
    @c("macos") MACOS,
    @c("windows") WINDOWS,
    @c("web") WEB,
    @c("unknown") UNKNOWN
}
