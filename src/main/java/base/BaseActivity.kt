/*
 * Hosts one page fragment at a time in R.id.container. selectPage asks getFragment for the page,
 * swaps it in with a replace transaction, and only then calls onPageChanged.
 */
package base

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import candybar.lib.utils.PageTag
import net.darkion.R

/** The page container over the bottom bar's compose_view; one page fragment shown at a time. */
abstract class BaseActivity : FragmentActivity() {
    var currentTag: PageTag = PageTag.HOME

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        // After recreation the fragment manager restores the shown fragment itself, so a page is
        // chosen here only on a fresh start.
        if (savedInstanceState == null) selectPage(0)
    }

    fun selectPage(position: Int) {
        setFragment(getFragment(position))
        onPageChanged(position)
    }

    open fun getFragment(position: Int): Fragment {
        currentTag = PageTag.WALLPAPERS
        return WallpapersFragment()
    }

    open fun onPageChanged(position: Int) {}

    open fun setFragment(fragment: Fragment) {
        supportFragmentManager.beginTransaction().replace(R.id.container, fragment).commit()
    }
}
