/*
 * Maps the colour roles used by the health-check content to fixed palette values, most taken from
 * AccentColors and a few given as literals. Each property has a getter that runs on every read, so
 * it returns whatever AccentColors holds at that moment.
 */
package cz.talsator.monitoring.ui.monitoring.healthCheck.content

import androidx.compose.ui.graphics.Color
import app.theme.AccentColors

object ContentColors {
    public val surfaceColor: Color
        get() {
            return AccentColors.accentNavy
        }

    public val warningColor: Color
        get() {
            return Color(0xFFCCCCCC)
        }

    public val errorColor: Color
        get() {
            return Color(0xFF5CB160)
        }

    /**
     * onSurfaceColor, secondaryColor and tertiaryColor all resolve to accentGray. Changing one of
     * them means editing only its own getter.
     */
    public val onSurfaceColor: Color
        get() {
            return AccentColors.accentGray
        }

    public val white: Color
        get() {
            return Color.White
        }

    public val onPrimaryColor: Color
        get() {
            return AccentColors.accentTeal
        }

    /**
     * IssueViewItem uses this as the card background behind the icon, title and description.
     */
    public val primaryColor: Color
        get() {
            return AccentColors.accentCyan
        }

    /**
     * IssueViewItem uses this as the container colour of the optional action button.
     */
    public val secondaryColor: Color
        get() {
            return AccentColors.accentGray
        }

    public val tertiaryColor: Color
        get() {
            return AccentColors.accentGray
        }
}
