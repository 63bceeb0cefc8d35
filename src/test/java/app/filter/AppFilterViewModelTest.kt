/*
 * Tests AppFilterViewModel against the bundled pack data and Robolectric's package manager: filter
 * entries, labels, bookmarks, wallpapers, the sorted request list and the request cache file. Most
 * tests install fake launcher apps and launch MainActivity, which loads the activity's own model,
 * then read its LiveData values after settle. load builds a second model on the already launched
 * activity to observe a reload without relaunching. WallpapersActivity swaps only the wallpapers
 * raw resource, so the wallpaper parsing can be fed any text.
 */
package app.filter

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Resources
import net.darkion.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import ui.main.AppTest
import java.io.File

class AppFilterViewModelTest : AppTest() {
    /** An activity whose wallpapers file is the given text. */
    class WallpapersActivity : Activity() {
        var wallpapers = ""
        /**
         * Lazy, so the base resources are fetched on first use rather than while the activity
         * object is being built.
         */
        private val custom by lazy {
            val base = super.getResources()
            @Suppress("DEPRECATION")
            object : Resources(base.assets, base.displayMetrics, base.configuration) {
                // The stream is built from the current wallpapers text on each open, so changing
                // the field between loads changes what the next parse reads; every other raw
                // resource comes from the real Resources.
                override fun openRawResource(id: Int) = if (id == R.raw.wallpapers) wallpapers.byteInputStream() else base.openRawResource(id)
            }
        }
        override fun getResources() = custom
    }

    private fun load() = AppFilterViewModel().apply {
        // settle lets the background load post its values before a test reads the model.
        populateViewModel(activity, true)
        settle()
    }

    @Test
    fun loadsThePackData() {
        install("com.teslacoilsw.launcher", "Nova Launcher")
        val home = ComponentName("com.teslacoilsw.launcher", "com.teslacoilsw.launcher.Main")
        // The HOME filter is what makes this launcher an installed component, reported with the id
        // nova and chosen as the selected one.
        shadowOf(app.packageManager).addIntentFilterForActivity(home, IntentFilter(Intent.ACTION_MAIN).apply {
            addCategory(Intent.CATEGORY_HOME)
            addCategory(Intent.CATEGORY_DEFAULT)
        })
        val model = launch().viewModel
        // Only one entry per package, although five drawables are counted in
        // appFilterKeepsThePackagesFirstEntryAndCountsEveryDrawable.
        assertEquals(listOf("chrome", "gmail", "spotify", "telegram"), model.appFilterList.value!!.map { it.drawableName })
        // Requests are the launcher activities with no drawable: the app itself and the installed
        // launcher.
        assertEquals(listOf("Icon Pack", "Nova Launcher"), model.resolvedIcons.value!!.map { it.request.label() })
        assertEquals(2, model.packageCount.value)
        assertEquals(listOf("nova"), model.installedComponents.value!!.map { it.id })
        assertEquals("nova", model.selectedComponent.value!!.id)
        assertEquals(6, model.wallpapers.value!!.size)
        assertEquals(4, model.iconPackOptions.value!!.count { it.drawable != 0 })
        assertEquals(2, model.lastCount.value)
    }

    @Test
    fun bookmarksAreTheStoredDrawablesWithTheirPackages() {
        install("com.android.chrome", "Chrome")
        // Bookmarks are written to the same icon_store preferences that IconStore reads.
        app.getSharedPreferences("icon_store", Context.MODE_PRIVATE).edit()
            .putStringSet("bookmarks", setOf("com_android_chrome", "org_telegram_messenger")).commit()
        val model = AppFilterViewModel()
        model.updateBookmarks(launch())
        settle()
        // Each stored name gives its package by turning underscores into dots, and installed is
        // true only for the package installed above; entries follow the sorted order in which the
        // store returns the names.
        assertEquals(
            listOf(AppFilterEntry("com.android.chrome", "com_android_chrome", null, true),
                AppFilterEntry("org.telegram.messenger", "org_telegram_messenger", null, false)),
            model.bookmarks.value,
        )
    }

    @Test
    fun labelsAreTheInstalledAppsThenTheBundledNamesThenThePackages() {
        install("com.android.chrome", "Chrome Browser")
        launch()
        // The installed app's own label wins, then the pack's bundled name, and otherwise the
        // package name itself.
        val labels = load().appFilterList.value!!.associate { it.packageName to (it.label to it.installed) }
        assertEquals("Chrome Browser" to true, labels["com.android.chrome"])
        assertEquals("Gmail" to false, labels["com.google.android.gm"])
        assertEquals("Telegram" to false, labels["org.telegram.messenger"])
        assertEquals("com.spotify.music" to false, labels["com.spotify.music"])
    }

    @Test
    fun appFilterKeepsThePackagesFirstEntryAndCountsEveryDrawable() {
        val model = launch().viewModel
        assertEquals("chrome", model.appFilterList.value!!.single { it.packageName == "com.android.chrome" }.drawableName)
        assertEquals(5, model.drawableCount.value)
    }

    @Test
    fun wallpapersFileMayBeBlankOrMalformedAndWallpapersLackingAUrlAreDropped() {
        launch()
        // A second activity feeds its own wallpapers text, while load above reuses the launched
        // activity.
        val other = Robolectric.buildActivity(WallpapersActivity::class.java).setup().get()
        val load = { text: String ->
            other.wallpapers = text
            AppFilterViewModel().apply {
                populateViewModel(other)
                settle()
            }
        }
        val blank = load(" \n")
        // A failed wallpaper load leaves the list empty but does not stop the filter data from
        // loading.
        assertTrue(blank.wallpapers.value!!.isEmpty() && blank.appFilterList.value!!.isNotEmpty())
        val malformed = load("[{\"url\": ")
        assertTrue(malformed.wallpapers.value!!.isEmpty() && malformed.appFilterList.value!!.isNotEmpty())
        // Only the first entry survives: b has no thumbUrl, c has no url, and d's url is empty.
        assertEquals(listOf(WallpaperItem("a", "a.thumb")),
            load("""[{"url": "a", "thumbUrl": "a.thumb"}, {"url": "b"}, {"thumbUrl": "c.thumb"}, {"url": "", "thumbUrl": "d"}]""").wallpapers.value)
    }

    @Test
    fun requestsAreTheUnfilteredLaunchersSortedByInstalledThenLabel() {
        install("com.android.chrome", "Chrome")
        install("telegram", "Alpha")
        install("com.zeta", "Zeta")
        install("com.beta", "Beta")
        val requests = launch().viewModel.resolvedIcons.value!!
        // Uninstalled requests come first, then requests are sorted by label, so Alpha is last
        // despite its label; the package with a drawable is not a request at all.
        assertEquals(listOf("Beta", "Icon Pack", "Zeta", "Alpha"), requests.map { it.request.label() })
        assertEquals(listOf(false, false, false, true), requests.map { it.installed })
    }

    @Test
    fun requestCacheIsWrittenOnlyWhenTheLauncherCountChanges() {
        install("telegram", "Alpha")
        install("com.zeta", "Zeta")
        launch()
        val cache = File(app.filesDir, "requests.txt")
        // One line per request, as the label then package/activity, for the two uninstalled
        // requests.
        assertEquals("Icon Pack net.darkion/ui.main.MainActivity\nZeta com.zeta/com.zeta.Main\n", cache.readText())
        cache.delete()
        // Reloading with the same set of launchers leaves the deleted file absent, since nothing
        // is rewritten.
        load()
        assertFalse(cache.exists())
        install("com.beta", "Beta")
        // A new launcher changes the count, so the file is written again, with Beta sorting first.
        load()
        assertTrue(cache.readText().startsWith("Beta com.beta/com.beta.Main\n"))
    }
}
