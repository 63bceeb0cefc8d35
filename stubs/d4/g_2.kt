// Stand-in for the dashboard library's minified page fragment base.
package d4

import androidx.fragment.app.Fragment

abstract class g_2 : Fragment() {
    abstract fun b()
    abstract fun e(app: g4.c_2)
    abstract fun M1()
}
