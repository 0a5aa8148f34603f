/*
 * Gives the MD5 digest as 32 lowercase hex characters, padded on the left with zeros.
 */
package app.util2

import java.math.BigInteger
import java.security.MessageDigest

fun ByteArray.md5Hex(): String =
    String.format("%032x", BigInteger(1, MessageDigest.getInstance("MD5").digest(this)))
