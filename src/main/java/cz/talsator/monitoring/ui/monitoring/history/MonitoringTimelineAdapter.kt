/*
 * Shows a monitoring history as a RecyclerView timeline, one row per event, in the order passed to
 * updateEvents. Each bind looks ahead from its row to the first later sound event (noise exceeded,
 * noise decreased, baby cry or speech). That event picks the divider colour and the indicator
 * icons, and gives the elapsed times shown on the row. Statuses in the minor list get a different
 * visibility layout from the rest, and the first row also gets a summary line. Taps on the preview
 * and the share button go back to the caller through the constructor callbacks.
 */
package cz.talsator.monitoring.ui.monitoring.history

import android.annotation.SuppressLint
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isGone
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import app.extensions.loadUriWithSpinner
import cz.talsator.monitoring.databinding.ItemHistoryTimelineEventBinding
import androidx.recyclerview.widget.RecyclerView
import cz.talsator.monitoring.R
import cz.talsator.monitoring.core.helpers.TimeHelper
import cz.talsator.monitoring.network.models.MonitoringHistoryEvent
import cz.talsator.monitoring.network.models.StatusType
import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat

/**
 * The callbacks receive the event's video or image URI, or the whole event for sharing.
 * subjectName is inserted into the noise-level titles.
 */
class MonitoringTimelineAdapter(
    private val subjectName: String,
    private val onVideoClicked: (Uri) -> Unit,
    private val onImageClicked: (Uri) -> Unit,
    private val onShareClicked: (MonitoringHistoryEvent) -> Unit
) : RecyclerView.Adapter<MonitoringTimelineAdapter.EventViewHolder>() {

    /**
     * Replaced as a whole by updateEvents. It starts empty, so getItemCount is 0 until the first
     * update.
     */
    private var events: List<MonitoringHistoryEvent> = emptyList()

    private companion object {
        // Statuses in this list use the minor row layout. Every other known status, such as
        // battery, charger, motion and upload events, uses the other layout.
        private val MINOR_STATUSES = listOf(
            StatusType.MONITORING_STARTED,
            StatusType.MONITORING_ENDED_BY_CHILD_DEVICE,
            StatusType.NOISE_LEVEL_EXCEEDED,
            StatusType.NOISE_LEVEL_DECREASED,
            StatusType.BABY_CRY_DETECTED,
            StatusType.SPEECH_DETECTED,
        )
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EventViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val binding = ItemHistoryTimelineEventBinding.inflate(inflater, parent, false)

        return EventViewHolder(binding)
    }

    override fun onBindViewHolder(holder: EventViewHolder, position: Int) {
        holder.bind(position)
    }

    /**
     * A null status, which comes from a missing or unrecognised event name, counts as not minor.
     */
    private fun isMinorStatus(status: StatusType?): Boolean {
        return status != null && MINOR_STATUSES.contains(status)
    }

    /**
     * Matches the enum constant name exactly, case included. A null or unrecognised name yields
     * null, which bind treats as an unknown row.
     */
    private fun findStatusByName(eventName: String?): StatusType? {
        return StatusType.entries.find { it.name == eventName }
    }

    @SuppressLint("NotifyDataSetChanged")
    fun updateEvents(events: List<MonitoringHistoryEvent>) {
        this.events = events
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return events.size
    }

    inner class EventViewHolder(private val binding: ItemHistoryTimelineEventBinding) :
        RecyclerView.ViewHolder(binding.root) {

        private fun onShareClick(adapter: MonitoringTimelineAdapter, event: MonitoringHistoryEvent,  view: View) {
            adapter.onShareClicked(event)
        }

        /**
         * Fires the video callback when a video URI exists, then the image callback when an image
         * URL exists, so an event that has both triggers both.
         */
        private fun onItemClick(event: MonitoringHistoryEvent, adapter: MonitoringTimelineAdapter, view: View) {
            event.videoUri?.let { adapter.onVideoClicked(it) }
            event.imageUrl?.let { adapter.onImageClicked(it) }
        }

        fun bind(position: Int) {
            // Each view property below is set on every bind, because holders are reused for other
            // positions and would otherwise keep values from an earlier event.
            val event = events[position]
            val isLastPosition = position == events.size - 1
            val isFirstPosition = position == 0
            val positionIndex = position + 1
            // For the last row positionIndex equals events.size, so the sublist is empty and
            // nextEvent is null.
            val innerEvents = events.subList(positionIndex, events.size)
            // For example, with [battery, started, speech, noise decreased], the row at position 0
            // searches [started, speech, noise decreased] and gets speech.
            val nextEvent = innerEvents.firstOrNull {
                findStatusByName(it.eventName) in listOf(
                    StatusType.NOISE_LEVEL_EXCEEDED,
                    StatusType.NOISE_LEVEL_DECREASED,
                    StatusType.BABY_CRY_DETECTED,
                    StatusType.SPEECH_DETECTED,
                )
            }

            val leadingEvent = findStatusByName(nextEvent?.eventName)
            // Exceeded, cry and speech all count as alert, and decreased sets isDecreased. With no
            // later sound event both stay false, and the default colour and no icon are used.
            val isAlert = (leadingEvent == StatusType.NOISE_LEVEL_EXCEEDED) ||
                    (leadingEvent == StatusType.BABY_CRY_DETECTED) ||
                    (leadingEvent == StatusType.SPEECH_DETECTED)
            val isDecreased = (leadingEvent == StatusType.NOISE_LEVEL_DECREASED)
            val currentEventTime = DateTime.parse(event.createdAt).millis

            // Both times use the locale's short time pattern, so only hours and minutes appear.
            val timeText = DateTimeFormat.shortTime().print(currentEventTime)
            val nowTime = DateTime.now().millis
            val nowText = DateTimeFormat.shortTime().print(nowTime)

            val type = findStatusByName(event.eventName)
            // Milliseconds from the next sound event to this one. This event at 10:05:00 and the
            // next at 10:02:00 give 180000. The value is null with no later sound event, and
            // negative if that event is later in time.
            val leadingTime = nextEvent?.createdAt?.let { DateTime.parse(it).millis }
                ?.let { currentEventTime - it }
            val context = binding.root.context

            val isMinor = isMinorStatus(type)
            // An event with either a video or an image can be opened and shared.
            val canOpen = event.videoUri != null || event.imageUrl != null

            with(binding) {
                // Rows with an unknown event name are hidden, but they still count in
                // getItemCount.
                root.isVisible = (type != null)
                videoPreview.isVisible = (event.objectUuid != null)
                // Only non-minor rows show this text, and their branches below fill it in.
                minorEventText.isVisible = !isMinor
                shareButton.isVisible = canOpen
                // The listeners are reassigned on each bind, so a reused holder reports the event
                // it now shows.
                videoPreview.setOnClickListener { onItemClick(event, this@MonitoringTimelineAdapter, it) }
                shareButton.setOnClickListener { onShareClick(this@MonitoringTimelineAdapter, event, it) }

                // Non-minor rows after the first use isInvisible, which hides the icon and time
                // but keeps their space in the layout.
                iconImage.isInvisible = !isMinor && !isFirstPosition
                binding.timeText.isInvisible = !isMinor && !isFirstPosition
                eventText.isVisible = isMinor || isFirstPosition
                eventIcon.isInvisible = isMinor
                smallTimeText.isVisible = !isMinor

                // A minor row gets the bottom divider unless it is last, and the first row gets it
                // only when non-minor. Non-minor rows after the first get the full divider
                // instead, and a minor last row gets neither.
                bottomDivider.isVisible =
                    (isMinor && !isLastPosition) || (!isMinor && isFirstPosition)
                fullDivider.isVisible = !isMinor && !isFirstPosition

                // Divider color follows the next sound event
                val colorResId = when {
                    isAlert -> R.color.black_31875
                    isDecreased -> R.color.black_17030
                    else -> R.color.default_component
                }

                // Both dividers get the same colour, because at most one of them is visible.
                bottomDivider.setBackgroundColor(context.getColor(colorResId))
                fullDivider.setBackgroundColor(context.getColor(colorResId))

                val iconRes = when {
                    isAlert -> R.drawable.vector_timeline_alert
                    isDecreased -> R.drawable.vector_timeline_decreased
                    else -> 0
                }

                val thumbRes = when {
                    isAlert -> R.drawable.vector_timeline_badge_alert
                    isDecreased -> R.drawable.vector_timeline_badge_decreased
                    else -> 0
                }

                // First non-minor item shows the time elapsed since the next sound event
                if (!isMinor && isFirstPosition) {
                    // This icon stays because the non-minor branches below never set iconImage
                    // again.
                    iconImage.setImageResource(iconRes)
                    minorEventNowImage.isVisible = true
                    minorEventNowImage.setImageResource(thumbRes)
                    eventText.setTextColor(context.getColor(R.color.monitoring_goodSound))

                    // Time from the next sound event until now, for example 120000 ms if it
                    // happened two minutes ago, or 0 when there is none.
                    val value = TimeHelper.formatDuration(
                        (nextEvent?.createdAt?.let { nowTime - DateTime.parse(it).millis })
                            ?: 0
                    )

                    // The non-minor branches below never set eventText, so this summary line stays
                    // on the first row.
                    eventText.text = context.getString(R.string.monitoring_goodSoundForTime, value)
                } else {
                    // Clears the first-row styling on holders that are reused for other positions.
                    minorEventNowImage.isVisible = false
                    eventText.setTextColor(context.getColor(R.color.default_textDarkGrayColor))
                }

                // Hidden by default and shown again only by the sound branches.
                minorEventImage.isVisible = false

                // A null type falls into the empty else branch, so only the shared settings above
                // apply.
                when (type) {
                    StatusType.MONITORING_STARTED -> {
                        // Started and ended rows use the indicator icon and remove the minor
                        // container from the layout.
                        iconImage.setImageResource(R.drawable.vector_timeline_indicator)
                        binding.timeText.text = timeText
                        eventText.setText(R.string.monitoring_stream_started)
                        minorEventContainer.isGone = true
                    }

                    StatusType.MONITORING_ENDED_BY_CHILD_DEVICE -> {
                        iconImage.setImageResource(R.drawable.vector_timeline_indicator)
                        binding.timeText.text = timeText
                        eventText.setText(R.string.monitoring_stream_stopped)
                        minorEventContainer.isGone = true
                    }

                    StatusType.LOW_BATTERY_LEVEL -> {
                        // Battery and charger rows show the current clock time as the large time
                        // and the event's own time in the small text.
                        binding.timeText.text = nowText
                        smallTimeText.text = timeText
                        minorEventContainer.isVisible = true
                        minorEventText.setText(R.string.summaryLowBattery_info)
                        minorEventSubtitle.setText(R.string.summaryLowBattery_time)
                        eventIcon.setImageResource(R.drawable.vector_battery_low)
                    }

                    StatusType.CHARGER_REQUIRED -> {
                        binding.timeText.text = nowText
                        smallTimeText.text = timeText
                        minorEventContainer.isVisible = true
                        minorEventText.setText(R.string.summaryNoCharge_info)
                        minorEventSubtitle.setText(R.string.summaryNoCharge_time)
                        eventIcon.setImageResource(R.drawable.vector_power_down)
                    }

                    StatusType.NOISE_LEVEL_EXCEEDED -> {
                        val iconLevel = R.drawable.vector_timeline_badge_alert
                        binding.timeText.text = timeText
                        iconImage.setImageResource(R.drawable.vector_timeline_sound_up)
                        eventText.text = context.getString(R.string.monitoring_upperSoundTitle, subjectName)
                        // Each sound branch shows the container only when a later sound event
                        // exists. The subtitle carries leadingTime formatted by TimeHelper, or 0
                        // when there is no later sound event.
                        minorEventContainer.isVisible = (nextEvent != null)

                        minorEventSubtitle.text = context.getString(
                            R.string.monitoring_upperSoundTitle,
                            TimeHelper.formatDuration((leadingTime ?: 0))
                        )

                        minorEventImage.isVisible = true
                        minorEventImage.setImageResource(iconLevel)
                    }

                    StatusType.NOISE_LEVEL_DECREASED -> {
                        val iconLevel = R.drawable.vector_timeline_badge_decreased
                        binding.timeText.text = timeText
                        iconImage.setImageResource(R.drawable.vector_timeline_sound_down)
                        eventText.text = context.getString(R.string.monitoring_lowerSoundTitle, subjectName)
                        minorEventContainer.isVisible = (nextEvent != null)

                        minorEventSubtitle.text = context.getString(
                            R.string.monitoring_lowerSoundTitle,
                            TimeHelper.formatDuration((leadingTime ?: 0))
                        )

                        minorEventImage.isVisible = true
                        minorEventImage.setImageResource(iconLevel)
                    }

                    StatusType.BABY_CRY_DETECTED -> {
                        val iconLevel = R.drawable.vector_timeline_badge_alert
                        binding.timeText.text = timeText
                        // Cry and speech rows use the alert icons, and their subtitle uses the
                        // same string resource as the exceeded branch.
                        iconImage.setImageResource(R.drawable.vector_timeline_alert)
                        eventText.text = context.getString(R.string.monitoring_babyCryTitle)
                        minorEventContainer.isVisible = (nextEvent != null)

                        minorEventSubtitle.text = context.getString(
                            R.string.monitoring_upperSoundTitle,
                            TimeHelper.formatDuration((leadingTime ?: 0))
                        )

                        minorEventImage.isVisible = true
                        minorEventImage.setImageResource(iconLevel)
                    }

                    StatusType.SPEECH_DETECTED -> {
                        val iconLevel = R.drawable.vector_timeline_badge_alert
                        binding.timeText.text = timeText
                        iconImage.setImageResource(R.drawable.vector_timeline_alert)
                        eventText.text = context.getString(R.string.monitoring_speechDetectedTitle)
                        minorEventContainer.isVisible = (nextEvent != null)

                        minorEventSubtitle.text = context.getString(
                            R.string.monitoring_upperSoundTitle,
                            TimeHelper.formatDuration((leadingTime ?: 0))
                        )

                        minorEventImage.isVisible = true
                        minorEventImage.setImageResource(iconLevel)
                    }

                    StatusType.MOTION_DETECTED,
                    StatusType.BROADCAST_VIDEO_UPLOADED -> {
                        // Motion and upload rows show the preview and the container only when a
                        // video or image exists. The subtitle offers watching only when there is a
                        // video URI.
                        binding.timeText.text = nowText
                        smallTimeText.text = timeText
                        minorEventText.setText(R.string.monitoring_newRecordingAvailabe)
                        val value = if (event.videoUri != null)
                            context.getString(R.string.monitoring_watchRecording) else ""
                        minorEventSubtitle.text = value
                        eventIcon.setImageResource(R.drawable.vector_captured_moment)
                        minorEventContainer.isVisible = canOpen
                        videoPreview.isVisible = canOpen

                        // With a video the thumbnail URI is loaded, otherwise the image URL
                        // itself. With neither, nothing is loaded and the preview stays hidden.
                        if (event.videoUri != null)
                            videoPreview.loadUriWithSpinner(event.thumbnailUri)
                        else if (event.imageUrl != null)
                            videoPreview.loadUriWithSpinner(event.imageUrl)

                        videoPreview.setOnClickListener { onItemClick(event, this@MonitoringTimelineAdapter, it) }
                        shareButton.setOnClickListener { onShareClick(this@MonitoringTimelineAdapter, event, it) }
                        minorEventContainer.isVisible = canOpen
                    }

                    else -> {}
                }
            }
        }
    }
}
