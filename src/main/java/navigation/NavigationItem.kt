/*
 * One bottom-bar entry built on Material 3's NavigationBarItem. It keeps no state of its own, so
 * the caller decides whether it is selected and what onClick does.
 */
package navigation

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Badge
import androidx.compose.material3.BadgedBox
import androidx.compose.material3.Icon
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.vector.ImageVector

/** A bottom bar item: the first icon when selected, the second otherwise, with a badge when badgeValue > 0. */
@Composable
fun RowScope.NavigationItem(
    selected: Boolean,
    title: String,
    icons: Pair<ImageVector, ImageVector>,
    badgeValue: Int = 0,
    onClick: () -> Unit,
) {
    // The badge shows the number as text, so 3 shows "3". A value of 0 or any negative value draws
    // no badge.
    NavigationBarItem(
        selected = selected,
        onClick = onClick,
        label = { Text(title) },
        icon = {
            BadgedBox(badge = { if (badgeValue > 0) Badge { Text(badgeValue.toString()) } }) {
                // contentDescription is null because the label text already names the item.
                Icon(if (selected) icons.first else icons.second, contentDescription = null)
            }
        },
    )
}
