// Stand-in for the dashboard library's page tags, in the navigation bar's order.
package candybar.lib.utils

enum class PageTag(val position: Int) { HOME(0), APPLY(1), ICONS(2), REQUEST(3), WALLPAPERS(4) }
