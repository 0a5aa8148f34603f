/*
 * Holds the flags and toolbar colour that decide which parts of the home screen are shown. Every
 * field has a default, so an instance built with no arguments gives the base layout.
 */
package cz.talsator.monitoring.ui.main.fragments.home.content.model

import androidx.compose.ui.graphics.Color
import cz.talsator.monitoring.ui.compose.theme.themeColor10

/**
 * The toolbarBackground default runs themeColor10 each time an instance is built without that
 * argument.
 */
data class HomeMainSettings(
    val showDebugMenu: Boolean = true,
    val toolbarBackground: Color = themeColor10,
    val toolbarFullWidth: Boolean = true,
    val showToolbarPairTexts: Boolean = false,
    val showToolbarAppLogo: Boolean = true,
    val showToolbarStartAsCamera: Boolean = true,
    val showInstagram: Boolean = false,
    val showBanner: Boolean = false,
    val lastChanceBottomPosition: Boolean = false,
    val lastChanceTopPosition: Boolean = true,
    val showPairingOrSubjects: Boolean = true,
    val showAiAssistant: Boolean = false,
)
