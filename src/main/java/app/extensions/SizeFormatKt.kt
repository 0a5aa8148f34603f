/*
 * Formats the Int times 0.6 as "(x GB)": for example, 5 gives "(3 GB)", and 1 gives "(.6 GB)"
 * because "#" drops a lone zero.
 */
package app.extensions

import java.text.DecimalFormat

fun Int.formatGigabytes(): String {
    return "(" + DecimalFormat("#.##").format(this * 0.6) + " GB)"
}
