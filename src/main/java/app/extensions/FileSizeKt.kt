package app.extensions

import java.text.DecimalFormat
import java.text.Format

fun Long.formatFileSize(): String {
    val d1 = this / 1024f
    val d2 = d1 / 1024
    val d3 = d2 / 1024
    var str: String
    val format: Format = DecimalFormat("#.##")

    // Units step by 1024, e.g. 1536 gives "1.5 KB"; anything up to exactly 1 MB prints in KB.
    str = if (d3 > 1) {
        format.format(d3).toString() + " GB"
    } else if (d2 > 1) {
        format.format(d2).toString() + " MB"
    } else {
        format.format(d1).toString() + " KB"
    }

    return str
}
