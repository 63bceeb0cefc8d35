/*
 * Holds the fixed table of launchers a pack can be applied to, and answers two questions about the
 * device: whether a package is installed, and which app handles the home screen. LauncherHelper
 * and the launcher icon fetcher both read this table and pick the first installed package of an
 * entry.
 */
package app.filter

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager

object IconPackHelper {
    /**
     * Package order inside each entry is a priority. When both packages are installed, the first
     * one receives the apply intent and supplies the icon.
     */
    private val launchers = listOf(
        LauncherComponent("nova", "Nova Launcher", listOf("com.teslacoilsw.launcher", "com.teslacoilsw.launcher.prime"),
            "com.teslacoilsw.launcher.APPLY_ICON_THEME", "com.teslacoilsw.launcher.extra.ICON_THEME_PACKAGE"),
        LauncherComponent("apex", "Apex Launcher", listOf("com.anddoes.launcher", "com.anddoes.launcher.pro"),
            "com.anddoes.launcher.SET_THEME", "com.anddoes.launcher.THEME_PACKAGE_NAME"),
        LauncherComponent("adw", "ADW Launcher", listOf("org.adw.launcher", "org.adwfreak.launcher"),
            "org.adw.launcher.SET_THEME", "org.adw.launcher.theme.NAME"),
        LauncherComponent("lawnchair", "Lawnchair", listOf("app.lawnchair", "ch.deletescape.lawnchair.plah"),
            "ch.deletescape.lawnchair.APPLY_ICONS", "packageName"),
    )

    /** The launchers that the pack can be applied to. */
    fun launcherComponents() = launchers

    /**
     * Flag 0 requests no extra package info, so the call is only an existence check. Its
     * NameNotFoundException means the package is absent.
     */
    fun isInstalled(context: Context, packageName: String) = try {
        context.packageManager.getPackageInfo(packageName, 0)
        true
    } catch (e: PackageManager.NameNotFoundException) {
        false
    }

    /** The package of the default home app. */
    fun selectedPackage(context: Context): String? = context.packageManager
        .resolveActivity(Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), PackageManager.MATCH_DEFAULT_ONLY)
        ?.activityInfo?.packageName
}
