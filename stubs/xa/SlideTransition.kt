// Stand-in for the minified page transition: a horizontal slide with a fade, forward or back.
package xa

import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.dp

class SlideTransition(
    private val enter: (Boolean, Density) -> EnterTransition,
    private val exit: (Boolean, Density) -> ExitTransition,
) {
    fun enter() = Factory(enter)
    fun exit() = Factory(exit)

    class Factory<T>(private val factory: T) {
        fun get() = factory
    }
}

/** The bits of mask mark the arguments left at their defaults: bit 0 the gap, bit 1 the duration. */
fun slideTransition(gap: Float, duration: Int, mask: Int, marker: Any?): SlideTransition {
    val distance = if (mask and 1 != 0) 48f else gap
    val millis = if (mask and 2 != 0) 300 else duration
    val offset = { forward: Boolean, density: Density -> with(density) { distance.dp.roundToPx() } * if (forward) 1 else -1 }
    return SlideTransition(
        { forward, density -> slideInHorizontally(tween(millis)) { offset(forward, density) } + fadeIn(tween(millis)) },
        { forward, density -> slideOutHorizontally(tween(millis)) { -offset(forward, density) } + fadeOut(tween(millis)) },
    )
}
