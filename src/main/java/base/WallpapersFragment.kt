/*
 * The wallpapers page as a fragment. Its view is a ComposeView that renders showWallpapers in
 * AppTheme, using the host activity's view model and image loader.
 */
package base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.Fragment
import app.icons.showWallpapers
import coil.compose.LocalImageLoader
import theme.AppTheme
import ui.main.ComposeMainActivity

/** The wallpapers page. */
class WallpapersFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, state: Bundle?) = ComposeView(requireContext()).apply {
        // The host must be a ComposeMainActivity; any other host makes this cast throw.
        val activity = requireActivity() as ComposeMainActivity
        setContent {
            // Providing the activity's loader makes rememberImagePainter calls inside use it
            // instead of the default one.
            CompositionLocalProvider(LocalImageLoader provides activity.imageLoader) {
                AppTheme(activity, isSystemInDarkTheme()) { Surface { showWallpapers(activity.viewModel) } }
            }
        }
    }
}
