package cz.talsator.monitoring.messenger.clone

import cz.talsator.monitoring.messenger.models.Message

// Drops messages whose timestamp is already among the recently received ones.
class MessageFilter {

    /**
     * Fixed-capacity list: once maxSize entries are held, the entry at the last index is dropped
     * before each append, so size never exceeds maxSize.
     */
    private class BoundedList<T>(
        private val maxSize: Int
    ) : ArrayList<T>(maxSize) {

        override val size: Int
            get() = super.size

        override fun add(element: T): Boolean {
            return if (size >= maxSize) {
                removeAt(lastIndex)
                super.add(element)
            } else {
                super.add(element)
            }
        }

        override fun removeAt(index: Int): T {
            return super.removeAt(index)
        }
    }

    private companion object {
        /**
         * Up to 40 recent timestamps are remembered for duplicate detection.
         */
        private const val MAX_TIMESTAMP_BUFFER_SIZE = 40
    }

    private val recentTimestamps = BoundedList<Long>(maxSize = MAX_TIMESTAMP_BUFFER_SIZE)

    @Synchronized
    fun clear() {
        recentTimestamps.clear()
    }

    @Synchronized
    fun isNew(message: Message): Boolean {
        // Messages are compared by timestamp only, so two different messages with equal timestamps
        // count as one.
        val containsTimestamp = recentTimestamps.contains(message.timestamp)

        return if (containsTimestamp) {
            false
        } else {
            recentTimestamps.add(message.timestamp)
            true
        }
    }
}
