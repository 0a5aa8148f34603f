/*
 * Bundles what one bubble needs: a person's name, an optional bitmap, the text, a shortcut id and
 * both an intent and a pending intent.
 */
package app.ui

import android.app.PendingIntent
import android.content.Intent
import android.graphics.Bitmap

data class BubbleData(
    val personName: String,
    val bitmap: Bitmap?,
    val text: String,
    val shortcutId: String,
    val intent: Intent,
    val pendingIntent: PendingIntent
)
