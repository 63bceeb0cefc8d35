/*
 * Shows one of four tab screens for the selected position held in an activity-scoped
 * AppFilterViewModel, and sends the back button through that same view model. onCreateView returns
 * a ComposeView whose first composition calls MainView, which swaps the view's content for
 * renderContent. From there renderContent, renderTheme, renderSurface, renderBody and
 * renderTabContent each run inside the lambda the previous layer passes down. renderContent keeps
 * a saved dark-theme flag in line with the system setting and provides the activity's image
 * loader, and renderBody slides between tabs in tab order. The view model is shared by the back
 * callback, the tab observer and all four screens.
 */
package home.compose

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.activity.ComponentActivity
import androidx.activity.OnBackPressedDispatcher
import androidx.activity.addCallback
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.ContentTransform
import androidx.compose.animation.togetherWith
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composer
import androidx.compose.runtime.InternalComposeApi
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.ProvidedValue
import androidx.compose.runtime.internal.composableLambda
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.LayoutDirection
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.createViewModelLazy
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore

import app.filter.AppFilterViewModel

import app.icons.ApplyScreen
import app.icons.HomeScreen
import app.icons.IconsGridScreen
import app.icons.RequestsScreen

import coil.compose.ImageLoaderProvidableCompositionLocal
import coil.compose.LocalImageLoader

import d4.g_2

import g4.IconRequest

import kotlinx.coroutines.CoroutineScope

import lowered.AnimatedContent
import lowered.CompositionLocalProvider
import lowered.LaunchedEffect
import lowered.Surface
import lowered.asComposable
import lowered.getColorScheme
import lowered.isSystemInDarkTheme
import lowered.observeAsState
import lowered.rememberSaveable

import theme.AppTheme

import ui.main.ComposeMainActivity

import xa.SlideTransition
import xa.slideTransition

import base.BaseActivity

class ComposeHomeFragment : g_2() {
    /**
     * The store and factory both come from the host activity, so this instance is shared with
     * anything else using that activity's store. Both providers are invoked lazily on first
     * access, in the back callback or in renderBody, and reading it before the fragment is
     * attached would fail in requireActivity().
     */
    val viewModel by createViewModelLazy(
        AppFilterViewModel::class,
        ViewModelStoreProvider(this),
        factoryProducer = ViewModelFactoryProvider(this),
    )

    /**
     * A new ComposeView is built from requireContext() each time the view is created, and the
     * container and saved state are ignored. The content set here only reaches MainView, which
     * replaces it with the real UI.
     */
    override fun onCreateView(inflater: LayoutInflater, group: ViewGroup?, state: Bundle?): View {
        val composeView = ComposeView(requireContext())
        composeView.setContent(
            composableLambdaInstance(
                -985532146,
                true,
                { composer: Composer, changed: Int ->
                    // Skip when the composer reports nothing has changed
                    if ((changed and 11 xor 2) == 0 && composer.skipping) {
                        composer.skipToGroupEnd()
                    } else {
                        MainView(composer, 8)
                    }
                },
            ).asComposable(),
        )
        return composeView
    }

    /**
     * The callback is tied to viewLifecycleOwner, so it is dropped when the view is destroyed and
     * registered again with each new view. If activity is null when the view is created, no
     * callback is added and back keeps its default behaviour.
     */
    @SuppressLint("StringFormatInvalid")
    override fun onViewCreated(view: View, state: Bundle?) {
        val activity: ComponentActivity? = this.activity
        if (activity != null) {
            val dispatcher: OnBackPressedDispatcher? = activity.onBackPressedDispatcher
            if (dispatcher != null) {
                // Back clears the current selection first, then returns to the first tab, then closes
                dispatcher.addCallback(viewLifecycleOwner) {
                    // Example: with two requests selected on tab 2, the first press empties the
                    // selection, the second selects page 0, and the third finishes the activity.
                    val current: Collection<IconRequest>? = viewModel.selectedRequests.value
                    if (!current.isNullOrEmpty()) {
                        // A new empty list is assigned instead of clearing the current one, so the
                        // holder receives a new value.
                        viewModel.selectedRequests.value = ArrayList<IconRequest>()
                    } else {
                        val value: Int? = viewModel.selectedPosition.value
                        // A null tab value is not 0, so it also switches to tab 0 rather than
                        // finishing. If the activity is not a BaseActivity, this press does nothing.
                        if (value != 0) {
                            (this@ComposeHomeFragment.activity as? BaseActivity)?.selectPage(0)
                        } else {
                            // Reached only when nothing is selected and the tab value is exactly
                            // 0. This callback handles every back press, so this call is the only
                            // way back closes the activity.
                            requireActivity().finish()
                        }
                    }
                }
            }
        }
    }

    override fun b() {
    }

    override fun e(app: g4.c_2) {
    }

    override fun M1() {
    }

    /**
     * If the fragment's view is a ComposeView, its content is replaced with a lambda that runs
     * renderContent, so later compositions start there instead of here. If the view is null or of
     * another type, this call draws nothing.
     */
    private fun MainView(composer: Composer, changed: Int) {
        val restartComposer = composer.startRestartGroup(582739041)
        this.view?.let {
            if (it is ComposeView) {
                it.setContent(
                    composableLambda(
                        restartComposer,
                        -819892914,
                        true,
                        { invocationComposer: Composer, param: Int ->
                            renderContent(invocationComposer, param)
                        },
                    ).asComposable(),
                )
            }
        }
        // When endRestartGroup() gives a scope, MainView is registered to run again with bit 1 of
        // changed set.
        restartComposer.endRestartGroup()?.updateScope { renderComposer: Composer, param: Int ->
            MainView(renderComposer, changed or 1)
        }
    }

    @OptIn(InternalComposeApi::class)
    private fun renderContent(composer: Composer, changed: Int) {
        // `and` and `xor` bind left to right, so this tests (changed and 11) == 2. With changed =
        // 2 it can skip when composer.skipping allows; with changed = 3 it always renders.
        if ((changed and 11 xor 2) == 0 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            // The system setting is read on every run of this branch and is then used both as the
            // initial saved value and as the target of the sync effect.
            val systemDarkTheme = isSystemInDarkTheme(composer, 0)
            val inputs = emptyArray<Any>()
            composer.startReplaceableGroup(-3686930)
            val darkChanged = composer.changed(systemDarkTheme)
            var darkThemeFactory: Any? = composer.rememberedValue()
            // The factory is rebuilt only when systemDarkTheme changes or when the stored value
            // equals Composer.Empty.
            if (darkChanged || darkThemeFactory == Composer.Empty) {
                // The saved theme starts from the system setting read during this composition.
                darkThemeFactory = { mutableStateOf(systemDarkTheme) }
                composer.updateRememberedValue(darkThemeFactory)
            }
            composer.endReplaceableGroup()
            // The empty inputs array means no key change resets the saved state. Its first value
            // comes from darkThemeFactory, so it starts from the system setting.
            val darkThemeState: MutableState<Boolean> =
                rememberSaveable(inputs, null, null, darkThemeFactory as () -> MutableState<Boolean>, composer, 8, 6)
            composer.startReplaceableGroup(-3686552)
            val darkThemeChanged = composer.changed(darkThemeState)
            val effectChanged = composer.changed(systemDarkTheme) or darkThemeChanged
            var syncEffect: Any? = composer.rememberedValue()
            // Both darkThemeState and systemDarkTheme key the effect, so a change in either replaces
            // the block.
            if (effectChanged || syncEffect == Composer.Empty) {
                // Keeps the saved theme in line with the current system setting
                val block: suspend CoroutineScope.() -> Unit = {
                    if (getDarkTheme(darkThemeState) != systemDarkTheme) {
                        // This is the only write to the saved theme in this class. Because
                        // renderTheme reads the same state, the theme passed to AppTheme follows
                        // this write.
                        setDarkTheme(darkThemeState, systemDarkTheme)
                    }
                }
                syncEffect = block
                composer.updateRememberedValue(syncEffect)
            }
            composer.endReplaceableGroup()
            // The block comes from the remembered slot above, so it is the same instance until
            // darkThemeState or systemDarkTheme changes.
            LaunchedEffect(Unit, syncEffect as suspend CoroutineScope.() -> Unit, composer, 0)
            // Direction, slide and density are read here and passed down as plain values, so the
            // transition spec below can be rebuilt when any of them changes.
            val isRtl = composer.consume(LocalLayoutDirection) == LayoutDirection.Rtl
            // A new SlideTransition object is built on every run of this branch. renderBody's
            // transition spec is replaced whenever composer.changed(slide) reports a difference.
            val slide: SlideTransition = slideTransition(0.0f, 0, 3, null)
            val density: Density = composer.consume(LocalDensity)
            val loaderLocal: ImageLoaderProvidableCompositionLocal = LocalImageLoader
            // Requires the host to be a ComposeMainActivity: the hard cast throws for a null
            // activity or any other activity type, so the whole tree fails to compose in that
            // case.
            val providedValues = arrayOf<ProvidedValue<*>>(
                loaderLocal provides (activity as ComposeMainActivity).imageLoader,
            )
            CompositionLocalProvider(
                providedValues,
                composableLambda(
                    composer,
                    -819894020,
                    true,
                    { themeComposer: Composer, themeChanged: Int ->
                        renderTheme(themeComposer, themeChanged, darkThemeState, slide, isRtl, density)
                    },
                ).asComposable(),
                composer,
                56,
            )
        }
    }

    /**
     * getDarkTheme(darkTheme) is read here, inside the theme lambda, so AppTheme always receives
     * the saved value rather than the raw system setting. slide, isRtl and density pass through
     * untouched to the surface and body layers.
     */
    private fun renderTheme(
        composer: Composer,
        changed: Int,
        darkTheme: MutableState<Boolean>,
        slide: SlideTransition,
        isRtl: Boolean,
        density: Density,
    ) {
        if ((changed and 11 xor 2) == 0 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            val context = requireContext()
            AppTheme(
                context,
                getDarkTheme(darkTheme),
                composableLambda(
                    composer,
                    -819894219,
                    true,
                    { surfaceComposer: Composer, surfaceChanged: Int ->
                        renderSurface(slide, isRtl, density, surfaceComposer, surfaceChanged)
                    },
                ).asComposable(),
                composer,
                392,
                0,
            )
        }
    }

    /**
     * The background colour is read inside AppTheme's content, so it comes from whichever colour
     * scheme that theme set up. The remaining Surface arguments are passed as null or zero.
     */
    private fun renderSurface(slide: SlideTransition, isRtl: Boolean, density: Density, composer: Composer, changed: Int) {
        if ((changed and 11 xor 2) == 0 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            Surface(
                null,
                null,
                MaterialTheme.getColorScheme(composer, 8).background,
                0L,
                0.0f,
                0.0f,
                null,
                composableLambda(
                    composer,
                    -819893879,
                    true,
                    { bodyComposer: Composer, bodyChanged: Int ->
                        renderBody(slide, isRtl, density, bodyComposer, bodyChanged)
                    },
                ).asComposable(),
                composer,
                12582912,
                123,
            )
        }
    }

    private fun renderBody(slide: SlideTransition, isRtl: Boolean, density: Density, composer: Composer, changed: Int) {
        if ((changed and 11 xor 2) == 0 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            // The tab value can be null before selectedPosition holds a value. renderTabContent
            // then takes its else branch and emits an empty group.
            val selectedTab = observeAsState(viewModel.selectedPosition, composer, 8).value
            composer.startReplaceableGroup(-3686095)
            // The spec is rebuilt when slide, direction or density changes, because the lambda
            // captures all three.
            val specChanged = composer.changed(slide) or composer.changed(isRtl) or composer.changed(density)
            var transitionSpec: Any? = composer.rememberedValue()
            if (specChanged || transitionSpec == Composer.Empty) {
                // Slide direction follows the tab order, reversed for right-to-left layouts
                transitionSpec = { scope: AnimatedContentTransitionScope<Int?> ->
                    val enterFactory = slide.enter().get()
                    val enterForward = (scope.targetState!! > scope.initialState!!) != isRtl
                    val enter = enterFactory.invoke(enterForward, density)
                    val exitFactory = slide.exit().get()
                    val exitForward = (scope.targetState!! > scope.initialState!!) != isRtl
                    enter togetherWith exitFactory.invoke(exitForward, density)
                }
                composer.updateRememberedValue(transitionSpec)
            }
            composer.endReplaceableGroup()
            // The observed tab is the target state. Each target is drawn by renderTabContent with
            // its own index, so both the outgoing and incoming screens are composed while the
            // slide runs.
            AnimatedContent(
                selectedTab,
                null,
                transitionSpec as (AnimatedContentTransitionScope<Int?>) -> ContentTransform,
                null,
                composableLambda(
                    composer,
                    -819891963,
                    true,
                    { tab: AnimatedContentScope, index: Int?, tabComposer: Composer, tabChanged: Int ->
                        renderTabContent(tab, index, tabComposer, tabChanged)
                    },
                ).asComposable(),
                composer,
                24576,
                10,
            )
        }
    }

    /**
     * Each index opens a group with a key of its own, so the composer keeps the slots of different
     * screens apart when the index changes. Any index outside 0 to 3, including null, emits only
     * an empty group.
     */
    private fun renderTabContent(tab: AnimatedContentScope, index: Int?, composer: Composer, changed: Int) {
        when (index) {
            0 -> {
                composer.startReplaceableGroup(1996843817)
                val context = requireContext()
                // Tabs 0 and 1 need only a Context, taken from requireContext(), which throws if
                // the fragment is detached. Tabs 2 and 3 need the host as a FragmentActivity.
                HomeScreen(context, viewModel, composer, 72)
                composer.endReplaceableGroup()
            }
            1 -> {
                composer.startReplaceableGroup(1996843908)
                val context = requireContext()
                ApplyScreen(context, viewModel, composer, 72)
                composer.endReplaceableGroup()
            }
            2 -> {
                composer.startReplaceableGroup(1996844092)
                // Icons and Requests render only when the activity is a FragmentActivity. Otherwise
                // only an empty group is emitted.
                val host = activity as? FragmentActivity
                if (host == null) {
                    composer.startReplaceableGroup(1772626941)
                } else {
                    composer.startReplaceableGroup(1996844164)
                    IconsGridScreen(host, viewModel, composer, 72)
                }
                // The two endReplaceableGroup() calls close the inner branch group and then the one opened for this
                // index, so each startReplaceableGroup() stays paired.
                composer.endReplaceableGroup()
                composer.endReplaceableGroup()
            }
            3 -> {
                composer.startReplaceableGroup(1996844288)
                val host = activity as? FragmentActivity
                if (host == null) {
                    composer.startReplaceableGroup(1772633017)
                } else {
                    composer.startReplaceableGroup(1996844360)
                    // Tab 3 follows the same pairing as tab 2. The inner group key differs for the
                    // empty and filled cases, so switching between them replaces the group's
                    // content.
                    RequestsScreen(host, viewModel, composer, 72)
                }
                composer.endReplaceableGroup()
                composer.endReplaceableGroup()
            }
            else -> {
                composer.startReplaceableGroup(1996844475)
                composer.endReplaceableGroup()
            }
        }
    }

    /**
     * Used in two places: renderTheme reads it during composition, and the sync effect reads it
     * inside its coroutine.
     */
    private fun getDarkTheme(state: MutableState<Boolean>): Boolean {
        return state.value
    }

    /**
     * Called only from the sync effect's block in renderContent.
     */
    private fun setDarkTheme(state: MutableState<Boolean>, value: Boolean) {
        state.value = value
    }

    /**
     * Looks up the activity's store each time it is invoked, not when it is constructed, so it can
     * be built during field initialisation before the fragment is attached.
     */
    class ViewModelStoreProvider(private val fragment: Fragment) : () -> ViewModelStore {
        override fun invoke(): ViewModelStore {
            return fragment.requireActivity().viewModelStore
        }
    }

    /**
     * Uses the activity's default factory, so AppFilterViewModel is created the same way as any
     * other view model in that activity's store.
     */
    class ViewModelFactoryProvider(private val fragment: Fragment) : () -> ViewModelProvider.Factory {
        override fun invoke(): ViewModelProvider.Factory {
            return fragment.requireActivity().defaultViewModelProviderFactory
        }
    }
}
