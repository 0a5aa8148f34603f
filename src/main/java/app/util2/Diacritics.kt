package app.util2

import java.text.Normalizer

private val DIACRITICS_REGEX = "\\p{InCombiningDiacriticalMarks}+".toRegex()

/**
 * For example, "é" becomes "e". Characters with no decomposition pass through unchanged.
 */
fun String.stripDiacritics() = Normalizer
    // decompose accented characters into base letters and combining marks
    .normalize(this, Normalizer.Form.NFD)
    // strip the characters we don't want
    .replace(DIACRITICS_REGEX, "")
