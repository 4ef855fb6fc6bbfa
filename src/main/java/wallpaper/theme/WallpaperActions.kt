package wallpaper.theme

import adloaders.RewardAdLoader
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

/** The wallpaper tab's actions; each acts on the activity's wallpaper view model. */
private val Fragment.wallpapers get() = ViewModelProvider(requireActivity())[WallpaperViewModel::class.java]

class ApplyClickHandler(private val fragment: Fragment) : View.OnClickListener {
    override fun onClick(v: View) = fragment.wallpapers.apply()
}

class UnlockClickHandler(private val fragment: Fragment) : View.OnClickListener {
    override fun onClick(v: View) = fragment.wallpapers.requestUnlock()
}

class RetryClickHandler(private val fragment: Fragment) : View.OnClickListener {
    override fun onClick(v: View) = fragment.wallpapers.refreshWallpapers()
}

/** Shows the rewarded ad that the unlock waits for. */
class PendingActionHandler(private val fragment: Fragment) : Runnable {
    override fun run() {
        val model = fragment.wallpapers
        RewardAdLoader.show(fragment.requireActivity()) { model.onUnlocked() }
    }
}
