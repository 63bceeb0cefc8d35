/*
 * Starts a launcher's apply intent, sent to that launcher's first installed package, with this
 * app's package name in the launcher's own extra.
 */
package helpers

import android.content.Context
import android.content.Intent
import app.filter.IconPackHelper

object LauncherHelper {
    /** Starts the apply intent of that launcher; throws for an unknown or uninstalled one. */
    fun apply(context: Context, id: String, title: String) {
        val launcher = IconPackHelper.launcherComponents().first { it.id == id }
        val installed = launcher.packages.first { IconPackHelper.isInstalled(context, it) }
        // NEW_TASK lets the start succeed from a Context that is not an activity.
        context.startActivity(
            Intent(launcher.action).setPackage(installed).putExtra(launcher.extra, context.packageName)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        )
    }
}
