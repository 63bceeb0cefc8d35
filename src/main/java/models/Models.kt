package models

import app.filter.LauncherComponent

/** An installed app's icon. */
data class AppIconData(val packageName: String)

/** The pack's drawable of that name. */
data class IconData(val drawableName: String)

/** The icon of an installed launcher. */
data class LauncherIconData(val launcher: LauncherComponent)

/** The image at a url. */
data class WallpaperData(val url: String)
