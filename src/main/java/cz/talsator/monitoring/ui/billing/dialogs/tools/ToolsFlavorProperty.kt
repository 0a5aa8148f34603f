/*
 * Top-level getters for the tools dialog's title string and image drawable resource IDs.
 */
package cz.talsator.monitoring.ui.billing.dialogs.tools

import cz.gartelix.lois.R

val titleRes: Int get() = R.string.home_security_guides_title

val imageRes: Int get() = R.drawable.img_home_security_guides
