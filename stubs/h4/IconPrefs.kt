// Stand-in for the dashboard library's preferences (outside code that can't be had), in SharedPreferences.
package h4

import android.content.Context

class IconPrefs private constructor(context: Context) {
    private val prefs = context.getSharedPreferences("icon_prefs", Context.MODE_PRIVATE)

    fun getLauncherCount() = prefs.getInt("launcher_count", -1)
    fun setLauncherCount(count: Int) = prefs.edit().putInt("launcher_count", count).apply()
    fun isCacheWriteEnabled() = prefs.getBoolean("cache_write", true)
    fun getLastCount() = prefs.getInt("last_count", -1)
    fun setLastCount(count: Int) = prefs.edit().putInt("last_count", count).apply()

    companion object {
        fun get(context: Context) = IconPrefs(context)
    }
}
