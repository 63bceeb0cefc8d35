// Stand-in for the minified Compose runtime names that home/compose/ComposeHomeFragment.kt calls:
// thin adapters that hand on to androidx.compose.runtime.
package k0

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.CompositionLocal
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.InternalComposeApi
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.ProvidedValue
import androidx.compose.runtime.ScopeUpdateScope
import androidx.compose.runtime.SnapshotMutationPolicy
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.structuralEqualityPolicy
import kotlinx.coroutines.CoroutineScope

typealias o0_2<T> = MutableState<T>
typealias w0_2<T> = ProvidableCompositionLocal<T>
typealias x0_2<T> = ProvidedValue<T>

/** The Composer. */
class i_2(val c: Composer) {
    fun z() = c.skipping
    fun e() = c.skipToGroupEnd()
    fun v(key: Int) = i_2(c.startRestartGroup(key))
    fun M() = c.endRestartGroup()?.let { Scope(it) }
    fun f(key: Int) = c.startReplaceableGroup(key)
    fun D() = c.endReplaceableGroup()
    fun J(value: Any?) = c.changed(value)
    fun g() = c.rememberedValue()
    fun x(value: Any?) = c.updateRememberedValue(value)

    @OptIn(InternalComposeApi::class)
    fun <T> P(local: CompositionLocal<T>): T = c.consume(local)

    /** Runs a @Composable in this composer: how a lowered entry point reaches its composable. */
    @Suppress("UNCHECKED_CAST")
    fun <T> call(block: @Composable () -> T): T = (block as (Composer, Int) -> T)(c, 0)

    class Scope(private val scope: ScopeUpdateScope) {
        fun a(block: (i_2, Int) -> Unit) = scope.updateScope { c, changed -> block(i_2(c), changed) }
    }

    companion object a {
        fun a(): Any? = Composer.Empty
    }
}

/** mutableStateOf */
object n1_2 {
    fun <T> f(value: T, policy: SnapshotMutationPolicy<T>?, mask: Int, marker: Any?): MutableState<T> =
        mutableStateOf(value, policy ?: structuralEqualityPolicy())
}

/** LaunchedEffect */
object b0_2 {
    fun f(key: Any?, block: suspend CoroutineScope.() -> Unit, c: i_2, changed: Int) = c.call { LaunchedEffect(key, block) }
}

/** CompositionLocalProvider */
object r_2 {
    fun a(values: Array<ProvidedValue<*>>, content: @Composable () -> Unit, c: i_2, changed: Int) =
        c.call { CompositionLocalProvider(*values, content = content) }
}
