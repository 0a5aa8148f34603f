package theme

import androidx.compose.ui.graphics.Color
import app.theme.AccentColors
import app.theme.Spacing

// Margins and text colours of the new sale dialog (NewSaleDialogContent), on the app's spacing and colour scale.
val screenMargin = Spacing.spacing16
val closeButtonMargin = Spacing.spacing8
val contentSpacing = Spacing.spacing16
val itemSpacing = Spacing.spacing12
val sectionSpacing = Spacing.spacing24
val sectionTopPadding = Spacing.spacing32
val headingTextTopPadding = Spacing.spacing8
val trialInfoTopPadding = Spacing.spacing24
val optionsHorizontalPadding = Spacing.spacing16
val buyButtonHorizontalPadding = Spacing.spacing24
val restoreButtonBottomPadding = Spacing.spacing24
val textColor = AccentColors.accentNavy
val footnoteTextColor = Color.Gray
