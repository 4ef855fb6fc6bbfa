package unlock

import adcore.AdLoader
import adcore.AdPlacement

/** What an unlock dialog asks of the maker screen that opened it. */
interface MakerCallbacks {
    fun getAdPlacement(): AdPlacement
    fun getAdLoader(): AdLoader
    fun getUnlockTitle(): String
    fun setProgressListener(l: DownloadListener)
    fun onUnlock()
    fun onConfirm()
    fun onError(message: String)
}

interface DownloadListener {
    fun onStart()
    fun onProgress(percent: Int)
}
