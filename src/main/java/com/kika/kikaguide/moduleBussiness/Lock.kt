package com.kika.kikaguide.moduleBussiness

/** How a pack is unlocked: [type] [FREE], or 1 by watching a rewarded video. */
class Lock(val type: Int) {
    companion object {
        const val FREE = 0

        @JvmField
        val VIDEO = Lock(1)
    }
}
