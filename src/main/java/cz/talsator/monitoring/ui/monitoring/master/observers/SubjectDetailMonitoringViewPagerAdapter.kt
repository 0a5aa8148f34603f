/*
 * A two-page ViewPager adapter. Page 0 inflates the bottom controls and every other position
 * inflates the Compose playback host. Each new binding is handed to its callback and then added to
 * the container. The object returned for a page is its root view, so isViewFromObject compares the
 * view with itself and destroyItem removes that same view.
 */
package cz.talsator.monitoring.ui.monitoring.master.observers

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewpager.widget.PagerAdapter
import cz.talsator.monitoring.databinding.LayoutPlaybackBinding
import app.ui.binding.PremiumOptionsBinding

class SubjectDetailMonitoringViewPagerAdapter(
    private var context: Context,
    private var onBottomControlsInflated: (bottomBinding: PremiumOptionsBinding) -> Unit,
    private var onPlaybackInflated: (playback: ComposeView) -> Unit,
) : PagerAdapter() {

    /**
     * Page 0 replaces this binding each time it is created again.
     */
    private lateinit var bottomControls: PremiumOptionsBinding
    private var playbackContent: ComposeView? = null

    /**
     * The page count is fixed at two, so position 1 is always the playback page.
     */
    override fun getCount(): Int = 2

    override fun isViewFromObject(view: View, any: Any): Boolean = view == any

    override fun instantiateItem(collection: ViewGroup, position: Int): Any {
        return when (position) {
            // Any position other than 0 falls through to the playback page.
            0 -> createBottomControls(collection)
            else -> createPlayback(collection)
        }
    }

    private fun createPlayback(collection: ViewGroup): ConstraintLayout {
        LayoutInflater.from(context).apply {
            // The layout is inflated without a parent, so its root is attached to the container by
            // hand below.
            val binding = LayoutPlaybackBinding.inflate(this)
            playbackContent = binding.content
            // The callback gets the ComposeView before it is attached to the pager.
            onPlaybackInflated.invoke(binding.content)
            collection.addView(binding.root)
            return binding.root
        }
    }

    private fun createBottomControls(collection: ViewGroup): ConstraintLayout {
        LayoutInflater.from(context).apply {
            bottomControls = PremiumOptionsBinding.inflate(this)
            onBottomControlsInflated.invoke(bottomControls)
            collection.addView(bottomControls.root)
            return bottomControls.root
        }
    }

    override fun destroyItem(collection: ViewGroup, position: Int, view: Any) {
        // The cast holds because instantiateItem always returns the inflated root view.
        collection.removeView(view as View)
    }
}
