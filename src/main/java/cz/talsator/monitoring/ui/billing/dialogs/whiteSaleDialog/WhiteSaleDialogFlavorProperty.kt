/*
 * Aliases palette colors as the white sale dialog's accent and surface colors.
 */
package cz.talsator.monitoring.ui.billing.dialogs.whiteSaleDialog

import cz.talsator.monitoring.ui.compose.theme.themeColor7
import cz.talsator.monitoring.ui.compose.theme.themeColor8

val accentColor = themeColor7

val surfaceColor = themeColor8

/** Title color of the white sale dialog: its accent. */
val whiteSaleTitleColor = accentColor
