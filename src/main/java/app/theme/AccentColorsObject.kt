package app.theme

object AccentColors {
    val primary = AccentBlue
    val accentTeal = AccentTeal
    val accentGray = AccentGray
    val accentSteel = AccentSteel
    val accentCyan = AccentCyan
    val accentNavy = AccentNavy
    val accentPurple = AccentPurple
    val accentIndigo = AccentIndigo
    val accentPink = AccentPink
}
