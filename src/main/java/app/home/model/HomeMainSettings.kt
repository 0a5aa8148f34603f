/*
 * Immutable set of home screen toggles plus the toolbar background color. Every field has a
 * default, so HomeMainSettings() gives the baseline configuration.
 */
package app.home.model

import androidx.compose.ui.graphics.Color
import app.theme.AccentColors

/**
 * Nothing ties lastChanceTopPosition and lastChanceBottomPosition together, so both can be true or
 * both false.
 */
data class HomeMainSettings(
    val showDebugMenu: Boolean = true,
    val toolbarBackground: Color = AccentColors.accentNavy,
    val toolbarFullWidth: Boolean = true,
    val showToolbarPairTexts: Boolean = false,
    val showToolbarAppLogo: Boolean = true,
    val showToolbarStartAsCamera: Boolean = true,

    val showInstagram: Boolean = false,
    val showBanner: Boolean = false,
    val lastChanceBottomPosition: Boolean = false,
    val lastChanceTopPosition: Boolean = true,
    val showPairingOrSubjects: Boolean = true,
    val showAiAssistant: Boolean = false
)
