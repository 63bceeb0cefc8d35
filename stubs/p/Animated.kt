// Stand-in for the minified AnimatedContent API.
package p

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.ContentTransform
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.togetherWith
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import k0.i_2

typealias l_2 = ContentTransform
typealias g_2 = AnimatedContentScope

/** AnimatedContentTransitionScope: c() the target state, a() the initial state. */
@Suppress("UNCHECKED_CAST")
class d_2<S>(private val scope: AnimatedContentTransitionScope<*>) {
    fun c() = scope.targetState as S?
    fun a() = scope.initialState as S?
}

object b_2 {
    fun <S, T> a(
        target: S,
        modifier: Modifier?,
        transitionSpec: (d_2<T>) -> ContentTransform,
        contentAlignment: Alignment?,
        content: @Composable AnimatedContentScope.(S) -> Unit,
        c: i_2,
        changed: Int,
        default: Int,
    ) = c.call {
        AnimatedContent(target, modifier ?: Modifier, { transitionSpec(d_2(this)) }, contentAlignment ?: Alignment.TopStart, content = content)
    }

    fun e(enter: EnterTransition, exit: ExitTransition) = enter togetherWith exit
}
