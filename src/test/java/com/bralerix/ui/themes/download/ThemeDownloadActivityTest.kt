/*
 * Drives ThemeDownloadActivity under Robolectric against a local ContentServer rooted in a
 * temporary folder. Each test builds the launch intent through ThemeDetailActivity.buildIntent for
 * a theme whose download URL names a path on that server. It then clicks the single action button
 * and waits with settle for the resulting state. The success test follows Download, progress,
 * Apply, the tryout launch and a close broadcast; the failure test asks for a file that was never
 * put and expects a snackbar and a reset button.
 */
package com.bralerix.ui.themes.download

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.bralerix.ui.themes.detail.ThemeDetailActivity
import com.bralerix.ui.tryout.TryoutKeyboardActivity
import com.ikeyboard.theme.butterfly.anime.man.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import testutil.ContentServer
import testutil.settle
import theme.Theme
import theme.ThemeManager

@RunWith(RobolectricTestRunner::class)
class ThemeDownloadActivityTest {
    @get:Rule val folder = TemporaryFolder()

    private fun start(path: String): ThemeDownloadActivity {
        // The URL path is the name given to server.put, so a test picks success or failure by
        // passing a path it did or did not put.
        val theme = Theme().apply { name = "butterfly"; title = "Butterfly"; downloadUrl = "http://127.0.0.1:8080/$path" }
        val intent = ThemeDetailActivity.buildIntent(RuntimeEnvironment.getApplication(), theme, "test")
        return Robolectric.buildActivity(ThemeDownloadActivity::class.java, intent).setup().get()
    }

    /**
     * Walks the tree depth first and is true as soon as any TextView's text equals the given text;
     * a view that is neither a TextView nor a ViewGroup matches nothing.
     */
    private fun hasText(view: View, text: String): Boolean = (view as? TextView)?.text == text ||
        view is ViewGroup && (0 until view.childCount).any { hasText(view.getChildAt(it), text) }

    @Test
    fun downloadsThenAppliesTheTheme() = ContentServer(folder.root).use { server ->
        server.put("butterfly.zip", "x".repeat(50_000))
        val activity = start("butterfly.zip")
        val button = activity.findViewById<Button>(R.id.btnAction)
        assertEquals("Download", button.text)
        button.performClick()
        // The progress bar is visible right after the click, before the download has finished.
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.progressBar).visibility)
        assertTrue(settle { button.text == "Apply" })
        button.performClick()
        assertEquals("butterfly", ThemeManager.getInstance().currentTheme?.name)
        assertEquals(TryoutKeyboardActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
        // Sending ACTION_CLOSE through LocalBroadcastManager is what finishes the activity, so
        // settle waits for isFinishing afterwards.
        LocalBroadcastManager.getInstance(activity).sendBroadcast(Intent(ThemeDownloadActivity.ACTION_CLOSE))
        assertTrue(settle { activity.isFinishing })
    }

    @Test
    fun failedDownloadShowsSnackbarAndOffersDownloadAgain() = ContentServer(folder.root).use {
        val activity = start("missing.zip")
        val button = activity.findViewById<Button>(R.id.btnAction)
        button.performClick()
        assertTrue(settle { hasText(activity.window.decorView, "Download failed") })
        // After the failure the button is enabled again and reads Download, so the user can try
        // again.
        assertTrue(button.isEnabled)
        assertEquals("Download", button.text)
    }
}
