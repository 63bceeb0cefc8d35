// Stand-in for the minified rememberSaveable.
package t0

import androidx.compose.runtime.saveable.rememberSaveable
import k0.i_2

object b_2 {
    fun <T : Any> b(inputs: Array<Any>, saver: Any?, key: String?, init: () -> T, c: i_2, changed: Int, default: Int): T =
        c.call { rememberSaveable(*inputs, init = init) }
}
