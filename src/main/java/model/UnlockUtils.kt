/*
 * Decides whether a pack's content type is unlocked. A free lock or a membership unlocks
 * everything, and otherwise a per-item, per-type flag in shared preferences does.
 */
package model

import android.content.Context
import app.ContextManager
import com.bralerix.data.model.pack.RalveTraItem
import com.bralerix.plugin.track.TrackSpec
import com.kika.kikaguide.moduleBussiness.Lock
import me.MembershipManager

/** Which parts of a pack are unlocked; an unlock is kept on the device. */
object UnlockUtils {
    private val prefs get() = ContextManager.get().getSharedPreferences("pack_unlock", Context.MODE_PRIVATE)

    /**
     * Any lock that is not free offers video as its only unlock way.
     */
    fun getUnlockList(lock: Lock?): List<String> = if (lock == null || lock.type == Lock.FREE) emptyList() else listOf("video")

    fun putLock(spec: TrackSpec, lock: Lock) {
        spec.putExtra("lock", lock.type)
    }

    /**
     * A null item is never unlocked, and neither is an item with a null lock unless a membership
     * or a stored flag unlocks it. For key k and WALLPAPER, the flag read is k/wallpaper.
     */
    fun isUnlocked(item: RalveTraItem?, type: ResType): Boolean = item != null &&
        (item.lock?.type == Lock.FREE || MembershipManager.isMember() || prefs.getBoolean("${item.key}/${type.type}", false))

    fun setUnlocked(item: RalveTraItem?, type: ResType) {
        // A null item stores nothing; the write is applied asynchronously.
        item?.let { prefs.edit().putBoolean("${it.key}/${type.type}", true).apply() }
    }
}
