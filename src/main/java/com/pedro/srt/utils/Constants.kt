/*
 * Declares the internal singleton object Constants, which has no members here.
 */
package com.pedro.srt.utils

internal object Constants
