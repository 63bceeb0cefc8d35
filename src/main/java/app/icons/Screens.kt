/*
 * Composable pages for applying the pack, browsing its icons, choosing icon requests and viewing
 * wallpapers, plus functions that run a page through a given Composer. Every page observes
 * AppFilterViewModel LiveData with observeAsState, mostly seeded with an empty list, so the first
 * frame shows nothing until data arrives. Images go through Coil's rememberImagePainter with the
 * typed models AppIconData, IconData, LauncherIconData and WallpaperData, the same types the
 * fetchers in this program load. Selection lives in the view model: the apply page reads
 * selectedComponent and the requests page writes selectedRequests.
 */
package app.icons

import android.content.Context
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.selection.toggleable
import androidx.compose.material3.Checkbox
import androidx.compose.material3.ListItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import app.filter.AppFilterViewModel
import coil.compose.rememberImagePainter
import lowered.call
import models.AppIconData
import models.IconData
import models.LauncherIconData
import models.WallpaperData
import ui.main.ComposeMainActivity

@Composable
fun SectionTitle(text: String) {
    // Shared section header: bold onSurface text with 8dp of space below it.
    Text(text, Modifier.padding(bottom = 8.dp), MaterialTheme.colorScheme.onSurface, fontWeight = FontWeight.Bold)
}

@Composable
private fun Thumbnail(data: Any) {
    // A 48dp image for any model Coil can load. contentDescription is null, so the text next to
    // the image acts as its label.
    Image(rememberImagePainter(data), null, Modifier.size(48.dp))
}

/** The installed launchers, the selected one marked; a tap applies the pack to it. */
@Composable
fun Context.showApply(viewModel: AppFilterViewModel) {
    val launchers by viewModel.installedComponents.observeAsState(emptyList())
    // This has no initial value, so selected is null until the first emission and no radio button
    // is checked until then.
    val selected by viewModel.selectedComponent.observeAsState()
    LazyColumn(Modifier.fillMaxSize()) {
        // launcher == selected compares the data class field by field, so a fresh but equal
        // LauncherComponent still counts as selected.
        items(launchers) { launcher ->
            ListItem(
                headlineContent = { Text(launcher.title) },
                modifier = Modifier.selectable(launcher == selected) {
                    (this@showApply as? ComposeMainActivity)?.applyLauncher(launcher.id, launcher.title)
                },
                leadingContent = { Thumbnail(LauncherIconData(launcher)) },
                trailingContent = { RadioButton(launcher == selected, onClick = null) },
            )
        }
    }
}

/** The pack's icons, each with its label. */
@Composable
fun showIconsGrid(viewModel: AppFilterViewModel) {
    val icons by viewModel.appFilterList.observeAsState(emptyList())
    // Adaptive(88.dp) fits as many columns as leave at least 88dp each: a 360dp-wide screen gives
    // 4 columns of 90dp.
    LazyVerticalGrid(GridCells.Adaptive(88.dp), Modifier.fillMaxSize()) {
        items(icons) { icon ->
            Column(Modifier.padding(8.dp), horizontalAlignment = Alignment.CenterHorizontally) {
                Thumbnail(IconData(icon.drawableName))
                Text(icon.label ?: icon.packageName, maxLines = 1)
            }
        }
    }
}

/** The launcher activities that the pack lacks; a tap adds one to the selection or takes it out. */
@Composable
fun showRequests(viewModel: AppFilterViewModel) {
    val requests by viewModel.resolvedIcons.observeAsState(emptyList())
    val selection by viewModel.selectedRequests.observeAsState(emptyList())
    LazyColumn(Modifier.fillMaxSize()) {
        items(requests) { icon ->
            val checked = icon.request in selection
            ListItem(
                headlineContent = { Text(icon.request.label().orEmpty()) },
                modifier = Modifier.toggleable(checked) {
                    // Builds a new list instead of mutating the old one, so LiveData observers
                    // receive a new value. minus drops the first equal element, and plus appends
                    // at the end.
                    viewModel.selectedRequests.value = if (checked) selection - icon.request else selection + icon.request
                },
                leadingContent = { Thumbnail(AppIconData(icon.request.packageName()!!)) },
                trailingContent = { Checkbox(checked, onCheckedChange = null) },
            )
        }
    }
}

/** The wallpapers' thumbnails. */
@Composable
fun showWallpapers(viewModel: AppFilterViewModel) {
    val wallpapers by viewModel.wallpapers.observeAsState(emptyList())
    // Two fixed columns of square, cropped tiles, each loading thumbUrl rather than the full url.
    LazyVerticalGrid(GridCells.Fixed(2), Modifier.fillMaxSize()) {
        items(wallpapers) { wallpaper ->
            Image(
                rememberImagePainter(WallpaperData(wallpaper.thumbUrl)),
                null,
                Modifier.padding(8.dp).aspectRatio(1f),
                contentScale = ContentScale.Crop,
            )
        }
    }
}

// The lowered entry points that home/compose/ComposeHomeFragment.kt calls.
fun HomeScreen(context: Context, viewModel: AppFilterViewModel, composer: Composer, changed: Int) =
    composer.call { context.showHome(viewModel) }

fun ApplyScreen(context: Context, viewModel: AppFilterViewModel, composer: Composer, changed: Int) =
    composer.call { context.showApply(viewModel) }

fun IconsGridScreen(context: Context, viewModel: AppFilterViewModel, composer: Composer, changed: Int) =
    composer.call { showIconsGrid(viewModel) }

fun RequestsScreen(context: Context, viewModel: AppFilterViewModel, composer: Composer, changed: Int) =
    composer.call { showRequests(viewModel) }
