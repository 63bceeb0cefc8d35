/*
 * These are plain value types passed between the screens, helpers and fetchers. As data classes
 * they compare field by field, and the apply screen's launcher == selected check relies on that.
 */
package app.filter

import g4.IconRequest

data class AppFilterEntry(val packageName: String, val drawableName: String, val label: String?, val installed: Boolean)

data class ResolvedIcon(val request: IconRequest, val installed: Boolean, val drawableName: String)

data class IconPackOption(val packageName: String, val description: String, val drawable: Int)

/** A launcher that the pack can be applied to: its apply intent's action and the extra naming the pack. */
data class LauncherComponent(val id: String, val title: String, val packages: List<String>, val action: String, val extra: String)

data class WallpaperItem(val url: String, val thumbUrl: String)
