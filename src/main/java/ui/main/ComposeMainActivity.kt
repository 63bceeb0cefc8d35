/*
 * Hosts the Compose main screen: a bottom navigation bar that switches pages, backed by an
 * AppFilterViewModel scoped to the activity. onCreate creates the update notification channel,
 * handles any launch intent, fills the view model, draws the Compose content and registers a
 * receiver for package changes. Page selection travels two ways: onPageChanged writes
 * selectedPage, which the bar observes, while getFragment pushes the position into the view model
 * for the single shared home fragment. Network reachability is tracked only between onResume and
 * onPause, and each callback posts true or false to the view model.
 */
package ui.main

import android.annotation.SuppressLint
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import androidx.activity.viewModels
import androidx.compose.foundation.background
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material.Divider
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Home
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.NavigationBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.unit.dp
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import net.darkion.R
import base.BaseActivity
import candybar.lib.utils.PageTag
import fetchers.AppIconFetcher
import fetchers.IconFetcher
import fetchers.LauncherIconFetcher
import fetchers.WallpaperFetcher
import home.compose.ComposeHomeFragment
import helpers.LauncherHelper
import icons.FilledIcons
import icons.OutlinedIcons
import coil.ComponentRegistry
import coil.ImageLoader
import kotlinx.coroutines.launch
import models.AppIconData
import models.IconData
import models.LauncherIconData
import models.WallpaperData
import navigation.NavigationItem
import receivers.NavigationReceiver
import systemui.SetupSystemUi
import theme.AppTheme
import app.filter.AppFilterViewModel
import app.filter.ResolvedIcon

abstract class ComposeMainActivity : BaseActivity() {

    /**
     * Built on first access, with one fetcher registered per data model class, so Coil picks the
     * fetcher by the type of the value it is asked to load.
     */
    val imageLoader: ImageLoader by lazy {
        ImageLoader.Builder(this)
            .componentRegistry(
                ComponentRegistry.Builder().apply {
                    add(AppIconFetcher(this@ComposeMainActivity), AppIconData::class.java)
                    add(IconFetcher(this@ComposeMainActivity), IconData::class.java)
                    add(LauncherIconFetcher(this@ComposeMainActivity), LauncherIconData::class.java)
                    add(WallpaperFetcher(this@ComposeMainActivity), WallpaperData::class.java)
                }.build())
            .build()
    }

    /**
     * Matches networks that use either the cellular or the Wi-Fi transport.
     */
    private val networkRequest: NetworkRequest by lazy {
        NetworkRequest.Builder()
            .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
            .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
            .build()
    }

    /**
     * Lazy so that onResume registers and onPause unregisters the same object; ConnectivityManager
     * only unregisters a callback instance it has already registered.
     */
    private val networkCallback: NetworkStateCallback by lazy { NetworkStateCallback() }

    val connectivityManager: ConnectivityManager by lazy {
        getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    }

    val viewModel: AppFilterViewModel by viewModels()

    /**
     * One instance is reused for the home, apply, icons and request positions, so it keeps its
     * state across those tabs.
     */
    private val fragment = ComposeHomeFragment()

    /**
     * Starts at 0, the home tab. onPageChanged writes it and drawContent observes it to mark the
     * selected navigation item.
     */
    val selectedPage: MutableLiveData<Int> = MutableLiveData(0)

    /**
     * Kept so onDestroy can unregister the exact receiver that onCreate registered.
     */
    var navigationReceiver: NavigationReceiver? = null

    companion object {
        /**
         * Does nothing below API 26, where notification channels do not exist. Creating a channel
         * whose id already exists does not add a duplicate, so calling this on every onCreate
         * leaves one channel.
         */
        fun createUpdateChannel(context: Context) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val id = "AppUpdatedBroadcastReceiverChannel"
                val name = "Icon pack update channel"
                val description = "Notifications when the icon pack gets updated"
                val importance = NotificationManager.IMPORTANCE_DEFAULT

                val notificationChannel = NotificationChannel(
                    id,
                    name,
                    importance
                )
                notificationChannel.description = description

                (context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
                    .createNotificationChannel(notificationChannel)
            }
        }
    }

    @SuppressLint("StringFormatInvalid")
    private fun handleIntent(intent: Intent?) {
        // A null intent makes the safe call yield null, which never equals ACTION_VIEW, so the
        // method returns without doing anything.
        if (Intent.ACTION_VIEW == intent?.action) {
            val launcherId = intent.getStringExtra("apply_for_launcher_id")
            // A missing, empty or whitespace-only launcher id stops here before anything is
            // applied.
            if (launcherId.isNullOrBlank()) return

            // Without a title extra, the id itself is used as the display title, for example in
            // the not-found toast.
            val launcherTitle = intent.getStringExtra("apply_for_launcher_title") ?: launcherId
            applyLauncher(launcherId, launcherTitle)
        }
    }

    fun applyLauncher(launcherId: String, launcherTitle: String) {
        // Any exception from LauncherHelper.apply is caught and reported with a long toast that
        // names the launcher title instead of crashing the activity.
        try {
            LauncherHelper.apply(
                this,
                launcherId,
                launcherTitle
            )
        } catch (e: Exception) {
            e.printStackTrace()
            Toast.makeText(
                applicationContext,
                resources.getString(R.string.apply_for_launcher_not_found, launcherTitle),
                Toast.LENGTH_LONG
            ).show()
        }
    }

    /**
     * Home, apply, icons and request all return the same ComposeHomeFragment instance; the chosen
     * position is passed through the view model so that fragment can show the right page. Any
     * other position is left to the base class.
     */
    override fun getFragment(position: Int): Fragment {
        return when(position) {
            PageTag.HOME.position, PageTag.APPLY.position, PageTag.ICONS.position, PageTag.REQUEST.position -> {
                // All four shared positions record HOME as the current tag, because they are all
                // served by the same fragment.
                currentTag = PageTag.HOME
                // postValue delivers the value on the main thread later, so the fragment may see
                // the new position after getFragment has already returned.
                viewModel.selectedPosition.postValue(position)
                fragment
            }
            else -> super.getFragment(position)
        }
    }

    override fun onPageChanged(position: Int) {
        // Assigning value is LiveData.setValue, which throws when called off the main thread.
        selectedPage.value = position
    }

    /**
     * Only delegates to the base class.
     */
    override fun setFragment(fragment: Fragment) {
        super.setFragment(fragment)
    }

    fun requestStartup() {
        // Unlike the call in onCreate, this passes true as the second argument to
        // populateViewModel.
        viewModel.populateViewModel(this, true)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        createUpdateChannel(this)
        // Handles the intent that launched the activity; intents delivered later while it is
        // running arrive through onNewIntent.
        handleIntent(intent)
        viewModel.populateViewModel(this)

        // The Compose tree is drawn into the ComposeView with the id compose_view in the
        // activity's content.
        findViewById<ComposeView>(R.id.compose_view).setContent {
            drawScreen()
        }

        // viewModelScope runs on the main dispatcher, so Looper.myLooper() returns the main looper
        // and the receiver's callbacks run on the main thread.
        viewModel.viewModelScope.launch {
            navigationReceiver = null
            navigationReceiver = NavigationReceiver(this@ComposeMainActivity)
            registerReceiver(
                navigationReceiver,
                IntentFilter(Intent.ACTION_PACKAGE_ADDED).apply {
                    addAction(Intent.ACTION_PACKAGE_REMOVED)
                    addAction(Intent.ACTION_PACKAGE_CHANGED)
                    // Package broadcasts carry a package: data URI, so the filter must declare
                    // this scheme or none of the three actions would match.
                    addDataScheme("package")
                },
                null,
                Handler(Looper.myLooper()!!))
        }
    }

    override fun onDestroy() {
        // Unregistering and then clearing the field means a second pass through onDestroy does not
        // unregister the receiver again.
        navigationReceiver?.let {
            unregisterReceiver(it)
            navigationReceiver = null
        }
        super.onDestroy()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        handleIntent(intent)
    }

    override fun onPause() {
        // Paired with the registration in onResume, so updates reach the view model only while the
        // activity is in the foreground.
        connectivityManager.unregisterNetworkCallback(networkCallback)
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        connectivityManager.registerNetworkCallback(networkRequest, networkCallback)
    }

    @Composable
    private fun drawScreen() {
        SetupSystemUi()
        val initial = isSystemInDarkTheme()
        // rememberSaveable keeps the value across recreation. If the system theme changed in the
        // meantime, the saved value can differ from initial, for example true saved but false now.
        var darkTheme by rememberSaveable { mutableStateOf(initial) }

        // Keeps the saved theme in line with the current system setting
        LaunchedEffect(Unit) {
            if (darkTheme != initial) {
                darkTheme = initial
            }
        }

        AppTheme(applicationContext, darkTheme) {
            drawContent()
        }
    }

    @Composable
    private fun drawContent() {
        // selectedPage starts at 0, so this state holds 0 until onPageChanged sets another
        // position.
        val selectedIndex = selectedPage.observeAsState()
        // Stays null until the view model first sets resolvedIcons.
        val requestItems = viewModel.resolvedIcons.observeAsState()

        Box(modifier = Modifier.fillMaxWidth()) {
            NavigationBar(
                modifier = Modifier.fillMaxWidth().fillMaxHeight(),
                containerColor = MaterialTheme.colorScheme.surface,
                tonalElevation = 0.dp
            ) {
                drawNavigationBar(selectedIndex, requestItems)
            }
            Divider(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(1.dp)
                    .background(MaterialTheme.colorScheme.background.copy(alpha = 0.3f))
            )
        }
    }

    @Composable
    private fun RowScope.drawNavigationBar(selectedIndex: State<Int?>, requestItems: State<List<ResolvedIcon>?>) {
        // Each item is selected when the observed index equals its fixed position, 0 to 4 from
        // home to wallpapers. A null index leaves every item unselected.
        NavigationItem(
            selected = selectedIndex.value != null && selectedIndex.value == 0,
            title = getString(R.string.navigation_view_home),
            icons = Icons.Filled.Home to OutlinedIcons.Home,
            onClick = {
                selectPage(0)
            }
        )

        NavigationItem(
            selected = selectedIndex.value != null && selectedIndex.value == 1,
            title = getString(R.string.navigation_view_apply),
            icons = FilledIcons.Apply to OutlinedIcons.Apply,
            onClick = {
                selectPage(1)
            }
        )

        NavigationItem(
            selected = selectedIndex.value != null && selectedIndex.value == 2,
            title = getString(R.string.navigation_view_icons),
            icons = FilledIcons.Icons to OutlinedIcons.Icons,
            onClick = {
                selectPage(2)
            }
        )

        // The badge shows how many resolved icons there are, for example 7 for a list of seven,
        // and 0 while the list is still null.
        NavigationItem(
            selected = selectedIndex.value != null && selectedIndex.value == 3,
            title = getString(R.string.navigation_view_request),
            icons = FilledIcons.Request to OutlinedIcons.Request,
            badgeValue = requestItems.value?.size ?: 0,
            onClick = {
                selectPage(3)
            }
        )

        NavigationItem(
            selected = selectedIndex.value != null && selectedIndex.value == 4,
            title = getString(R.string.navigation_view_wallpapers),
            icons = FilledIcons.Wallpapers to OutlinedIcons.Wallpapers,
            onClick = {
                selectPage(4)
            }
        )
    }

    /**
     * ConnectivityManager calls these methods off the main thread, so each one uses postValue
     * rather than setting the LiveData directly.
     */
    private inner class NetworkStateCallback : ConnectivityManager.NetworkCallback() {
        override fun onAvailable(network: Network) {
            super.onAvailable(network)
            // Fires for each matching network that becomes usable, Wi-Fi or cellular.
            viewModel.networkAvailable.postValue(true)
        }

        override fun onUnavailable() {
            super.onUnavailable()
            viewModel.networkAvailable.postValue(false)
        }

        override fun onLost(network: Network) {
            super.onLost(network)
            // Posts false when a matched network is lost.
            viewModel.networkAvailable.postValue(false)
        }
    }
}
