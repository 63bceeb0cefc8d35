/*
 * Base class for the Robolectric tests: it installs fake apps, launches MainActivity, and pumps
 * the main looper while drawing, so that Compose and Coil make progress. Tests find nodes by their
 * visible text through the semantics of every AbstractComposeView in the window. They click a node
 * by invoking its OnClick action directly, then settle again. controller is only set by launch, so
 * activity, settle and the node lookups can only be used after a launch.
 */
package ui.main

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.platform.AbstractComposeView
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import org.junit.After
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.time.Duration

/** Launches the app's activity in Robolectric and reads its Compose screens through their semantics. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    lateinit var controller: ActivityController<MainActivity>
    val activity: MainActivity get() = controller.get()

    val app get() = RuntimeEnvironment.getApplication()

    /** Installs an app with a launcher activity. */
    fun install(packageName: String, label: String) {
        val packages = shadowOf(app.packageManager)
        packages.installPackage(PackageInfo().apply {
            this.packageName = packageName
            // nonLocalizedLabel gives the label without any string resources.
            applicationInfo = ApplicationInfo().apply { this.packageName = packageName; nonLocalizedLabel = label }
        })
        val main = ComponentName(packageName, "$packageName.Main")
        // The activity carries the same label, so reading it from either the app or the activity
        // gives the same name.
        packages.addActivityIfNotPresent(main).nonLocalizedLabel = label
        // The LAUNCHER category is what makes the activity show up in queries for launchable
        // activities.
        packages.addIntentFilterForActivity(main, IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
    }

    fun launch(intent: Intent? = null): MainActivity {
        // This is written before the activity is built, so the new activity starts with a zero
        // animator scale.
        Settings.Global.putFloat(app.contentResolver, Settings.Global.ANIMATOR_DURATION_SCALE, 0f)
        // setup takes the activity through create, start, resume and becoming visible.
        controller = Robolectric.buildActivity(MainActivity::class.java, intent).setup()
        settle()
        return activity
    }

    /**
     * Lets the background loads post and the screens recompose, drawing the screen each time: Compose lays out
     * a change when drawn, and Coil's painters start their loads then. The page alone is drawn: the bar's
     * vector icons need native graphics.
     */
    fun settle() {
        val view = activity.findViewById<View>(net.darkion.R.id.container)
        // The container must already be laid out with a non-zero size, as createBitmap rejects
        // zero dimensions.
        val canvas = Canvas(Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888))
        // Each round advances 20 ms of looper time and sleeps 20 ms of real time, so work on other
        // threads can finish and post back: 15 rounds give 300 ms of each.
        repeat(15) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            view.draw(canvas)
            Thread.sleep(20)
        }
    }

    /**
     * Walks the view tree depth-first and stops at each Compose view, so nested Compose views
     * inside one are not collected.
     */
    private fun composeViews(view: View): List<AbstractComposeView> = when (view) {
        is AbstractComposeView -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { composeViews(view.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * The first child of each Compose view is its owner view, the RootForTest; false reads the
     * unmerged tree, so each text keeps its own node.
     */
    fun nodes(): List<SemanticsNode> = composeViews(activity.window.decorView)
        .flatMap { (it.getChildAt(0) as RootForTest).semanticsOwner.getAllSemanticsNodes(false) }

    /**
     * A node whose text has several parts yields them joined; a node without text yields null and
     * is dropped by texts.
     */
    fun SemanticsNode.text() = config.getOrNull(SemanticsProperties.Text)?.joinToString("")

    fun texts() = nodes().mapNotNull { it.text() }

    /**
     * Needs an exact match and throws NoSuchElementException when no node has the text.
     */
    fun node(text: String) = nodes().first { it.text() == text }

    /** The smallest clickable node over the text. */
    fun clickable(text: String): SemanticsNode {
        // Texts are rarely clickable themselves, so this takes every clickable node whose bounds
        // contain the text's centre and keeps the smallest by area, so a row inside a clickable
        // card wins over the card; minBy throws if none qualify.
        val center = node(text).boundsInWindow.center
        return nodes().filter { it.config.getOrNull(SemanticsActions.OnClick) != null && it.boundsInWindow.contains(center) }
            .minBy { it.size.width * it.size.height }
    }

    fun click(text: String) {
        // The action runs without any touch events.
        clickable(text).config[SemanticsActions.OnClick].action!!.invoke()
        settle()
    }

    /**
     * Runs the tasks still queued on the main looper after each test.
     */
    @After
    fun idle() = shadowOf(Looper.getMainLooper()).idle()
}
