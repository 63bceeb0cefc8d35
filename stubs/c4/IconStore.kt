// Stand-in for the dashboard library's icon store (outside code that can't be had): the stored icons of
// activities and the bookmarked drawables, kept in SharedPreferences.
package c4

import android.content.Context

class IconStore private constructor(context: Context) {
    private val prefs = context.getSharedPreferences("icon_store", Context.MODE_PRIVATE)

    class Icon(val drawableName: String)

    /** The drawable stored for an activity, or null. */
    fun findIcon(activityName: String): String? = prefs.getString("icon:$activityName", null)

    fun getBookmarkedIcons(context: Context) = prefs.getStringSet("bookmarks", emptySet())!!.sorted().map { Icon(it) }

    companion object {
        fun get(context: Context) = IconStore(context)
    }
}
