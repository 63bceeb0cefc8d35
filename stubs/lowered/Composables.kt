// The lowered entry points of the Compose composables that the hand-lowered
// home/compose/ComposeHomeFragment.kt calls: each takes the composer (and the change and default bits) as the
// compiled composable does, and hands on to the real one.
package lowered

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.ContentTransform
import androidx.compose.foundation.BorderStroke
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.contentColorFor
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ProvidedValue
import androidx.compose.runtime.State
import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.dp
import androidx.lifecycle.LiveData
import kotlinx.coroutines.CoroutineScope
import androidx.compose.animation.AnimatedContent as composeAnimatedContent
import androidx.compose.foundation.isSystemInDarkTheme as composeIsSystemInDarkTheme
import androidx.compose.material3.Surface as composeSurface
import androidx.compose.runtime.CompositionLocalProvider as composeCompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect as composeLaunchedEffect
import androidx.compose.runtime.livedata.observeAsState as composeObserveAsState
import androidx.compose.runtime.saveable.rememberSaveable as composeRememberSaveable

/** A composable lambda as the composable function type it stands for: unchecked, as Kotlin's arity check refuses it. */
@Suppress("UNCHECKED_CAST")
fun <T> ComposableLambda.asComposable(): T = this as T

/** Runs a @Composable in this composer: how a lowered entry point reaches its composable. */
@Suppress("UNCHECKED_CAST")
fun <T> Composer.call(block: @Composable () -> T): T = (block as (Composer, Int) -> T)(this, 0)

fun isSystemInDarkTheme(composer: Composer, changed: Int) = composer.call { composeIsSystemInDarkTheme() }

/**
 * The saver and key arguments are ignored here, so the value is stored with the default saver
 * under a key taken from the composition, unlike Compose's rememberSaveable, which uses a given
 * saver and key.
 */
fun <T : Any> rememberSaveable(
    inputs: Array<Any>, saver: Any?, key: String?, init: () -> T, composer: Composer, changed: Int, default: Int,
): T = composer.call { composeRememberSaveable(*inputs, init = init) }

fun LaunchedEffect(key: Any?, block: suspend CoroutineScope.() -> Unit, composer: Composer, changed: Int) =
    composer.call { composeLaunchedEffect(key, block) }

fun CompositionLocalProvider(
    values: Array<ProvidedValue<*>>, content: @Composable () -> Unit, composer: Composer, changed: Int,
) =
    composer.call { composeCompositionLocalProvider(*values, content = content) }

/** The bits of default mark the arguments left at their defaults (bit 3: the content colour). */
fun Surface(
    modifier: Modifier?, shape: Shape?, color: Color, contentColor: Long, tonalElevation: Float, shadowElevation: Float,
    border: BorderStroke?, content: @Composable () -> Unit, composer: Composer, changed: Int, default: Int,
) = composer.call {
    val foreground = if (default and 8 != 0) contentColorFor(color) else Color(contentColor.toULong())
    composeSurface(
        modifier ?: Modifier, shape ?: RectangleShape, color, foreground, tonalElevation.dp, shadowElevation.dp, border,
        content,
    )
}

fun MaterialTheme.getColorScheme(composer: Composer, changed: Int): ColorScheme = composer.call { colorScheme }

fun <T> observeAsState(data: LiveData<T>, composer: Composer, changed: Int): State<T?> =
    composer.call { data.composeObserveAsState() }

fun <S> AnimatedContent(
    target: S,
    modifier: Modifier?,
    transitionSpec: AnimatedContentTransitionScope<S>.() -> ContentTransform,
    contentAlignment: Alignment?,
    content: @Composable AnimatedContentScope.(S) -> Unit,
    composer: Composer,
    changed: Int,
    default: Int,
) = composer.call {
    val alignment = contentAlignment ?: Alignment.TopStart
    composeAnimatedContent(target, modifier ?: Modifier, transitionSpec, alignment, content = content)
}
