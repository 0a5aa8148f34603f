package cz.talsator.monitoring.ui.alleTor.content

import java.time.DayOfWeek

// Path: cz/talsator/monitoring/ui/alleTor/content/SelectedActivity.kt

data class SelectedActivity(
    private var dayOfWeek: DayOfWeek,
    private var index: Int
)
