package receivers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import ui.main.ComposeMainActivity

/** Reloads the pack's data when a package is added, removed or changed. */
class NavigationReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        (context as? ComposeMainActivity)?.requestStartup()
    }
}
