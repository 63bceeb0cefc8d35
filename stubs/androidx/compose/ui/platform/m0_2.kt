// Stand-in for the minified composition locals of the platform.
package androidx.compose.ui.platform

object m0_2 {
    fun j() = LocalLayoutDirection
    fun e() = LocalDensity
}
