/*
 * Tests the Apply, Icons, Request and Wallpapers pages, each reached by clicking its label in the
 * bottom bar. marked reads the clickable node over a text as chosen when it has Selected set or is
 * toggled On, so it works both for selectable rows and for toggleable rows.
 */
package app.icons

import android.content.Intent
import android.content.IntentFilter
import android.content.ComponentName
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.state.ToggleableState
import app.filter.WallpaperItem
import net.darkion.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import ui.main.AppTest

class PagesTest : AppTest() {
    private fun marked(text: String) = clickable(text).config.let {
        // A node with neither property counts as not marked.
        it.getOrNull(SemanticsProperties.Selected) ?: (it.getOrNull(SemanticsProperties.ToggleableState) == ToggleableState.On)
    }

    @Test
    fun applyListsTheInstalledLaunchersMarksTheSelectedAndApplies() {
        install("com.teslacoilsw.launcher", "Nova Launcher")
        install("com.anddoes.launcher", "Apex Launcher")
        // Only the second launcher gets the HOME filter, so it is the one marked on the Apply
        // page.
        shadowOf(app.packageManager).addIntentFilterForActivity(ComponentName("com.anddoes.launcher", "com.anddoes.launcher.Main"),
            IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_HOME); addCategory(Intent.CATEGORY_DEFAULT) })
        launch()
        click("Apply")
        assertTrue(marked("Apex Launcher") && !marked("Nova Launcher"))
        click("Nova Launcher")
        // Tapping a launcher starts that launcher's own apply action.
        assertEquals("com.teslacoilsw.launcher.APPLY_ICON_THEME", shadowOf(activity).nextStartedActivity.action)
        shadowOf(app.packageManager).deletePackage("com.anddoes.launcher")
        click("Apex Launcher")
        // Once the package is deleted, the tap falls back to a not-found toast that names the
        // launcher's label.
        assertEquals(activity.getString(R.string.apply_for_launcher_not_found, "Apex Launcher"), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun iconsShowsThePacksIconsWithTheirLabels() {
        launch()
        click("Icons")
        // The pack entry with no bundled name is listed under its package name.
        assertTrue(texts().containsAll(listOf("Chrome", "Gmail", "com.spotify.music", "Telegram")))
    }

    @Test
    fun requestTapsAddAndRemoveTheRequestFromTheSelection() {
        install("com.example.notes", "Notes")
        launch()
        click("Request")
        click("Notes")
        // The app itself is also a request but stays unmarked; a second tap removes the request
        // from the selection again.
        assertTrue(marked("Notes") && !marked("Icon Pack"))
        assertEquals(listOf("Notes"), activity.viewModel.selectedRequests.value!!.map { it.label() })
        click("Notes")
        assertTrue(!marked("Notes") && activity.viewModel.selectedRequests.value!!.isEmpty())
    }

    @Test
    fun wallpapersPageLoadsTheThumbnails() {
        launch()
        activity.viewModel.wallpapers.value = listOf(WallpaperItem("unused", imageUrl))
        click("Wallpapers")
        // Opening the page is enough for the thumbnail to be loaded and cached.
        assertTrue(activity.imageLoader.memoryCache.size > 0)
    }
}
