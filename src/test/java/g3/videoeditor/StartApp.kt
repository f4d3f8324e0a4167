/*
 * Walks the app's screens one activity at a time and records each one. The first intent comes from
 * the launcher or from system properties. For each screen the test builds that activity, lets the
 * main looper run for a set time, and writes a view-tree dump plus a PNG when the window has a
 * size. It then moves on to the activity that screen started. dump writes one line per view in
 * depth-first order.
 */
package g3.videoeditor

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.startup.InitializationProvider
import g3.videoeditor.host.TestHost
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.time.Duration

/**
 * Starts the app as its host would: the manifest's launcher activity, or the one named by -Dstart.activity with
 * extras from -Dstart.extra.NAME=text, -Dstart.int.NAME=number, -Dstart.list.NAME=a|b. Each activity it starts comes
 * up in turn; every screen's view tree and a PNG go to target/start/. Run: see README.md.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {

    @Test
    fun start() {
        // the host creates the manifest's providers: the app's lifecycle (app-open ads) and the MediaStore
        Robolectric.setupContentProvider(InitializationProvider::class.java, "g3.videoeditor.androidx-startup")
        TestHost.registerMediaStore()
        TestHost.startContentServer()
        val app = RuntimeEnvironment.getApplication()
        // The output folder, start.out or else target/start, is emptied and recreated so it holds
        // only this run's files.
        val out = File(System.getProperty("start.out", "target/start")).apply { deleteRecursively(); mkdirs() }
        val name = System.getProperty("start.activity")
        // If the package has no launcher intent, intent is null and no screen is recorded.
        var intent: Intent? = if (name == null) app.packageManager.getLaunchIntentForPackage(app.packageName)
        else Intent().setClassName(app, name).apply {
            // Every system property is checked, but only those under the three prefixes become
            // extras; a start.int value that is not a number throws from toInt.
            System.getProperties().stringPropertyNames().forEach { key ->
                val value = System.getProperty(key)
                when {
                    key.startsWith("start.extra.") -> putExtra(key.removePrefix("start.extra."), value)
                    key.startsWith("start.int.") -> putExtra(key.removePrefix("start.int."), value.toInt())
                    key.startsWith("start.list.") ->
                        putStringArrayListExtra(key.removePrefix("start.list."), ArrayList(value.split('|')))
                }
            }
        }
        // Looper time given to each screen: 12 seconds unless start.seconds says otherwise.
        val seconds = System.getProperty("start.seconds", "12").toLong()
        var screen = 0
        // The loop stops after start.screens screens, six by default, or as soon as a screen
        // starts no activity.
        while (intent != null && screen < System.getProperty("start.screens", "6").toInt()) {
            // The intent must name its component; component!! throws otherwise.
            val cls = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
            val activity = Robolectric.buildActivity(cls, intent).setup().get()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))
            // Files are numbered from 01 in the order reached, followed by the activity's simple
            // name.
            val base = File(out, "%02d-%s".format(++screen, cls.simpleName))
            val root = activity.window.decorView
            base.resolveSibling(base.name + ".txt").writeText(buildString { dump(root, 0) })
            // A window that was never laid out has zero size, and createBitmap rejects zero
            // dimensions, so such screens get only the text dump.
            if (root.width > 0 && root.height > 0) {
                val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
                root.draw(Canvas(bitmap))
                base.resolveSibling(base.name + ".png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            }
            println("screen $screen: ${cls.name} -> ${base.path}.txt")
            // One started intent is followed per screen, and null ends the loop.
            intent = shadowOf(activity).nextStartedActivity
        }
    }

    private fun StringBuilder.dump(view: View, depth: Int) {
        // view.id > 0 skips views without an id; when the id has no resource entry name, the
        // number itself is printed.
        val id = if (view.id > 0) runCatching { view.resources.getResourceEntryName(view.id) }.getOrDefault("${view.id}") else ""
        // Any visibility other than VISIBLE or INVISIBLE is written as gone.
        val visibility = when (view.visibility) { View.VISIBLE -> ""; View.INVISIBLE -> " invisible"; else -> " gone" }
        val text = (view as? TextView)?.text?.takeIf { it.isNotEmpty() }?.let { " \"$it\"" } ?: ""
        // Each line has two spaces per level, then the class name, #id, visibility and non-empty
        // text in quotes, e.g. `  TextView #title "OK"` one level down.
        append("  ".repeat(depth)).append(view.javaClass.simpleName)
        if (id.isNotEmpty()) append(" #").append(id)
        append(visibility).append(text).append('\n')
        if (view is ViewGroup) for (i in 0 until view.childCount) dump(view.getChildAt(i), depth + 1)
    }
}
