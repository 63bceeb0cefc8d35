// Stand-in for the minified `provides`.
package p4

import androidx.compose.runtime.ProvidableCompositionLocal

object c_2 {
    fun <T> d(local: ProvidableCompositionLocal<T>, value: T) = local provides value
}
