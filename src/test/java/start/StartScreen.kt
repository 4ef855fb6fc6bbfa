/*
 * Launches one activity under Robolectric with native graphics, named by the activity system
 * property and given extras parsed from the extras property, then runs the main looper for the
 * settle time. The settle time is 3000 ms unless set, and the full time always passes because no
 * done check is given. It then prints the visible view tree, one indented line per view, and
 * renders the decor view to a PNG under target/screenshots, named after the class's simple name.
 */
package start

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import testutil.settle

/**
 * Starts one screen of the app: -Dactivity=<class> [-Dextras="key=text;i:key=number"]; prints its
 * visible views and writes target/screenshots/<class>.png. Run only by name (README).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartScreen {
    @Test
    fun start() {
        val name = System.getProperty("activity") ?: error("-Dactivity=<activity class> is required")
        @Suppress("UNCHECKED_CAST") val type = Class.forName(name) as Class<Activity>
        val intent = Intent(RuntimeEnvironment.getApplication(), type)
        System.getProperty("extras").orEmpty().split(';').filter { it.isNotBlank() }.forEach {
            // Splits at the first '=' only, so 'i:count=3' puts the Int 3 under count and
            // 'title=a=b' puts the String 'a=b'; an entry without '=' throws, and so does a
            // non-number after i:.
            val (key, value) = it.split('=', limit = 2)
            if (key.startsWith("i:")) intent.putExtra(key.substring(2), value.toInt()) else intent.putExtra(key, value)
        }
        val activity = Robolectric.buildActivity(type, intent).setup().get()
        settle(System.getProperty("settle", "3000").toLong())
        val root = activity.window.decorView
        print(root, 0)
        // Measures exactly at the current size, raised to at least 320 by 470, so the bitmap below
        // never gets a zero side.
        root.measure(View.MeasureSpec.makeMeasureSpec(root.width.coerceAtLeast(320), View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(root.height.coerceAtLeast(470), View.MeasureSpec.EXACTLY))
        root.layout(0, 0, root.measuredWidth, root.measuredHeight)
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val file = File("target/screenshots/${type.simpleName}.png").apply { parentFile?.mkdirs() }
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("finishing=${activity.isFinishing} screenshot=${file.absolutePath}")
    }

    private fun print(view: View, depth: Int) {
        if (view.visibility != View.VISIBLE) return
        // getResourceEntryName throws for ids that are not resource ids; runCatching leaves those
        // rows without a name.
        val id = if (view.id != View.NO_ID) runCatching { view.resources.getResourceEntryName(view.id) }.getOrNull() else null
        val text = (view as? TextView)?.text?.let { " \"$it\"" } ?: ""
        println("  ".repeat(depth) + view.javaClass.name + (id?.let { " #$it" } ?: "") + text)
        if (view is ViewGroup) for (i in 0 until view.childCount) print(view.getChildAt(i), depth + 1)
    }
}
