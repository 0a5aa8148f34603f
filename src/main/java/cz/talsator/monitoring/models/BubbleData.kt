/*
 * Groups what a chat bubble needs: the person, an optional avatar, the text, a shortcut and its
 * intents.
 */
package cz.talsator.monitoring.models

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
