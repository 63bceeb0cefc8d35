package data

/** Up to four wallpapers for the Home page's preview grid, and how many there are in all. */
data class WallpaperShowcase(
    val topLeftUrl: String? = null,
    val bottomLeftUrl: String? = null,
    val topRightUrl: String? = null,
    val bottomRightUrl: String? = null,
    val count: Int = 0,
)
