/*
 * Provides a composable that runs a suspend block once in a coroutine tied to the composition, and
 * an integer formatter using the default locale's digit grouping.
 */
package utils

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import java.text.NumberFormat

/** Runs block once, when this enters the composition, and hands its result to onResult. */
@Composable
fun <T> AsyncContent(block: suspend () -> T, onResult: (T) -> Unit) {
    // The key Unit never changes, so recomposition does not restart the block; if the composable
    // leaves the composition before the block finishes, the coroutine is cancelled and onResult is
    // never called.
    LaunchedEffect(Unit) { onResult(block()) }
}

/** The count with the locale's digit grouping. */
fun formatCount(count: Int): String = NumberFormat.getIntegerInstance().format(count)
