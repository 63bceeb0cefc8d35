/*
 * Makes the status and navigation bar icons dark on a light system theme and light on a dark one,
 * from inside a composable.
 */
package systemui

import android.app.Activity
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.SideEffect
import androidx.compose.ui.platform.LocalView
import androidx.core.view.WindowCompat

/** Light or dark system bar icons, following the system's dark setting. */
@Composable
fun SetupSystemUi() {
    val view = LocalView.current
    val dark = isSystemInDarkTheme()
    // SideEffect runs after each successful composition, so a change in the dark setting sets the
    // flags again; the cast throws ClassCastException if the view's context is not an Activity.
    SideEffect {
        WindowCompat.getInsetsController((view.context as Activity).window, view).run {
            isAppearanceLightStatusBars = !dark
            isAppearanceLightNavigationBars = !dark
        }
    }
}
