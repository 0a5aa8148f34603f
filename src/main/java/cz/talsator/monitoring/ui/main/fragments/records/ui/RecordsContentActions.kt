/*
 * Bundles every user callback of the records screen into one value, so it can be handed down the
 * composable tree as a single argument.
 */
package cz.talsator.monitoring.ui.main.fragments.records.ui

import org.joda.time.DateTime

/**
 * Each callback defaults to a no-op, so callers override only the events they handle and the rest
 * are ignored.
 */
data class RecordsContentActions(
    val onSectionClicked: (String) -> Unit = {},
    val onBackBtnClicked: () -> Unit = {},
    val onPreviousWeekClicked: () -> Unit = {},
    val onNextWeekClicked: () -> Unit = {},
    val onDateSelected: (DateTime) -> Unit = {},
    val playSegment: (String, Double) -> Unit = { _, _ -> },
    val onSegmentClicked: (String) -> Unit = {},
    val onPreviewRequested: (String) -> Unit = {},
    val onDurationObtained: (String, Long) -> Unit = { _, _ -> },
    val onPositionUpdated: (Double) -> Unit = {},
    val onShareClicked: (String) -> Unit = {},
    val onDeleteClicked: (String) -> Unit = {},
)
