// Stand-in for the minified material3 Surface and MaterialTheme.colorScheme.
package i0

import androidx.compose.foundation.BorderStroke
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.contentColorFor
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.dp
import k0.i_2

object a0_2 {
    /** The bits of default mark the arguments left at their defaults (bit 3: the content colour). */
    fun a(
        modifier: Modifier?, shape: Shape?, color: Color, contentColor: Long, tonalElevation: Float, shadowElevation: Float,
        border: BorderStroke?, content: @Composable () -> Unit, c: i_2, changed: Int, default: Int,
    ) = c.call {
        val foreground = if (default and 8 != 0) contentColorFor(color) else Color(contentColor.toULong())
        Surface(modifier ?: Modifier, shape ?: RectangleShape, color, foreground, tonalElevation.dp, shadowElevation.dp, border, content)
    }
}

class s_2(private val scheme: ColorScheme) {
    fun c() = scheme.background

    companion object a {
        fun a(c: i_2, changed: Int) = s_2(c.call { MaterialTheme.colorScheme })
    }
}
