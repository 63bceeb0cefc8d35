// Stand-in for the minified composable-lambda factory: wraps lowered blocks as Compose's ComposableLambda.
package r0

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.runtime.internal.composableLambda
import androidx.compose.runtime.internal.composableLambdaInstance
import k0.i_2

object c_2 {
    fun <T> b(c: i_2, key: Int, tracked: Boolean, block: (i_2, Int) -> Unit): T =
        typed(composableLambda(c.c, key, tracked) { composer: Composer, changed: Int -> block(i_2(composer), changed) })

    fun <T> b(c: i_2, key: Int, tracked: Boolean, block: (AnimatedContentScope, Int?, i_2, Int) -> Unit): T =
        typed(composableLambda(c.c, key, tracked) { scope: AnimatedContentScope, value: Int?, composer: Composer, changed: Int ->
            block(scope, value, i_2(composer), changed)
        })

    fun <T> c(key: Int, tracked: Boolean, block: (i_2, Int) -> Unit): T =
        typed(composableLambdaInstance(key, tracked) { composer: Composer, changed: Int -> block(i_2(composer), changed) })

    @Suppress("UNCHECKED_CAST")
    private fun <T> typed(lambda: ComposableLambda): T = lambda as T
}
