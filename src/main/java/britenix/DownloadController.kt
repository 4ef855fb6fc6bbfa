package britenix

import ads.RewardedAd
import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider
import java.lang.ref.WeakReference

/** The unlock and download steps of the detail screen's item. */
class DownloadController(private val activity: ComponentActivity) {
    interface ProgressListener {
        fun onStart()
        fun onProgress(progress: Int)
        fun onComplete()
    }

    var listener: WeakReference<ProgressListener>? = null

    private val viewModel by lazy { ViewModelProvider(activity)[BritenixDetailViewModel::class.java] }

    /** State 0: the item is locked; a watched rewarded ad unlocks it. State 1: unlocked. */
    fun updateState(state: Int) {
        if (state == 0) RewardedAd.show(activity) { viewModel.unlockAction.value = 0 }
    }

    fun handleClick() = viewModel.requestUnlock()
}
