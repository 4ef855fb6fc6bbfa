/*
 * Passes an activity result to its owner's screen, chosen by action number. Only action 23 is
 * handled: it tells the wallpaper view model whether the live wallpaper chooser returned
 * RESULT_OK.
 */
package action

import android.app.Activity
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import wallpaper.theme.WallpaperViewModel

/** Activity results of the screens; 23: the wallpaper tab's live wallpaper chooser. */
class ActionResultCallback(private val owner: Any, private val n: Int) : ActivityResultCallback<ActivityResult> {
    override fun onActivityResult(result: ActivityResult) {
        if (n == 23) {
            val fragment = owner as Fragment
            // The view model is scoped to the activity, so the tab and its activity share one
            // instance.
            ViewModelProvider(fragment.requireActivity())[WallpaperViewModel::class.java]
                .onLiveWallpaperChosen(result.resultCode == Activity.RESULT_OK)
        }
    }
}
