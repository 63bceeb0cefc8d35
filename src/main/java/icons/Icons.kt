/*
 * Icon sets for the bottom bar, with a filled and an outlined vector per page to match
 * NavigationItem's selected and unselected pair. Two flat painters serve the home action buttons.
 */
package icons

import androidx.compose.material.icons.filled.Done
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.Send
import androidx.compose.material.icons.filled.Star
import androidx.compose.material.icons.outlined.Done
import androidx.compose.material.icons.outlined.Favorite
import androidx.compose.material.icons.outlined.Home
import androidx.compose.material.icons.outlined.Send
import androidx.compose.material.icons.outlined.Star
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.ColorPainter
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.material.icons.Icons as MaterialIcons

/**
 * Icons is imported as MaterialIcons because this object's own Icons property would otherwise
 * shadow it.
 */
object FilledIcons {
    val Apply = MaterialIcons.Filled.Done
    val Icons = MaterialIcons.Filled.Star
    val Request = MaterialIcons.Filled.Send
    val Wallpapers = MaterialIcons.Filled.Favorite
}

object OutlinedIcons {
    val Home = MaterialIcons.Outlined.Home
    val Apply = MaterialIcons.Outlined.Done
    val Icons = MaterialIcons.Outlined.Star
    val Request = MaterialIcons.Outlined.Send
    val Wallpapers = MaterialIcons.Outlined.Favorite
}

/** Placeholder art: a solid square, tinted by the button that shows it. */
val PrimaryActionIcon: Painter = ColorPainter(Color.Black)
/**
 * The same black square as PrimaryActionIcon; ColorPainter fills whatever size it is given.
 */
val RateIcon: Painter = ColorPainter(Color.Black)
