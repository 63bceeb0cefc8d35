/*
 * Loads the data behind the app-filter screens on a background coroutine and publishes every
 * result through LiveData with postValue, so observers on the main thread receive it.
 * populateViewModel first builds the icon-pack options, the localized-name table, the installed
 * components, the bookmarks and the wallpapers. It then parses the app filter XML against the
 * launcher activities found on the device. Launcher activities with no app filter entry become
 * icon requests, which may be written to the icon cache. The public LiveData fields are the only
 * state shared with callers. updateBookmarks can also be called by itself.
 */
package app.filter

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import c4.IconStore
import g4.IconRequest
import h4.IconPrefs
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import l6.ResourceHelper
import net.darkion.R
import org.json.JSONArray
import org.json.JSONException
import org.xmlpull.v1.XmlPullParser
import y9.IconCacheWriter
import y9.IconLookup
import y9.IconPackManager
import java.io.IOException
import java.util.Locale

class AppFilterViewModel : ViewModel() {
    val totalCount: MutableLiveData<Int> = MutableLiveData(0)
    val drawableCount: MutableLiveData<Int> = MutableLiveData(0)
    val packageCount: MutableLiveData<Int> = MutableLiveData(0)
    val appFilterList: MutableLiveData<List<AppFilterEntry>> = MutableLiveData(ArrayList<AppFilterEntry>())
    val launcherActivities: MutableLiveData<List<ResolveInfo>> = MutableLiveData(emptyList<ResolveInfo>())
    val resolvedIcons: MutableLiveData<List<ResolvedIcon>> = MutableLiveData(emptyList<ResolvedIcon>())
    val iconPackOptions: MutableLiveData<List<IconPackOption>> = MutableLiveData()
    val installedComponents: MutableLiveData<List<LauncherComponent>> = MutableLiveData(ArrayList<LauncherComponent>())
    val selectedComponent: MutableLiveData<LauncherComponent?> = MutableLiveData<LauncherComponent?>(null)
    val loading: MutableLiveData<Boolean> = MutableLiveData(false)
    val selectedRequests: MutableLiveData<List<IconRequest>> = MutableLiveData(ArrayList<IconRequest>())
    /**
     * Holds -1 until populateViewModel posts the stored value from IconPrefs.
     */
    val lastCount: MutableLiveData<Int> = MutableLiveData(-1)
    val wallpapers: MutableLiveData<List<WallpaperItem>> = MutableLiveData(ArrayList<WallpaperItem>())
    val bookmarks: MutableLiveData<List<AppFilterEntry>> = MutableLiveData(ArrayList<AppFilterEntry>())
    val selectedPosition: MutableLiveData<Int> = MutableLiveData(0)
    val networkAvailable: MutableLiveData<Boolean> = MutableLiveData()

    /**
     * IconPackManager.refresh runs on every call, but the heavy load runs only when forced or
     * while appFilterList is still empty. A load that finds no entries therefore reloads on the
     * next call.
     */
    fun populateViewModel(activity: Activity, force: Boolean = false) {
        IconPackManager.refresh(activity, viewModelScope)
        if (force || appFilterList.value!!.isEmpty()) {
            viewModelScope.launch(Dispatchers.IO) {
                val resources = activity.resources
                val packageName = activity.packageName
                // The package name only changes the wording of the option descriptions, not their
                // ids or drawables.
                val isMonetPack = packageName.contains("iconpack.onsurface.monet")
                val darkDescription = if (isMonetPack) {
                    "This icon pack but the icons are always dark"
                } else {
                    "Android 12-based dynamic icon pack with dark appearance"
                }
                val darkOption = IconPackOption(
                    "iconpack.onsurface.monet.dark", darkDescription, ResourceHelper.drawableId(activity, "iconpack_onsurface_monet_dark"))
                val lightDescription = if (isMonetPack) {
                    "This icon pack but the icons are always light"
                } else {
                    "Android 12-based dynamic icon pack with light appearance"
                }
                val lightOption = IconPackOption(
                    "iconpack.onsurface.monet.light", lightDescription, ResourceHelper.drawableId(activity, "iconpack_onsurface_monet_light"))
                val dynamicDescription = if (isMonetPack) {
                    "This icon pack but icons change colors with dark theme status"
                } else {
                    "Android 12-based dynamic icon pack with dark theme support"
                }
                // Posts four options in a fixed order: dark, light, dynamic, then the neumorphic
                // pack.
                iconPackOptions.postValue(listOf(darkOption, lightOption, IconPackOption("iconpack.onsurface.monet", dynamicDescription, ResourceHelper.drawableId(activity, "iconpack_onsurface_monet")), IconPackOption("iconpack.onsurface.dark", "Dark neumorphic adaptive icon pack", ResourceHelper.drawableId(activity, "iconpack_onsurface_dark"))))
                val readLines = withContext(Dispatchers.IO) { resources.openRawResource(R.raw.app_names).bufferedReader().readLines() }
                // Package name (with '_' instead of '.') followed by its localized app name
                val localizedAppNames = HashMap<String, String>()
                for (line in readLines) {
                    // The limit of 2 keeps spaces inside the name, so "com_example_app My App"
                    // maps "com.example.app" to "My App". Every line must contain a space so that
                    // split[1] exists.
                    val split = line.split(" ".toRegex(), 2).toTypedArray()
                    val underscoredName = split[0]
                    // Every underscore becomes a dot, so a package name that really contains an
                    // underscore cannot be matched.
                    localizedAppNames[underscoredName.replace("_", ".")] = split[1]
                }
                withContext(Dispatchers.Default) {
                    val launcherComponents = IconPackHelper.launcherComponents()
                    // Keeps a component when at least one of its packages is installed.
                    val installed = launcherComponents.map { component -> Pair(component, component.packages.any { IconPackHelper.isInstalled(activity, it) }) }.filter { it.second }.map { it.first }
                    installedComponents.postValue(installed)
                    val selectedPackage = IconPackHelper.selectedPackage(activity)
                    // Posts null when the selected package belongs to no installed component.
                    selectedComponent.postValue(installed.firstOrNull { it.packages.any { pkg -> pkg == selectedPackage } })
                }
                // updateBookmarks starts its own coroutine, so this load does not wait for the
                // bookmarks.
                updateBookmarks(activity)
                withContext(Dispatchers.IO) {
                    try {
                        val wallpaperList = ArrayList<WallpaperItem>()
                        val raw = resources.openRawResource(R.raw.wallpapers).bufferedReader().use { it.readText() }
                        // A blank file gives an empty list, which is still posted.
                        if (raw.isNotBlank()) {
                            val jsonArray = JSONArray(raw)
                            for (i in 0 until jsonArray.length()) {
                                val jsonObject = jsonArray.getJSONObject(i)
                                wallpaperList.add(WallpaperItem(jsonObject.optString("url"), jsonObject.optString("thumbUrl")))
                            }
                        }
                        // optString yields an empty string for a missing key, so items lacking
                        // either URL are dropped. If reading or parsing throws, nothing is posted
                        // and the previous list stays.
                        wallpapers.postValue(wallpaperList.filter { it.url.isNotBlank() && it.thumbUrl.isNotBlank() })
                    } catch (e: IOException) {
                        e.printStackTrace()
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }
                val appFilterEntries = ArrayList<AppFilterEntry>()
                val intent = Intent(Intent.ACTION_MAIN)
                intent.addCategory(Intent.CATEGORY_LAUNCHER)
                // Returns one entry per launcher activity, so a package with two launcher
                // activities counts twice in packageCount.
                val queryIntentActivities = activity.packageManager.queryIntentActivities(intent, PackageManager.GET_RESOLVED_FILTER)
                packageCount.postValue(queryIntentActivities.size)
                val xml = resources.getXml(R.xml.appfilter)
                // Walks every tag and reads only the opening "item" tags.
                while (xml.eventType != XmlPullParser.END_DOCUMENT) {
                    if (xml.eventType == XmlPullParser.START_TAG && "item" == xml.name) {
                        val attributeValue = xml.getAttributeValue(null, "component")
                        // "ComponentInfo{com.a/com.a.Main}" becomes "com.a/com.a.Main", and
                        // substringBefore then gives "com.a".
                        val component = attributeValue?.replace("ComponentInfo{", "")?.replace("}", "")
                        val drawable = xml.getAttributeValue(null, "drawable")
                        // Items missing either attribute are skipped silently.
                        if (component != null && drawable != null) {
                            val appPackage = component.substringBefore("/")
                            // Installed apps use their real label, others fall back to the bundled localized name
                            val (label, installed) = try {
                                // The call throws for a package that is not installed, which sends
                                // the entry to the fallback below.
                                val applicationInfo = activity.packageManager.getApplicationInfo(appPackage, PackageManager.GET_META_DATA)
                                Pair(activity.packageManager.getApplicationLabel(applicationInfo).toString(), true)
                            } catch (e: Exception) {
                                val localizedName = localizedAppNames[appPackage]
                                // A stored "my app" becomes "My app". With no stored name, the raw
                                // package name is the label.
                                Pair(localizedName?.replaceFirstChar { if (it.isLowerCase()) it.titlecase(Locale.getDefault()) else it.toString() } ?: appPackage, false)
                            }
                            appFilterEntries.add(AppFilterEntry(appPackage, drawable, label, installed))
                        }
                    }
                    // Advancing here covers every event, including skipped ones; without it the
                    // loop would never end.
                    xml.next()
                }
                xml.close()
                launcherActivities.postValue(queryIntentActivities)
                // distinctBy keeps the first entry for each package, then the list is sorted by
                // drawable name.
                appFilterList.postValue(appFilterEntries.distinctBy { it.packageName }.sortedBy { it.drawableName })
                // Counted over all parsed entries, not the deduplicated list, so a drawable used
                // only by a dropped duplicate still counts.
                drawableCount.postValue(appFilterEntries.distinctBy { it.drawableName }.size)
                // Launcher activities whose package has no entry in the app filter
                val iconRequestList = queryIntentActivities.filter { info -> appFilterEntries.firstOrNull { entry -> entry.packageName == info.activityInfo.packageName } == null }.map {
                    val request = IconRequest.builder().label(it.loadLabel(activity.packageManager).toString()).componentName("${it.activityInfo.packageName}/${it.activityInfo.name}").packageName(it.activityInfo.packageName).icon(IconStore.get(activity).findIcon(it.activityInfo.name)).build()
                    val isInstalled = IconLookup.isInstalled(activity, request)
                    val drawableName = IconLookup.drawableName(activity, request)
                    ResolvedIcon(request, isInstalled, drawableName)
                }.sortedWith(
                    compareBy({ it.installed }, {
                        it.request.label()
                    })
                )
                try {
                    val savedCount = IconPrefs.get(activity).getLauncherCount()
                    // The new count is saved before the cache write. A failed write is therefore
                    // not retried until the launcher count changes again.
                    if (queryIntentActivities.size != savedCount) {
                        IconPrefs.get(activity).setLauncherCount(queryIntentActivities.size)
                        if (IconPrefs.get(activity).isCacheWriteEnabled()) {
                            try {
                                // Only requests whose IconLookup check returned false are written.
                                IconCacheWriter.write(activity, iconRequestList.filter { !it.installed }.map { it.request })
                            } catch (ignored: Exception) {
                            }
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                // Posted even when the preference block above threw.
                resolvedIcons.postValue(iconRequestList)
                lastCount.postValue(IconPrefs.get(activity).getLastCount())
            }
        }
    }

    /**
     * Each bookmarked drawable name is turned back into a package name by replacing underscores
     * with dots. The entry gets a null label and is marked installed only if that package is
     * found.
     */
    fun updateBookmarks(context: Context) {
        viewModelScope.launch(Dispatchers.IO) {
            bookmarks.postValue(IconStore.get(context).getBookmarkedIcons(context).map {
                val packageName = it.drawableName.replace("_", ".")
                val installed = IconPackHelper.isInstalled(context, packageName)
                AppFilterEntry(packageName, it.drawableName, null, installed)
            })
        }
    }
}
