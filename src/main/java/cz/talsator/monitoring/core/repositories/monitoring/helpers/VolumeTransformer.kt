/*
 * Converts audio levels and thresholds between a range of -90 to -10 and a 0 to 100 scale. The In
 * functions map onto the scale and the Out functions map back. Each function logs the raw and
 * mapped value.
 */
package cz.talsator.monitoring.core.repositories.monitoring.helpers

import timber.log.Timber

internal object VolumeTransformer {

    fun mapLevelIn(audioLevel: Int): Int {
        // For example, -50 gives 40 × 1.25 = 50 and -10 gives 100.
        return ((audioLevel + 90) * 1.25F).toInt()
            .coerceIn(0, 100).also {
                Timber.tag("Volume-LevelIn").d("$audioLevel -> ${(audioLevel + 90) * 1.25F} -> $it")
            }
    }

    fun mapLevelOut(audioLevel: Int): Int {
        // Reverses mapLevelIn, e.g. 50 gives -50. toInt truncates toward zero, so 51 gives -49.2,
        // which becomes -49.
        return (audioLevel * 0.8F - 90).toInt()
            .coerceIn(-90, -10).also {
                Timber.tag("Volume-LevelOut").d("$audioLevel -> ${audioLevel * 0.8F - 90} -> $it")
            }
    }

    fun mapThresholdIn(audioThreshold: Int): Int {
        return ((audioThreshold + 90) * 1.25F).toInt()
            .coerceIn(0, 100).also {
                Timber.tag("Volume-ThresholdIn")
                    .d("$audioThreshold -> ${(audioThreshold + 90) * 1.25F} -> $it")
            }
    }

    fun mapThresholdOut(audioThreshold: Int): Int {
        return (audioThreshold * 0.8F - 90).toInt()
            .coerceIn(-90, -10).also {
                Timber.tag("Volume-ThresholdOut")
                    .d("$audioThreshold -> ${audioThreshold * 0.8F - 90} -> $it")
            }
    }

}
