/*
 * Formats a byte count as a short string in KB, MB or GB, with at most two decimals.
 */
package app.extensions

import java.text.DecimalFormat
import java.text.Format

fun Long.formatFileSize(): String {
    val kilobytes = this / 1024f
    val megabytes = kilobytes / 1024
    val gigabytes = megabytes / 1024
    var formatted: String
    val format: Format = DecimalFormat("#.##")

    // The comparisons are strictly greater than 1, so 1024 bytes shows as "1 KB" and 1048576 bytes
    // as "1024 KB".
    formatted = if (gigabytes > 1) {
        format.format(gigabytes).toString() + " GB"
    } else if (megabytes > 1) {
        format.format(megabytes).toString() + " MB"
    } else {
        format.format(kilobytes).toString() + " KB"
    }

    return formatted
}
