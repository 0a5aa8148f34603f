package app.theme

import androidx.compose.ui.unit.dp

object Spacing {
    val spacing2 = Spacing2
    val spacing4 = Spacing4
    val spacing6 = Spacing6
    val spacing8 = Spacing8
    val spacing10 = Spacing10
    val spacing12 = Spacing12
    val spacing16 = Spacing16
    val spacing18 = Spacing18
    val spacing20 = Spacing20
    val spacing24 = Spacing24
    val spacing28 = Spacing28
    val spacing32 = Spacing32
    val spacing40 = Spacing40
    val spacing44 = Spacing44
    val spacing48 = Spacing48
    val spacing96 = Spacing96

    val small = Spacing8
    val medium = Spacing16
    val large = Spacing24

    val textGap = Spacing8
    val textSpacing = Spacing8
    val titleGap = Spacing8
    val itemGap = Spacing8
    val iconPadding = Spacing8
    val iconTextSpacing = Spacing8
    val spacingNameBottom = Spacing8
    val separatorGap = Spacing4
    val separatorRadius = 2.dp
    val cornerRadius = Spacing12
    val contentMargin = Spacing16
    val contentPadding = Spacing16
    val optionsGap = Spacing16
    val filterEndPadding = Spacing16
    val spacingMenuEnd = Spacing16
    val closeIconTopMargin = Spacing16
    val closeIconEndMargin = Spacing16
    val progressTopMargin = Spacing16
    val sectionGap = Spacing24
    val sectionTop = Spacing24
    val bottomInset = Spacing24
    val buttonMargin = Spacing24
    val buttonCornerRadius = Spacing24
    val progressIndicatorSize = Spacing48
}
