/*
 * Defines the spacing scale as dp constants where spacingN always equals N.dp. These serve as
 * padding and constraint margins, such as the 10dp button offset in the white sale dialog.
 */
package cz.talsator.monitoring.ui.compose.theme

import androidx.compose.ui.unit.dp

val spacing2 = 2.dp

val spacing4 = 4.dp

val spacing6 = 6.dp

val spacing8 = 8.dp

val spacing10 = 10.dp

val spacing12 = 12.dp

val spacing16 = 16.dp

val spacing18 = 18.dp

val spacing20 = 20.dp

val spacing24 = 24.dp

val spacing28 = 28.dp

val spacing32 = 32.dp

val spacing36 = 36.dp

val spacing40 = 40.dp

val spacing44 = 44.dp

val spacing48 = 48.dp

/**
 * The private steps (52, 76, 96 and up) can be referenced only within this file.
 */
private val spacing52 = 52.dp

val spacing56 = 56.dp

val spacing64 = 64.dp

val spacing72 = 72.dp

private val spacing76 = 76.dp

val spacing80 = 80.dp

private val spacing96 = 96.dp

private val spacing120 = 120.dp

private val spacing160 = 160.dp

private val spacing192 = 192.dp
