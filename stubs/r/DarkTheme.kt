// Stand-in for the minified isSystemInDarkTheme.
package r

import androidx.compose.foundation.isSystemInDarkTheme

object i_2 {
    fun a(c: k0.i_2, changed: Int) = c.call { isSystemInDarkTheme() }
}
