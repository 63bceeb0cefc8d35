/*
 * Tests the Home page's cards on a tall screen, so that every card is composed: the action
 * buttons, the icon count card, the wallpaper showcase and the list of other icon packs. imageUrl
 * is a drawable in the source tree, giving Coil a real image to load. Whether thumbnails were
 * loaded is read from the size of the activity's Coil memory cache.
 */
package app.icons

import android.net.Uri
import app.filter.IconPackOption
import app.filter.WallpaperItem
import base.WallpapersFragment
import net.darkion.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import ui.main.AppTest
import java.io.File

/** An image file that Coil can load, as a url. */
val imageUrl: String = File("src/main/res/drawable-nodpi/gmail.png").toURI().toString()

/** A tall screen, so that every card of the Home page is composed. */
@Config(qualifiers = "h1200dp")
class HomeTest : AppTest() {
    @Test
    fun actionsOpenTheIconsPageAndTheStorePage() {
        launch()
        click("Browse icons")
        // Position 2 is the Icons page in the bottom bar's order.
        assertEquals(2, activity.viewModel.selectedPosition.value)
        // Returns to Home so the second button can be found again.
        activity.selectPage(0)
        settle()
        click("Rate and review")
        // The store link names the app's own package.
        assertEquals(Uri.parse("market://details?id=net.darkion"), shadowOf(activity).nextStartedActivity.data)
    }

    @Test
    fun iconsCardShowsTheIconCountBesideTheAppNameAndOpensTheIconsPage() {
        launch()
        assertTrue(texts().containsAll(listOf("5", "Icon Pack")))
        click("5")
        assertEquals(2, activity.viewModel.selectedPosition.value)
    }

    @Test
    fun wallpaperShowcaseCountsAllAndLoadsThumbnailsOnlyOnline() {
        launch()
        assertTrue(texts().containsAll(listOf("Wallpapers", "+6")))
        // Replacing the list and leaving and re-entering Home makes the showcase read the new list
        // of two.
        activity.viewModel.wallpapers.value = List(2) { WallpaperItem(imageUrl, imageUrl) }
        activity.viewModel.selectedPosition.value = 1
        settle()
        activity.viewModel.selectedPosition.value = 0
        settle()
        // Nothing is cached while networkAvailable has never been set to true.
        assertTrue(texts().contains("+2") && activity.imageLoader.memoryCache.size == 0)
        activity.viewModel.networkAvailable.value = true
        settle()
        assertTrue(activity.imageLoader.memoryCache.size > 0)
        click("+2")
        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.container) is WallpapersFragment)
    }

    @Test
    fun moreAppsCardListsTheOtherOptionsOnly() {
        launch()
        // The option with the app's own package is left out of the card.
        activity.viewModel.iconPackOptions.value = listOf(IconPackOption("net.darkion", "", 0), IconPackOption("other.pack", "", 0))
        settle()
        assertTrue(texts().contains("other.pack") && !texts().contains("net.darkion"))
        // An empty list hides the whole card, including its heading.
        activity.viewModel.iconPackOptions.value = emptyList()
        settle()
        assertFalse(texts().contains("Check out more"))
    }
}
