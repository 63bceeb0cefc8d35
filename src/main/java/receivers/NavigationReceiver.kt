/*
 * Forwards every broadcast it gets to the activity's requestStartup, without reading the intent's
 * action or data, so any registered broadcast triggers a reload.
 */
package receivers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import ui.main.ComposeMainActivity

/** Reloads the activity's data when a package is added, removed or changed. */
class NavigationReceiver(private val activity: ComposeMainActivity) : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        activity.requestStartup()
    }
}
