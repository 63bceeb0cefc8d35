// Stand-in for the dashboard library's resource helper (outside code that can't be had).
package l6

import android.content.Context

object ResourceHelper {
    /** The id of the app's drawable of that name, 0 when there is none. */
    fun drawableId(context: Context, name: String) = context.resources.getIdentifier(name, "drawable", context.packageName)
}
