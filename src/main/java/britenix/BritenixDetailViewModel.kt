/*
 * Loads one text resource as JSON from ContentApi, by key and type. It then decides whether the
 * resource is kept, locked or free. On unlock it records the unlock in Prefs and downloads the
 * JSON into the app's files directory. load must run before requestUnlock or unlock, because they
 * read the item and the path that load sets. Track info attached by the screen is added to each
 * report's log line.
 */
package britenix

import android.os.Bundle
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.ContextManager
import com.ikeyboard.theme.butterfly.anime.man.R
import download.DownloadTask
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import network.ContentApi
import org.json.JSONObject
import prefs.Prefs
import utils.toast

/** One text resource: its entries go to the keyboard group [kbGroupKey]. */
class BritenixItem(val title: String, val content: List<String>, val kbGroupKey: String, val lock: Boolean)

/**
 * Loads a text resource from the server content and keeps it on the device. [resStatus]: 1 locked,
 * 2 downloading, 3 kept on the device (apply), 4 free to download.
 */
class BritenixDetailViewModel : ViewModel() {
    val loading = MutableLiveData<Boolean>()
    val error = MutableLiveData<Boolean>()
    val britenixItem = MutableLiveData<BritenixItem?>()
    /** 1 when an unlock needs a rewarded ad first, 0 when the item may be downloaded now. */
    val unlockAction = MutableLiveData<Int>()
    /**
     * Set only after the item loads; requestUnlock reads it.
     */
    val resStatus = MutableLiveData<Int>()
    val downloadProgress = MutableLiveData<Int>()
    val adPermitData = MutableLiveData<Boolean>()
    val adPermit: LiveData<Boolean> = adPermitData
    /**
     * Extra analytics fields, replaced as a whole by attachTrackInfo.
     */
    private var trackInfo = Bundle()
    /**
     * Set by load and reused by unlock as the download's source.
     */
    private var path = ""

    fun load(key: String?, type: Int) {
        // Example: key abc with type 2 reads britenix/2/abc.json.
        path = "britenix/$type/$key.json"
        error.value = false
        loading.value = true
        viewModelScope.launch {
            val item = runCatching {
                // A null key fails inside runCatching, so it shows as an error instead of
                // crashing.
                requireNotNull(key)
                withContext(Dispatchers.IO) { parse(JSONObject(ContentApi.read(path)), key) }
            }.getOrNull()
            loading.value = false
            if (item == null) {
                error.value = true
                return@launch
            }
            britenixItem.value = item
            // A kept file takes priority over the lock. A locked item counts as unlocked once its
            // Prefs flag is non-zero.
            resStatus.value = when {
                savedFile(item).isFile -> 3
                item.lock && Prefs.getInt(unlockKey(item), 0) == 0 -> 1
                else -> 4
            }
        }
    }

    /**
     * title and content are required, and a missing one throws. kbGroupKey falls back to the key,
     * and lock falls back to false.
     */
    private fun parse(json: JSONObject, key: String): BritenixItem {
        val entries = json.getJSONArray("content")
        return BritenixItem(
            json.getString("title"),
            List(entries.length()) { entries.getString(it) },
            json.optString("kbGroupKey", key),
            json.optBoolean("lock")
        )
    }

    /**
     * Keyed by group, so items that share a group key also share the unlock.
     */
    private fun unlockKey(item: BritenixItem) = "britenix_unlocked_${item.kbGroupKey}"

    /**
     * Path of the kept copy, named by group key under the files directory.
     */
    private fun savedFile(item: BritenixItem) = File(ContextManager.get().filesDir, "britenix/${item.kbGroupKey}.json")

    fun requestUnlock() {
        // Asks for an ad only while the status is locked. Any other status, including none yet,
        // allows the download.
        unlockAction.value = if (resStatus.value == 1) 1 else 0
    }

    /** Records the unlock and keeps the entries on the device under the group key. */
    fun unlock() {
        // Does nothing until an item has loaded.
        val item = britenixItem.value ?: return
        // The unlock is saved before the download starts. If the download then fails, the status
        // becomes 4 (free to download), not locked.
        Prefs.putInt(unlockKey(item), 1)
        resStatus.value = 2
        DownloadTask().apply {
            url = ContentApi.url(path).toString()
            savePath = savedFile(item).path
            onProgress = { downloadProgress.value = it }
            // On success, progress is forced to 100 in case the last update was lower.
            listener = { success, _ ->
                if (success && downloadProgress.value != 100) downloadProgress.value = 100
                if (!success) ContextManager.get().toast(R.string.download_failed)
                resStatus.value = if (success) 3 else 4
            }
        }.start()
    }

    fun attachTrackInfo(scene: String, info: Bundle?) {
        // A fresh bundle: the given info is copied in, then scene is set, replacing any scene key
        // from info.
        trackInfo = Bundle().apply {
            info?.let { putAll(it) }
            putString("scene", scene)
        }
    }

    fun trackInfo() = trackInfo

    fun reportUnlock(action: String) = report("britenix_unlock", action)

    fun reportClick(action: String) = report("britenix_click", action)

    /**
     * Only written to the log under the Analytics tag, with the group key and the track bundle.
     */
    private fun report(event: String, action: String) =
        Log.i("Analytics", "$event action=$action group=${britenixItem.value?.kbGroupKey} $trackInfo")
}
