/*
 * Tests MainActivity's own duties: the theme following the night qualifier, the bottom bar
 * switching between ComposeHomeFragment and WallpapersFragment, and the apply-for-launcher view
 * intent. It also covers the package broadcast receiver, the network callback and the update
 * notification channel. The helpers read the colour a text was laid out with, and the Selected
 * flag of the clickable node over a text.
 */
package ui.main

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.Uri
import androidx.compose.ui.graphics.luminance
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.text.TextLayoutResult
import base.WallpapersFragment
import home.compose.ComposeHomeFragment
import net.darkion.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetwork
import org.robolectric.shadows.ShadowToast
import receivers.NavigationReceiver

class MainActivityTest : AppTest() {
    private fun textLuminance(text: String): Float {
        val results = ArrayList<TextLayoutResult>()
        // The action fills the list with the node's text layout, whose style holds the colour that
        // was drawn.
        node(text).config[SemanticsActions.GetTextLayoutResult].action!!.invoke(results)
        return results[0].layoutInput.style.color.luminance()
    }

    private fun selected(text: String) = clickable(text).config[SemanticsProperties.Selected]

    @Test
    fun themeFollowsTheSystemDarkSetting() {
        launch()
        // A luminance below 0.5 means dark text, as on a light theme.
        assertTrue(textLuminance("Home") < 0.5f && textLuminance("Wallpapers") < 0.5f)
        RuntimeEnvironment.setQualifiers("+night")
        // The second launch builds a new activity under the night qualifier.
        launch()
        assertTrue(textLuminance("Home") > 0.5f && textLuminance("Wallpapers") > 0.5f)
    }

    @Test
    fun barItemShowsItsPageAndMovesTheHighlight() {
        launch()
        assertTrue(selected("Home"))
        click("Icons")
        assertEquals(2, activity.viewModel.selectedPosition.value)
        assertTrue(selected("Icons") && !selected("Home"))
        // The Icons page stays inside ComposeHomeFragment, while Wallpapers replaces it with its
        // own fragment.
        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.container) is ComposeHomeFragment)
        click("Wallpapers")
        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.container) is WallpapersFragment)
        assertTrue(selected("Wallpapers"))
        click("Home")
        assertTrue(texts().contains("Browse icons"))
        // Home shows the number of requests.
        assertTrue(texts().contains(activity.viewModel.resolvedIcons.value!!.size.toString()))
    }

    private fun applyIntent(id: String) = Intent(Intent.ACTION_VIEW)
        .putExtra("apply_for_launcher_id", id).putExtra("apply_for_launcher_title", "Nova")

    @Test
    fun viewIntentAppliesThePackToTheLauncher() {
        install("com.teslacoilsw.launcher", "Nova Launcher")
        // Launching with the two extras applies the pack at once, by starting the launcher's apply
        // action with this app's package as an extra.
        launch(applyIntent("nova"))
        val applied = shadowOf(activity).nextStartedActivity
        assertEquals("com.teslacoilsw.launcher.APPLY_ICON_THEME", applied.action)
        assertEquals("com.teslacoilsw.launcher", applied.`package`)
        assertEquals("net.darkion", applied.getStringExtra("com.teslacoilsw.launcher.extra.ICON_THEME_PACKAGE"))
        controller.newIntent(applyIntent(" "))
        // A blank id starts nothing and shows no toast.
        assertNull(shadowOf(activity).nextStartedActivity)
        assertNull(ShadowToast.getLatestToast())
        controller.newIntent(applyIntent("apex"))
        // An id with no installed launcher gives a not-found toast that uses the title extra, not
        // a launcher label.
        assertEquals(activity.getString(R.string.apply_for_launcher_not_found, "Nova"), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun packageBroadcastReloadsTheDataUntilDestroyed() {
        launch()
        install("com.example.notes", "Notes")
        // The broadcast reaches NavigationReceiver, whose requestStartup reload picks up the new
        // app as a request.
        app.sendBroadcast(Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.notes")))
        settle()
        assertTrue(activity.viewModel.resolvedIcons.value!!.any { it.request.label() == "Notes" })
        controller.pause().stop().destroy()
        // Destroying the activity unregisters the receiver.
        assertFalse(shadowOf(app).registeredReceivers.any { it.broadcastReceiver is NavigationReceiver })
    }

    @Test
    fun networkCallbackTracksTheNetworkWhileResumed() {
        launch()
        val connectivity = shadowOf(app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager)
        val network = ShadowNetwork.newInstance(1)
        // single also checks that exactly one callback is registered while the activity is
        // resumed.
        connectivity.networkCallbacks.single().onAvailable(network)
        settle()
        assertEquals(true, activity.viewModel.networkAvailable.value)
        connectivity.networkCallbacks.single().onLost(network)
        settle()
        assertEquals(false, activity.viewModel.networkAvailable.value)
        controller.pause()
        // Pausing unregisters the callback.
        assertTrue(connectivity.networkCallbacks.isEmpty())
    }

    @Test
    fun updateChannelExistsAfterCreate() {
        launch()
        val notifications = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        assertEquals("Icon pack update channel", notifications.getNotificationChannel("AppUpdatedBroadcastReceiverChannel").name)
    }
}
