/*
 * Builds the home page as a scrolling column of cards fed by AppFilterViewModel LiveData: an
 * action card, the icon count, a wallpaper preview and a list of other packs. Each card observes
 * its own stream with observeAsState and redraws when that stream emits. Taps that change page
 * cast the Context to ComposeMainActivity and call selectPage with a PageTag position, while the
 * rate button opens an external link. The wallpaper card fills remembered state through
 * AsyncContent, and each thumbnail loads through Coil only while the network is reported
 * available. The file-level suppression lets calls marked deprecated at error level compile.
 */
@file:Suppress("DEPRECATION_ERROR")

package app.icons

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.animation.animateContentSize
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.Divider
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.Icon
import androidx.compose.material.ListItem
import androidx.compose.material.Text
import androidx.compose.material.ripple.rememberRipple
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.zIndex
import coil.compose.ImagePainter
import coil.compose.rememberImagePainter
import com.google.accompanist.placeholder.PlaceholderHighlight
import com.google.accompanist.placeholder.placeholder
import com.google.accompanist.placeholder.shimmer
import app.filter.AppFilterViewModel
import data.WallpaperShowcase
import icons.PrimaryActionIcon
import icons.RateIcon
import ui.main.ComposeMainActivity
import net.darkion.R
import theme.CardShape
import utils.AsyncContent
import utils.formatCount

/**
 * The icon count card shows the count as text and this app's label as trailing text, and a tap
 * opens the icons page. The State itself is passed in, not its value, and it is read inside the
 * list item. Padding comes before clip and clickable, so the 16dp outer margin is neither clipped
 * nor clickable, and the ripple stays inside the card shape.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
private fun Context.showIconsCard(state: State<Int?>) {
    // The click does nothing unless this Context is a ComposeMainActivity; the safe cast swallows
    // any other type.
    Surface(
        modifier = Modifier
            .fillMaxWidth()
            .animateContentSize(tween(durationMillis = 431, easing = FastOutSlowInEasing))
            .padding(horizontal = 16.dp, vertical = 16.dp)
            .clip(CardShape)
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = rememberRipple(bounded = true),
                onClick = { (this as? ComposeMainActivity)?.selectPage(candybar.lib.utils.PageTag.ICONS.position) }
            ),
        shape = CardShape,
        color = MaterialTheme.colorScheme.surface
    ) {
        // Inner padding is 16dp on every side. The label is loaded from the package manager again
        // on each recomposition.
        Column(Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 16.dp)) {
            // A null count is shown as 0 until the first value arrives.
            ListItem(
                trailing = { Text(text = applicationInfo.loadLabel(packageManager).toString()) },
                text = { Text(text = (state.value ?: 0).toString()) }
            )
        }
    }
}

/**
 * Entry point of the home page. It lays the cards out in a LazyColumn and subscribes once to
 * drawableCount, handing the State down so only the icon card reads it.
 */
@Composable
fun Context.showHome(appFilterViewModel: AppFilterViewModel) {
    // observeAsState without an initial value yields null until the LiveData first emits.
    val iconCount = appFilterViewModel.drawableCount.observeAsState()
    val surfaceColor = MaterialTheme.colorScheme.surface
    // Item order sets the card order on screen; the top spacer is painted with the card surface
    // color.
    LazyColumn(Modifier.fillMaxSize()) {
        item { Spacer(Modifier.fillMaxWidth().height(16.dp).background(surfaceColor)) }
        // Each vertical gap comes from one side only: this card's 16dp top padding, the icon
        // card's 16dp vertical padding, then the 16dp bottom padding of the wallpaper and
        // more-apps cards. Every gap is therefore 16dp, and changing one card's padding shifts the
        // spacing next to its neighbours.
        item { showActionsCard() }
        item { showIconsCard(iconCount) }
        item { WallpaperShowcaseCard(appFilterViewModel) }
        // This item may emit nothing, and the bottom spacer then follows the wallpaper card
        // directly.
        item { showMoreAppsCard(appFilterViewModel) }
        // Unlike the top spacer, this one has no background, so whatever lies behind the list
        // shows through.
        item { Spacer(Modifier.height(16.dp)) }
    }
}

/**
 * Two side-by-side buttons with a 2dp divider centred between them. The left button opens the
 * icons page and the right one starts rateApp.
 */
@Composable
private fun Context.showActionsCard() {
    Surface(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = 16.dp, top = 16.dp, end = 16.dp)
            .clip(CardShape),
        shape = CardShape,
        color = MaterialTheme.colorScheme.surface
    ) {
        // The fixed 92.dp height bounds the fillMaxHeight children, including the divider.
        Box(Modifier.fillMaxWidth().fillMaxHeight().height(92.dp)) {
            Row(
                modifier = Modifier.fillMaxWidth().fillMaxHeight(),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // A Row measures children that have no weight in order, each against the width
                // still free, so 0.5f takes half the row. On a 328dp row this button gets 164dp.
                showActionButton(
                    PrimaryActionIcon,
                    stringResource(R.string.home_action),
                    Modifier.fillMaxWidth(0.5f)
                ) {
                    (this@showActionsCard as? ComposeMainActivity)?.selectPage(candybar.lib.utils.PageTag.ICONS.position)
                }
                // 1.0f takes all the width that is left, which is the other 164dp in that example.
                // Because both halves are equal, the divider at Alignment.Center sits on the
                // boundary.
                showActionButton(
                    RateIcon,
                    stringResource(R.string.rate_and_review),
                    Modifier.fillMaxWidth(1.0f)
                ) {
                    rateApp()
                }
            }
            // vertical separator between the two buttons
            Divider(
                modifier = Modifier.width(2.dp).align(Alignment.Center).fillMaxHeight(),
                color = MaterialTheme.colorScheme.background
            )
        }
    }
}

/**
 * Lists other icon packs by package name under a fixed title, and the card has no click action. It
 * observes iconPackOptions on its own rather than receiving the list from showHome.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun Context.showMoreAppsCard(appFilterViewModel: AppFilterViewModel) {
    val otherApps = appFilterViewModel.iconPackOptions.observeAsState()
    // Returns before any Surface is built, so a null or empty list leaves no card at all.
    if (otherApps.value.isNullOrEmpty()) return
    // Unlike the other cards, this Surface has no clickable, so the rows are plain text.
    Surface(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = 16.dp, end = 16.dp, bottom = 16.dp)
            .clip(CardShape),
        shape = CardShape,
        color = MaterialTheme.colorScheme.surface
    ) {
        Column(Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 16.dp)) {
            SectionTitle("Check out more")
            Column(Modifier.fillMaxWidth()) {
                // the app itself is left out of the list
                val apps = otherApps.value?.filter { it.packageName != applicationContext.packageName }
                // index and apps.size both refer to the filtered list, so leaving this app out
                // never leaves a trailing divider under the last row.
                apps?.forEachIndexed { index, app ->
                    ListItem(
                        modifier = Modifier,
                        text = { Text(text = app.packageName) }
                    )
                    // Dividers and spacers go only between rows: 3 apps give 2 dividers, none
                    // after the last.
                    if (index < apps.size - 1) {
                        Divider(
                            modifier = Modifier.height(1.dp).fillMaxWidth(),
                            color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.1f)
                        )
                        // The 16dp gap sits below the divider only; the divider itself touches the
                        // row above it.
                        Spacer(Modifier.height(16.dp))
                    }
                }
            }
        }
    }
}

/**
 * Lays out one action button: a centred 28dp icon above a one-line title, with a transparent
 * clickable Surface over the whole area. The Surface is the Box's last child and has the highest
 * zIndex, so it receives the taps and draws the ripple across both icon and text. The RowScope
 * receiver ties this function to the Row in showActionsCard, where the width fraction of the
 * modifier is applied.
 */
@Composable
private fun RowScope.showActionButton(
    icon: Painter,
    title: String,
    modifier: Modifier = Modifier,
    onClick: () -> Unit
) {
    // The caller's modifier sets this button's width, and every child below fills it.
    Box(modifier) {
        Row(Modifier.fillMaxWidth().fillMaxHeight()) {
            // fillMaxWidth is measured inside this button's Box, so the contents centre within the
            // button's own half, not the whole card.
            Column(
                modifier = Modifier.fillMaxWidth().align(Alignment.CenterVertically),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // contentDescription is null because the title text below names the action. The
                // tint gives the flat placeholder painter its colour.
                Icon(
                    painter = icon,
                    contentDescription = null,
                    modifier = Modifier.padding(bottom = 8.dp).size(28.dp),
                    tint = colorResource(R.color.action_icon)
                )
                // At most one line, so a long translated title is cut with an ellipsis instead of
                // growing the 92dp card.
                Text(
                    text = title,
                    modifier = Modifier,
                    color = colorResource(R.color.action_text),
                    fontWeight = FontWeight.Medium,
                    textAlign = TextAlign.Center,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
            }
        }
        // overlay on top of the content that takes the clicks for the whole button
        Surface(
            modifier = Modifier
                .fillMaxHeight()
                .fillMaxWidth()
                .zIndex(Float.MAX_VALUE)
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = rememberRipple(bounded = true),
                    onClick = onClick
                ),
            color = Color.Transparent
        ) {}
    }
}

/**
 * The wallpaper preview is a 2x2 grid of square thumbnails filled from showcase, and a tap opens
 * the wallpapers page. Data flows from the wallpapers LiveData into the AsyncContent block below,
 * whose result replaces showcase and redraws the grid. networkAvailable reaches each thumbnail as
 * a State, so a change in connectivity redraws them.
 */
@Composable
fun Context.WallpaperShowcaseCard(appFilterViewModel: AppFilterViewModel) {
    val wallpapers = appFilterViewModel.wallpapers.observeAsState()
    // Holds the default WallpaperShowcase until the async pick below delivers, so the grid first
    // draws with the default values.
    var showcase by remember { mutableStateOf(WallpaperShowcase()) }
    val networkAvailable = appFilterViewModel.networkAvailable.observeAsState()
    Surface(
        modifier = Modifier
            .fillMaxWidth()
            .animateContentSize(tween(durationMillis = 431, easing = FastOutSlowInEasing))
            .padding(start = 16.dp, end = 16.dp, bottom = 16.dp)
            .clip(CardShape)
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = rememberRipple(bounded = true),
                onClick = { (this as? ComposeMainActivity)?.selectPage(candybar.lib.utils.PageTag.WALLPAPERS.position) }
            ),
        shape = CardShape,
        color = MaterialTheme.colorScheme.surface
    ) {
        Column(Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 16.dp)) {
            SectionTitle(stringResource(R.string.wallpapers))
            Row(Modifier.fillMaxWidth().padding(top = 6.dp)) {
                // fillMaxWidth(0.5f) here and 1.0f below split the row in half: the right column
                // takes what the left leaves.
                Column(Modifier.fillMaxWidth(0.5f).padding(end = 8.dp)) {
                    // The 8dp end padding of this column and the 8dp start padding of the other
                    // make a 16dp gutter, the same as the 16dp spacers between rows.
                    showWallpaperThumbnail(showcase.topLeftUrl, networkAvailable = networkAvailable)
                    Spacer(Modifier.height(16.dp))
                    showWallpaperThumbnail(showcase.bottomLeftUrl, networkAvailable = networkAvailable)
                }
                Column(Modifier.fillMaxWidth(1.0f).padding(start = 8.dp)) {
                    showWallpaperThumbnail(showcase.topRightUrl, networkAvailable = networkAvailable)
                    Spacer(Modifier.height(16.dp))
                    // A Box, so that the count badge can be centred over the thumbnail.
                    Box(Modifier.fillMaxWidth()) {
                        // Only this bottom-right thumbnail is dimmed, because the count badge is
                        // drawn over it.
                        showWallpaperThumbnail(showcase.bottomRightUrl, true, networkAvailable)
                        // The badge sits over the dimmed bottom-right thumbnail and shows the full
                        // wallpaper count, e.g. "+" followed by formatCount(10) for 10 wallpapers;
                        // it stays hidden while count is 0.
                        if (showcase.count > 0) {
                            // Bold 30sp text on a single line. The 15dp padding keeps a long count
                            // away from the thumbnail's rounded edges.
                            Text(
                                text = "+" + formatCount(showcase.count),
                                modifier = Modifier.align(Alignment.Center).padding(15.dp),
                                color = MaterialTheme.colorScheme.onSurface,
                                fontSize = 30.sp,
                                fontWeight = FontWeight.Bold,
                                textAlign = TextAlign.Center,
                                overflow = TextOverflow.Ellipsis,
                                maxLines = 1
                            )
                        }
                    }
                }
            }
        }
    }

    // The pick runs only for a non-empty list; otherwise showcase keeps its initial value.
    if (!wallpapers.value.isNullOrEmpty()) {
        // picks up to four wallpapers for the preview grid
        AsyncContent({
            // picked[0] relies on the non-empty check above; slots 1 to 3 use getOrNull and stay
            // null when fewer than four come back. The last field is the full list size, not the
            // number picked, so 10 wallpapers give count 10.
            val picked = wallpapers.value!!.shuffled().take(4)
            // The arguments are positional in constructor order: topLeft, bottomLeft, topRight,
            // bottomRight. So picked[1] fills the bottom-left slot, and with two wallpapers the
            // left column shows images while the right column keeps its placeholders.
            WallpaperShowcase(
                picked[0].url,
                picked.getOrNull(1)?.url,
                picked.getOrNull(2)?.url,
                picked.getOrNull(3)?.url,
                wallpapers.value!!.size
            )
        }) { wallpaper ->
            showcase = wallpaper
        }
    }
}

/**
 * One square preview: a Card whose size follows the column width, shimmering while no image is
 * ready. It is then drawn with an optional dim layer and a border in the card's own surface
 * colour. The url loads through Coil's rememberImagePainter, and the painter's state decides when
 * the shimmer stops.
 */
@Composable
fun showWallpaperThumbnail(url: String?, dimmed: Boolean = false, networkAvailable: State<Boolean?>) {
    // The border uses the card's surface colour, so it blends into the card and covers the image's
    // outer edge.
    val borderColor = MaterialTheme.colorScheme.surface
    // A 75% opaque surface colour, so the image stays faintly visible under the badge.
    val dimColor = MaterialTheme.colorScheme.surface.copy(alpha = 0.75f)
    // A painter is built only for a non-blank url when networkAvailable is exactly true; a null
    // network state counts as offline.
    val painter = if (!url.isNullOrBlank() && networkAvailable.value == true) {
        // The painter is remembered inside this branch. Going offline leaves the branch and drops
        // it, and coming back online creates a new one.
        rememberImagePainter(url)
    } else {
        null
    }
    // With no painter, loading stays true, so empty or offline slots keep the placeholder for as
    // long as that lasts.
    val loading = painter == null || painter.state !is ImagePainter.State.Success
    // One shape serves both the placeholder and the Card, so the shimmer outline matches the
    // card's 25dp corners.
    val shape = RoundedCornerShape(25.dp)
    // aspectRatio(1.0f) after fillMaxWidth makes the height equal the width: a 150dp-wide column
    // gives a 150dp square.
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .aspectRatio(1.0f)
            .placeholder(
                visible = loading,
                color = MaterialTheme.colorScheme.surfaceVariant,
                shape = shape,
                highlight = PlaceholderHighlight.shimmer(MaterialTheme.colorScheme.surface.copy(alpha = 0.4f))
            )
            .drawWithContent {
                // Order matters: content first, then the dim layer, then the border, so the border
                // is never dimmed.
                drawContent()
                if (dimmed) {
                    // The dim layer covers the whole card area, with the same 54 radius as the
                    // border.
                    drawRoundRect(
                        color = dimColor,
                        size = size,
                        cornerRadius = CornerRadius(54.dp.value, 54.dp.value)
                    )
                }
                // dp.value is the plain number, so the stroke is 10 pixels and the corners 54
                // pixels at any screen density.
                drawRoundRect(
                    color = borderColor,
                    cornerRadius = CornerRadius(54.dp.value, 54.dp.value),
                    style = Stroke(width = 10.dp.value)
                )
            },
        shape = shape,
        elevation = 0.dp
    ) {
        // Without a painter the Card stays empty and only the placeholder shows.
        if (painter != null) {
            // Crop fills the square and cuts off what overflows, so wide or tall wallpapers lose
            // their edges instead of leaving bars.
            Image(
                painter = painter,
                contentDescription = null,
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Crop
            )
        }
    }
}

/**
 * Opens the rate link from resources with ACTION_VIEW, so whichever app handles that uri shows it.
 */
private fun Context.rateApp() {
    val link = resources.getString(R.string.rate_and_review_link)
    // Every {{packageName}} in the link is replaced with this Context's package name; the braces
    // are escaped because they are regex syntax. A link without the placeholder is used as is.
    val uri = Uri.parse(Regex("\\{\\{packageName\\}\\}").replace(link, packageName))
    // startActivity throws ActivityNotFoundException when nothing can handle the uri; the tap then does nothing.
    try {
        startActivity(Intent(Intent.ACTION_VIEW, uri).apply { addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) })
    } catch (e: ActivityNotFoundException) {
        e.printStackTrace()
    }
}
