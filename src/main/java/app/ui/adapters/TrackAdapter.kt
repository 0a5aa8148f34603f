/*
 * A RecyclerView adapter that lists playlist tracks with 1-based numbers and marks the current
 * track. Its state lives in three fields: tracks, currentTrack and playing. Each field is replaced
 * by its own setter, which then redraws every row. During binding each track is compared with
 * currentTrack, and the matching row shows a play or pause icon instead of its number and a bold
 * name. Row clicks go to onSongSelected and play-button clicks go to onStateChanged. Neither click
 * changes the adapter's state, so the caller must call the setters to show the result.
 */
package app.ui.adapters

import android.annotation.SuppressLint
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import cz.talsator.monitoring.databinding.ItemPlaylistTrackBinding
import cz.talsator.monitoring.R
import cz.talsator.monitoring.network.models.Track

class TrackAdapter(
    private val onSongSelected: Function1<Track, Unit>,
    private val onStateChanged: Function0<Unit>
) :
    RecyclerView.Adapter<TrackAdapter.TrackViewHolder>() {
    /**
     * The list is empty until setTracks is called, so no rows are shown at first.
     */
    private var tracks: List<Track> = ArrayList()
    /**
     * This stays null until setCurrentTrack is called, and while it is null no row is marked as
     * current.
     */
    private var currentTrack: Track? = null
    private var playing: Boolean = false

    override fun getItemCount() = tracks.size

    override fun onBindViewHolder(holder: TrackViewHolder, position: Int) {
        holder.bind(tracks[position], position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TrackViewHolder {
        val binding = ItemPlaylistTrackBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )
        return TrackViewHolder(binding)
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setPlaying(playing: Boolean) {
        this.playing = playing
        notifyDataSetChanged()
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setCurrentTrack(track: Track) {
        this.currentTrack = track
        notifyDataSetChanged()
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setTracks(tracks: List<Track>) {
        this.tracks = tracks
        notifyDataSetChanged()
    }

    inner class TrackViewHolder(private val binding: ItemPlaylistTrackBinding) : RecyclerView.ViewHolder(binding.root) {
        private fun handleSongClick(track: Track, view: View) {
            onSongSelected(track)
        }

        private fun handlePlayClick(view: View) {
            onStateChanged()
        }

        @SuppressLint("SetTextI18n")
        fun bind(track: Track, index: Int) {
            binding.apply {
                name.text = track.name
                // The number is 1-based, so position 0 is shown as 1 and position 4 as 5.
                order.text = (index + 1).toString()

                // The current track shows the play/pause button in place of its number
                val isSelected = track == currentTrack
                order.visibility = if (isSelected) View.GONE else View.VISIBLE
                playButton.visibility = if (isSelected) View.VISIBLE else View.GONE
                if (isSelected) {
                    // The icon shows pause while playing and play otherwise. Only the current row
                    // reflects the playing flag.
                    playButton.setImageResource(if (playing) R.drawable.ic_pause else R.drawable.ic_play)
                    name.setTypeface(null, Typeface.BOLD)
                } else {
                    // The typeface is reset here because a recycled holder may still be bold from
                    // an earlier current track.
                    name.setTypeface(null, Typeface.NORMAL)
                }
                name.isSelected = isSelected

                root.setOnClickListener { view -> handleSongClick(track, view) }
                playButton.setOnClickListener { view -> handlePlayClick(view) }
            }
        }
    }
}
