/*
 * Draws a chart of noise levels as columns of dot images, one column per value, keeping only the
 * newest values that fit the width. Each value counts as a percentage of the view's height: the
 * height is split into dot-sized rows, and dots at or above the threshold row use a separate
 * drawable. setData and setThreshold rebuild at once, and a size change rebuilds on a posted call,
 * because all sizing comes from the measured dimensions.
 */
package cz.talsator.monitoring.ui.views

import app.extensions.getDimenPixels

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.LinearLayout

import cz.talsator.monitoring.R

import app.ui.binding.LinearLayoutBinding
import cz.talsator.monitoring.databinding.ItemNoiseDotBinding

import kotlin.math.roundToInt

class NoiseChartView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : LinearLayout(context, attrs, defStyleAttr) {

    private val inflater: LayoutInflater = LayoutInflater.from(context)
    private val binding: LinearLayoutBinding = LinearLayoutBinding.inflate(inflater, this, true)

    private val dotSizePx: Int = context.getDimenPixels(R.dimen.noise_sensor_one_dot)
    private var data: List<Int> = emptyList()
    /**
     * The threshold uses the same 0–100 scale as the data values.
     */
    private var threshold: Int = 50

    private fun rebuildChart() {
        // Keeps only as many trailing (newest) values as whole dot widths fit the measured width.
        // Earlier values are dropped.
        val items = data
            .takeLast(getItemsFit())

        binding.contentLayout.removeAllViews()

        items.forEach { item ->
            val itemLayout = LinearLayout(context).also {
                val params = LayoutParams(
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.MATCH_PARENT
                )

                it.layoutParams = params
                it.gravity = Gravity.BOTTOM
                it.orientation = VERTICAL
            }
            binding.contentLayout.addView(itemLayout)

            // With a 100 px tall view and 10 px dots, getDotsFit is 10 and getOneDot is 10. A
            // value of 45 then gives i from 4 down to 0: five dot views, with the lowest one (i =
            // 0) kept invisible so it takes space without showing, which leaves four visible dots.
            for (i in (item / getOneDot()) downTo 0) {
                ItemNoiseDotBinding.inflate(inflater, binding.contentLayout, false)
                    .also {
                        // With threshold 50 and 10 rows, getThresholdDots is 5, so dots with i of
                        // 5 and above use the threshold drawable.
                        val res =
                            if (i >= getThresholdDots()) R.drawable.noise_sensor_point_threshold else R.drawable.noise_sensor_point

                        it.dotImage.setImageResource(res)
                        it.dotImage.visibility = if (i == 0) INVISIBLE else VISIBLE
                        itemLayout.addView(it.root)
                    }
            }
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // The call is posted so rebuildChart runs after this size pass, when measuredWidth and
        // measuredHeight hold the new size.
        post { rebuildChart() }
    }

    private fun getDotsFit(): Int =
        measuredHeight / dotSizePx

    private fun getItemsFit(): Int =
        measuredWidth / dotSizePx

    /**
     * Gives the percentage points that one dot stands for, by integer division; for example, 100
     * divided by 10 rows gives 10.
     */
    private fun getOneDot(): Int =
        100 / getDotsFit()

    private fun getThresholdDots(): Int =
        (threshold / 100f * getDotsFit()).roundToInt()

    fun setData(data: List<Int>) {
        this.data = data
        rebuildChart()
    }

    fun setThreshold(threshold: Int) {
        this.threshold = threshold
        rebuildChart()
    }
}
