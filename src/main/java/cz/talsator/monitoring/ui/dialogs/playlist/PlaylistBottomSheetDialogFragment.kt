/*
 * Shows a bottom sheet of playlist categories and their tracks, and lets the user pick a track or
 * toggle play and pause. The subject id and categories arrive through the arguments that
 * newInstance fills, while the playback service and the shared audio state come from the hosting
 * activity, which has to be one of the two supported activity types. Setting up the view ties a
 * category grid and a track list to observable values on the audio state. User actions write to
 * that state first and then tell the service. The state's playlist-open flag is true while the
 * view exists.
 */
package cz.talsator.monitoring.ui.dialogs.playlist

import app.ui.adapters.CategoryAdapter
import app.ui.adapters.TrackAdapter
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.recyclerview.widget.GridLayoutManager
import cz.talsator.monitoring.databinding.FragmentPlaylistBinding
import cz.talsator.monitoring.R
import cz.talsator.monitoring.core.models.AudioPlayerState
import cz.talsator.monitoring.core.services.NotificationService
import cz.talsator.monitoring.network.models.Category
import cz.talsator.monitoring.network.models.Track
import cz.talsator.monitoring.ui.dialogs.BaseExpandedBottomSheetDialogFragment
import cz.talsator.monitoring.ui.monitoring.master.MasterActivity
import cz.talsator.monitoring.ui.monitoring.slave.SlaveActivity
import cz.talsator.monitoring.ui.views.HorizontalSpacingItemDecoration
import app.extensions.getDimenPixels

class PlaylistBottomSheetDialogFragment : BaseExpandedBottomSheetDialogFragment<FragmentPlaylistBinding>() {

    /**
     * Assigned in configureCategories before the category observer is registered, so
     * onCategoryChanged always finds it set.
     */
    private lateinit var categoriesAdapter: CategoryAdapter

    // The hosting activity provides the playback service and the audio state
    private val notificationService: NotificationService? by lazy {
        // Copying the activity into a local allows the smart cast in the when branches.
        val activity = activity
        when (activity) {
            is MasterActivity -> activity.masterService
            is SlaveActivity -> activity.slaveService
            else -> error("Activity $activity has no IAudioState")
        }
    }

    /**
     * For the master activity the state is looked up per subject, so this depends on subjectId
     * being readable from the arguments. Any other host activity makes the first access throw.
     */
    private val audioPlayerState by lazy {
        val activity = activity
        when (activity) {
            is MasterActivity -> activity.getAudioPlayerState(subjectId)
            is SlaveActivity -> activity.audioPlayerState
            else -> error("Activity $activity has no IAudioState")
        }
    }

    private val subjectId by lazy {
        // requireArguments throws when the fragment was not built by newInstance. A missing id
        // becomes an empty string.
        requireArguments().getString(ARG_SUBJECT_ID).orEmpty()
    }

    private val playlistCategories by lazy {
        // API 33 and later use the typed getter, and older versions use the deprecated untyped
        // one. Either way, a missing list yields an empty list.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            requireArguments().getParcelableArrayList(ARG_PLAYLIST_CATEGORIES, Category::class.java).orEmpty()
        } else {
            @Suppress("DEPRECATION")
            requireArguments().getParcelableArrayList<Category>(ARG_PLAYLIST_CATEGORIES).orEmpty()
        }
    }
    /**
     * Track taps go to onTrackSelected, and the play button goes to onPlayPauseToggled.
     */
    private val tracksAdapter by lazy {
        TrackAdapter(
            onSongSelected = ::onTrackSelected,
            onStateChanged = ::onPlayPauseToggled
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return bindView(FragmentPlaylistBinding.inflate(layoutInflater))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without an audio state the views stay unwired and the open flag is never set.
        val audioPlayerState = this.audioPlayerState ?: return
        // Reset to false in onDestroyView, so the flag follows the view's lifetime.
        audioPlayerState.isPlaylistOpened.value = true
        withBinding {
            setupViews(audioPlayerState, this)
        }
    }

    override fun onDestroyView() {
        audioPlayerState?.isPlaylistOpened?.value = false
        super.onDestroyView()
    }

    private fun setupViews(audioPlayerState: AudioPlayerState, views: FragmentPlaylistBinding) {
        views.closeImage.setOnClickListener(::onCloseClicked)
        bindCategories(audioPlayerState)
        bindTrackList(audioPlayerState)
    }

    private fun bindCategories(audioPlayerState: AudioPlayerState) {
        withBinding {
            configureCategories(audioPlayerState, this)
        }
    }

    private fun bindTrackList(audioPlayerState: AudioPlayerState) {
        withBinding {
            configureTracks(audioPlayerState, this)
        }
    }

    private fun onCloseClicked(view: View) {
        dismiss()
    }

    private fun configureCategories(
        audioPlayerState: AudioPlayerState,
        views: FragmentPlaylistBinding
    ) {
        // A grid needs at least one span, also when there are no categories
        views.categoriesList.layoutManager = GridLayoutManager(requireContext(), playlistCategories.size.coerceAtLeast(1))
        // The category grid and divider only show with two or more categories. With three
        // categories the grid has three spans in one row, while one category hides the grid
        // entirely and leaves the divider taking up blank space.
        val hasMultipleCategory = playlistCategories.size > 1
        with(views.categoriesList) {
            isVisible = hasMultipleCategory
            views.divider.isInvisible = !hasMultipleCategory
            // This runs once per view creation, so each new view gets a single spacing decoration.
            addItemDecoration(
                HorizontalSpacingItemDecoration(
                    end = requireContext().getDimenPixels(R.dimen.space_small)
                )
            )
        }
        // A tapped category is only written to the shared state, and the observer below then
        // updates the selection and the tracks.
        categoriesAdapter = CategoryAdapter(playlistCategories) { category ->
            audioPlayerState.playlistCategory.value = category
        }
        views.categoriesList.adapter = categoriesAdapter
        // Observers are bound to the view lifecycle, so updates stop reaching this sheet after
        // onDestroyView.
        audioPlayerState.playlistCategory.observe(viewLifecycleOwner, ::onCategoryChanged)
    }

    private fun onCategoryChanged(category: Category) {
        categoriesAdapter.setSelectedCategory(category)
        // Replaces the whole track list with the tracks of the chosen category.
        tracksAdapter.setTracks(category.tracks)
    }

    private fun configureTracks(audioPlayerState: AudioPlayerState, views: FragmentPlaylistBinding) {
        views.tracksList.adapter = tracksAdapter
        // The current track and playing flag drive the highlighted row and the play icon in the
        // list.
        audioPlayerState.track.observe(viewLifecycleOwner, ::onTrackChanged)
        audioPlayerState.isPlaying.observe(viewLifecycleOwner, ::onPlayingChanged)
    }

    private fun onTrackChanged(track: Track) {
        tracksAdapter.setCurrentTrack(track)
    }

    private fun onPlayingChanged(isPlaying: Boolean) {
        tracksAdapter.setPlaying(isPlaying)
    }

    private fun onTrackSelected(track: Track) {
        // The state is updated before the service call, so the list highlight follows through
        // onTrackChanged. The service is then asked to auto-play the track at the current volume
        // for this subject.
        audioPlayerState?.let { audioState ->
            audioState.track.value = track
            notificationService?.onTrackStateChanged(
                uuid = track.uuid,
                isAutoPlay = true,
                volume = audioState.currentVolume,
                subjectId = subjectId
            )
        }
    }

    private fun onPlayPauseToggled() {
        audioPlayerState?.let { audioState ->
            val newState = !audioState.isPlaying.value
            audioState.isPlaying.value = newState
            audioState.currentTrackUuid?.let {
                notificationService?.onTrackStateChanged(
                    uuid = it,
                    isAutoPlay = newState,
                    volume = audioState.currentVolume,
                    subjectId = subjectId
                )
            }
        }
    }

    companion object {
        /**
         * These keys are shared by newInstance and the lazy argument readers, so they must stay in
         * sync.
         */
        private const val ARG_SUBJECT_ID = "subjectId"
        private const val ARG_PLAYLIST_CATEGORIES = "playlistCategories"

        fun newInstance(subjectId: String, playlistCategories: List<Category>): PlaylistBottomSheetDialogFragment {
            // This is the only code path shown that fills the arguments which subjectId and
            // playlistCategories require.
            return PlaylistBottomSheetDialogFragment().apply {
                arguments = bundleOf(ARG_SUBJECT_ID to subjectId, ARG_PLAYLIST_CATEGORIES to playlistCategories)
            }
        }
    }
}
