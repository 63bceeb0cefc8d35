/*
 * Launches the app, prints every text on the first screen to standard output, and checks that the
 * bottom bar labels and Home's two actions are shown.
 */
package ui.main

import org.junit.Assert.assertTrue
import org.junit.Test

/** The README's start command: launches the app and prints the texts that its screen shows. */
class StartTest : AppTest() {
    @Test
    fun startsOnHomeWithTheBottomBar() {
        launch()
        val texts = texts()
        texts.forEach(::println)
        assertTrue(texts.containsAll(listOf("Home", "Apply", "Icons", "Request", "Wallpapers", "Browse icons", "Rate and review")))
    }
}
