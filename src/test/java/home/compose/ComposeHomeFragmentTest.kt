/*
 * Tests ComposeHomeFragment, which shows the page at the view model's selectedPosition and handles
 * back presses. Back first empties the request selection, then returns to Home, and only then lets
 * the activity finish. Once Wallpapers replaces this fragment, no back callback is left enabled,
 * so back goes straight to the activity.
 */
package home.compose

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import ui.main.AppTest

class ComposeHomeFragmentTest : AppTest() {
    @Test
    fun showsThePageOfSelectedPositionThroughTheActivityImageLoader() {
        launch()
        activity.viewModel.selectedPosition.value = 3
        settle()
        // Position 3 is the Request page, which shows the app itself as a request, and the Home
        // action text is gone.
        assertTrue(texts().contains("Icon Pack") && !texts().contains("Browse icons"))
        activity.viewModel.selectedPosition.value = 2
        settle()
        // The icons on page 2 are loaded through the activity's image loader, which is why its
        // cache fills.
        assertTrue(texts().contains("Chrome") && activity.imageLoader.memoryCache.size > 0)
        activity.viewModel.selectedPosition.value = 0
        settle()
        assertTrue(texts().contains("Browse icons"))
    }

    @Test
    fun backClearsTheSelectionThenGoesHomeThenCloses() {
        launch()
        click("Request")
        click("Icon Pack")
        assertEquals(1, activity.viewModel.selectedRequests.value!!.size)
        activity.onBackPressedDispatcher.onBackPressed()
        assertTrue(activity.viewModel.selectedRequests.value!!.isEmpty())
        // Clearing the selection leaves the Request page showing.
        assertEquals(3, activity.viewModel.selectedPosition.value)
        activity.onBackPressedDispatcher.onBackPressed()
        settle()
        assertEquals(0, activity.viewModel.selectedPosition.value)
        assertFalse(activity.isFinishing)
        activity.onBackPressedDispatcher.onBackPressed()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun backIsLeftToTheActivityOnceThePagesAreGone() {
        launch()
        click("Wallpapers")
        click("Home")
        click("Wallpapers")
        // The fragment's callback is gone once Wallpapers has replaced it.
        assertFalse(activity.onBackPressedDispatcher.hasEnabledCallbacks())
        activity.onBackPressedDispatcher.onBackPressed()
        assertTrue(activity.isFinishing)
    }
}
