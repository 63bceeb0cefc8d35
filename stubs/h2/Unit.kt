// Stand-in for the minified unit names.
package h2

typealias q_2 = androidx.compose.ui.unit.LayoutDirection
typealias d_2 = androidx.compose.ui.unit.Density
