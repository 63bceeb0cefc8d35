/*
 * Coil fetchers that turn this program's image models into drawables. Each subclass hands
 * DrawableFetcher a DataSource tag and one loading lambda. fetch runs that lambda on
 * Dispatchers.IO and wraps the drawable in a DrawableResult marked as not sampled. The cache key
 * is the model's toString, which for these data classes lists every field, so equal models share
 * one cache entry.
 */
package fetchers

import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import app.filter.IconPackHelper
import coil.bitmap.BitmapPool
import coil.decode.DataSource
import coil.decode.Options
import coil.fetch.DrawableResult
import coil.fetch.Fetcher
import coil.size.Size
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import l6.ResourceHelper
import models.AppIconData
import models.IconData
import models.LauncherIconData
import models.WallpaperData
import java.io.IOException
import java.net.URL

/** A fetcher whose drawable comes from one call on the data. */
abstract class DrawableFetcher<T : Any>(private val source: DataSource, private val load: (T) -> Drawable) : Fetcher<T> {
    override fun key(data: T) = data.toString()

    override suspend fun fetch(pool: BitmapPool, data: T, size: Size, options: Options) =
        DrawableResult(withContext(Dispatchers.IO) { load(data) }, false, source)
}

class AppIconFetcher(context: Context) : DrawableFetcher<AppIconData>(DataSource.DISK, {
    context.packageManager.getApplicationIcon(it.packageName)
})

/**
 * Uses the first installed package in the launcher's list order. If none is installed, first
 * throws NoSuchElementException and the load fails.
 */
class LauncherIconFetcher(context: Context) : DrawableFetcher<LauncherIconData>(DataSource.DISK, { data ->
    context.packageManager.getApplicationIcon(data.launcher.packages.first { IconPackHelper.isInstalled(context, it) })
})

class IconFetcher(context: Context) : DrawableFetcher<IconData>(DataSource.DISK, {
    context.getDrawable(ResourceHelper.drawableId(context, it.drawableName))!!
})

/**
 * Downloads and decodes the whole image at full size. use closes the stream even when decoding
 * throws, and a null decode result becomes an IOException.
 */
class WallpaperFetcher(context: Context) : DrawableFetcher<WallpaperData>(DataSource.NETWORK, {
    BitmapDrawable(context.resources, URL(it.url).openStream().use(BitmapFactory::decodeStream) ?: throw IOException("Not an image: ${it.url}"))
})
