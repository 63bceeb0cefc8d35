/*
 * Wraps content in a Material 3 theme whose colour scheme depends on the Android version and the
 * dark flag. The second overload takes a composer plus changed and default bits and only runs the
 * composable through Composer.call, ignoring those bits, so hand-lowered code can reach it.
 */
package theme

import android.content.Context
import android.os.Build
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.dynamicDarkColorScheme
import androidx.compose.material3.dynamicLightColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.unit.dp
import lowered.call

val CardShape = RoundedCornerShape(24.dp)

/** Material 3, with the wallpaper's dynamic colours on Android 12 and later. */
@Composable
fun AppTheme(context: Context, darkTheme: Boolean, content: @Composable () -> Unit) {
    val colorScheme = when {
        // On API 31 and later the scheme comes from the context as dynamic colours, and darkTheme
        // only picks the variant; on older versions the fixed Material defaults are used instead.
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.S -> if (darkTheme) dynamicDarkColorScheme(context) else dynamicLightColorScheme(context)
        darkTheme -> darkColorScheme()
        else -> lightColorScheme()
    }
    MaterialTheme(colorScheme = colorScheme, content = content)
}

/** The lowered entry point of [AppTheme]. */
fun AppTheme(context: Context, darkTheme: Boolean, content: @Composable () -> Unit, composer: Composer, changed: Int, default: Int) =
    composer.call { AppTheme(context, darkTheme, content) }
