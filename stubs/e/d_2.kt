// Stand-in for the minified name of FragmentActivity.
package e

typealias d_2 = androidx.fragment.app.FragmentActivity
