package videos

import cz.talsator.monitoring.core.helpers.TimeHelper
import cz.talsator.monitoring.network.models.RecordedVideo
import org.joda.time.DateTime

/** When the recording began: its creation date. */
val RecordedVideo.startTime: DateTime
    get() = TimeHelper.toDateTime(dateCreated)
