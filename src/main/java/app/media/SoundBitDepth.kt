/*
 * Enumerates sample bit depths, coding 8-bit as 0 and 16-bit as 1.
 */
package app.media

enum class SoundBitDepth(private val value: Int) {

    SND_8_BIT(0),
    SND_16_BIT(1);
}
