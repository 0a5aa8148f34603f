/*
 * A LayoutCoordinates callback for one timeline item: each time it runs, it builds a Rect from the
 * coordinates and writes the item, paired with that Rect, into the shared position map.
 */
package cz.talsator.monitoring.ui.monitoring.master.observers.playback

import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.a
import playback2.PlaybackSegmentItemModel
import timber.log.Timber

/** Records the bounds of a timeline item under its id once the item is positioned. */
internal class ItemPositionRecorder(
    private val item: PlaybackSegmentItemModel,
    private val positions: androidx.compose.runtime.MutableState<
            MutableMap<String, Pair<PlaybackSegmentItemModel, Rect>>,
        >,
) : (LayoutCoordinates) -> Unit {

    override operator fun invoke(coordinates: LayoutCoordinates) {
        Timber.d("Item with time:${item.formattedStartTime} positioned")
        // a() is called once per edge, four calls in all, and only its left, top, right and bottom
        // are copied into the new Rect.
        val rect =
            Rect(
                left = coordinates.a().left,
                top = coordinates.a().top,
                right = coordinates.a().right,
                bottom = coordinates.a().bottom,
            )
        // The pair is stored under item.id, so a later call for the same item, or for another item
        // with the same id, replaces the earlier pair.
        itemPositions(positions)[item.id] = item to rect
    }
}
