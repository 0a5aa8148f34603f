package app.theme

import androidx.compose.ui.unit.dp

// Standard spacing values.

// Extra small spacing (2-6dp)
val Spacing2 = 2.dp
/**
 * All values are density-independent pixels.
 */
val Spacing4 = 4.dp
val Spacing6 = 6.dp

// Small spacing (8-12dp)
val Spacing8 = 8.dp
val Spacing10 = 10.dp
val Spacing12 = 12.dp

// Medium spacing (16-36dp)
val Spacing16 = 16.dp
val Spacing18 = 18.dp
val Spacing20 = 20.dp
val Spacing24 = 24.dp
val Spacing28 = 28.dp
val Spacing32 = 32.dp
val Spacing36 = 36.dp

// Large spacing (40-56dp)
val Spacing40 = 40.dp
val Spacing44 = 44.dp
val Spacing48 = 48.dp
/**
 * Private values are visible only in this file; make them public before using them elsewhere.
 */
private val Spacing52 = 52.dp
val Spacing56 = 56.dp

// Extra large spacing (64-80dp)
val Spacing64 = 64.dp
val Spacing72 = 72.dp
private val Spacing76 = 76.dp
val Spacing80 = 80.dp

// Huge spacing (96-120dp)
val Spacing96 = 96.dp
private val Spacing120 = 120.dp

// Massive spacing (160-192dp)
private val Spacing160 = 160.dp
private val Spacing192 = 192.dp
