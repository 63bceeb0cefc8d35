// Stand-in for the minified LiveData.observeAsState.
package s0

import androidx.compose.runtime.livedata.observeAsState
import androidx.lifecycle.LiveData
import k0.i_2

object b_2 {
    fun <T> b(data: LiveData<T>, c: i_2, changed: Int) = c.call { data.observeAsState() }
}
