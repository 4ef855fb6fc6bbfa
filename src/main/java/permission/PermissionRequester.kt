package permission

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.os.Build

/** Asks for the notification permission that downloads report through, once, where needed. */
object PermissionRequester {
    fun request(activity: Activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
            activity.checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED
        ) {
            activity.requestPermissions(arrayOf(Manifest.permission.POST_NOTIFICATIONS), 0)
        }
    }
}
