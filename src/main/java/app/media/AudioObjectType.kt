/*
 * Enumerates audio object types, each paired with a numeric code that starts at 0 for UNKNOWN.
 */
package app.media

enum class AudioObjectType(private val value: Int) {
    UNKNOWN(0),
    AAC_MAIN(1),
    AAC_LC(2),
    AAC_SSR(3),
    AAC_LTP(4),
    AAC_SBR(5),
    AAC_SCALABLE(6),
    TWINQ_VQ(7),
    CELP(8),
    HXVC(9);
}
