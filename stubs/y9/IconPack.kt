// Stand-in for the dashboard library's icon pack index, lookup and request cache (outside code that can't be had).
package y9

import android.content.Context
import g4.IconRequest
import h4.IconPrefs
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import org.xmlpull.v1.XmlPullParser
import java.io.File

object IconPackManager {
    @Volatile
    var index: Deferred<Set<String>>? = null

    /** Reads anew, in the background, the drawable names that the pack's appfilter maps. */
    fun refresh(context: Context, scope: CoroutineScope) {
        index = scope.async(Dispatchers.IO) {
            val names = HashSet<String>()
            val xml = context.resources.getXml(context.resources.getIdentifier("appfilter", "xml", context.packageName))
            while (xml.eventType != XmlPullParser.END_DOCUMENT) {
                if (xml.eventType == XmlPullParser.START_TAG) xml.getAttributeValue(null, "drawable")?.let { names.add(it) }
                xml.next()
            }
            xml.close()
            names
        }
    }
}

object IconLookup {
    /** The drawable name a request's icon gets: its package with dots turned into underscores. */
    fun drawableName(context: Context, request: IconRequest) = request.packageName()!!.replace(".", "_")

    /** Whether the pack already has a drawable of that name. */
    fun isInstalled(context: Context, request: IconRequest) =
        runBlocking { IconPackManager.index?.await().orEmpty() }.contains(drawableName(context, request))
}

object IconCacheWriter {
    /** Writes the requests, one "label component" line each, to the app's storage. */
    fun write(context: Context, requests: List<IconRequest>) {
        File(context.filesDir, "requests.txt").writeText(requests.joinToString("") { "${it.label()} ${it.componentName()}\n" })
        IconPrefs.get(context).setLastCount(requests.size)
    }
}
