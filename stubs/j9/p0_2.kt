// Stand-in for the minified name of CoroutineScope.
package j9

typealias p0_2 = kotlinx.coroutines.CoroutineScope
