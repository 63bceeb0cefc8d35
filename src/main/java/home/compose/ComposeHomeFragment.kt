package home.compose

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.activity.ComponentActivity
import androidx.activity.OnBackPressedDispatcher
import androidx.activity.addCallback
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.m0_2
import androidx.fragment.app.Fragment
import androidx.fragment.app.createViewModelLazy
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore

import app.filter.AppFilterViewModel

import app.icons.ApplyScreen
import app.icons.HomeScreen
import app.icons.IconsGridScreen
import app.icons.RequestsScreen

import d4.g_2

import g4.IconRequest

import h2.q_2

import k0.b0_2
import k0.i_2
import k0.n1_2
import k0.o0_2
import k0.r_2
import k0.w0_2
import k0.x0_2

import l4.e_2

import theme.AppTheme

import ui.main.ComposeMainActivity

import xa.d_2

import base.BaseActivity

class ComposeHomeFragment : g_2() {
    /**
     * Both providers hand over the activity's store and factory, so this model is shared with the
     * activity and anything else scoped to it, and it outlives this fragment's view.
     */
    val viewModel by createViewModelLazy(
        AppFilterViewModel::class,
        ViewModelStoreProvider(this),
        factoryProducer = ViewModelFactoryProvider(this),
    )

    override fun onCreateView(inflater: LayoutInflater, group: ViewGroup?, state: Bundle?): View {
        val composeView = ComposeView(requireContext())
        composeView.setContent(
            r0.c_2.c(
                -985532146,
                true,
                { composer: i_2, changed: Int ->
                    // Skip when the composer reports nothing has changed
                    if ((changed and 11 xor 2) == 0 && composer.z()) {
                        composer.e()
                    } else {
                        MainView(composer, 8)
                    }
                },
            ),
        )
        return composeView
    }

    @SuppressLint("StringFormatInvalid")
    override fun onViewCreated(view: View, state: Bundle?) {
        val activity: ComponentActivity? = this.activity
        if (activity != null) {
            val dispatcher: OnBackPressedDispatcher? = activity.onBackPressedDispatcher
            if (dispatcher != null) {
                // Back clears the current selection first, then returns to the first tab, then closes
                dispatcher.addCallback(viewLifecycleOwner) {
                    // A null list counts as empty, so back moves on to the tab check instead of
                    // clearing.
                    val current: Collection<IconRequest>? = viewModel.installedFilters.value
                    if (!current.isNullOrEmpty()) {
                        viewModel.installedFilters.value = ArrayList<IconRequest>()
                    } else {
                        val value: Int? = viewModel.selectedPosition.value
                        // A null tab value is not 0, so it also switches to tab 0 rather than
                        // finishing. If the activity is not a BaseActivity, this press does nothing.
                        if (value != 0) {
                            (this@ComposeHomeFragment.activity as? BaseActivity)?.selectPage(0)
                        } else {
                            // Reached only when the tab value is exactly 0.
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

    private fun MainView(composer: i_2, changed: Int) {
        val material3Composer = composer.v(582739041)
        // MainView swaps the content set in onCreateView for renderContent, but only when the
        // fragment's view is a ComposeView.
        this.view?.let {
            if (it is ComposeView) {
                it.setContent(
                    r0.c_2.b(
                        material3Composer,
                        -819892914,
                        true,
                        { invocationComposer: i_2, param: Int ->
                            renderContent(invocationComposer, param)
                        },
                    ),
                )
            }
        }
        // When M() gives a scope, MainView is registered to run again with bit 1 of changed set.
        material3Composer.M()?.a { renderComposer: i_2, param: Int ->
            MainView(renderComposer, changed or 1)
        }
    }

    private fun renderContent(composer: i_2, changed: Int) {
        // `and` and `xor` bind left to right, so this tests (changed and 11) == 2. With changed =
        // 2 it can skip when composer.z() allows; with changed = 3 it always renders.
        if ((changed and 11 xor 2) == 0 && composer.z()) {
            composer.e()
        } else {
            val materialState = r.i_2.a(composer, 0)
            val inputs = emptyArray<Any>()
            composer.f(-3686930)
            val darkChanged = composer.J(materialState)
            var flagFactory: Any? = composer.g()
            // The factory is rebuilt only when materialState changes or when the stored value
            // equals i_2.a.a().
            if (darkChanged || flagFactory == i_2.a.a()) {
                // The flag starts from the material state read during this composition.
                flagFactory = { n1_2.f(materialState, null, 2, null) }
                composer.x(flagFactory)
            }
            composer.D()
            val flagState: o0_2<Boolean> =
                t0.b_2.b(inputs, null, null, flagFactory as () -> o0_2<Boolean>, composer, 8, 6)
            composer.f(-3686552)
            val flagChanged = composer.J(flagState)
            val effectChanged = composer.J(materialState) or flagChanged
            var syncEffect: Any? = composer.g()
            // Both flagState and materialState key the effect, so a change in either replaces the
            // block.
            if (effectChanged || syncEffect == i_2.a.a()) {
                // Keeps the saved flag in line with the current system setting
                val block: suspend j9.p0_2.() -> Unit = {
                    if (getFlagValue(flagState) != materialState) {
                        setFlagValue(flagState, materialState)
                    }
                }
                syncEffect = block
                composer.x(syncEffect)
            }
            composer.D()
            b0_2.f(Unit, syncEffect as suspend j9.p0_2.() -> Unit, composer, 0)
            // Direction, gap and density are read here and passed down as plain values, so the
            // transition spec below can be rebuilt when any of them changes.
            val isRtl = composer.P(m0_2.j()) == q_2.Rtl
            val gap: d_2 = xa.c_2.f(0.0f, 0, 3, null)
            val density: h2.d_2 = composer.P(m0_2.e())
            val loaderLocal: w0_2<e_2> = p4.f_2.a()
            val providedValues = arrayOf<x0_2<*>>(
                p4.c_2.d(loaderLocal, (activity as ComposeMainActivity).graph),
            )
            r_2.a(
                providedValues,
                r0.c_2.b(
                    composer,
                    -819894020,
                    true,
                    { surfaceComposer: i_2, surfaceChanged: Int ->
                        renderMainSurface(surfaceComposer, surfaceChanged, flagState, gap, isRtl, density)
                    },
                ),
                composer,
                56,
            )
        }
    }

    private fun renderMainSurface(
        composer: i_2,
        changed: Int,
        flag: o0_2<Boolean>,
        gap: d_2,
        isRtl: Boolean,
        density: h2.d_2,
    ) {
        if ((changed and 11 xor 2) == 0 && composer.z()) {
            composer.e()
        } else {
            val context = requireContext()
            AppTheme(
                context,
                getFlagValue(flag),
                r0.c_2.b(
                    composer,
                    -819894219,
                    true,
                    { cardComposer: i_2, cardChanged: Int ->
                        renderCard(gap, isRtl, density, cardComposer, cardChanged)
                    },
                ),
                composer,
                392,
                0,
            )
        }
    }

    private fun renderCard(gap: d_2, isRtl: Boolean, density: h2.d_2, composer: i_2, changed: Int) {
        if ((changed and 11 xor 2) == 0 && composer.z()) {
            composer.e()
        } else {
            i0.a0_2.a(
                null,
                null,
                i0.s_2.a.a(composer, 8).c(),
                0L,
                0.0f,
                0.0f,
                null,
                r0.c_2.b(
                    composer,
                    -819893879,
                    true,
                    { bodyComposer: i_2, bodyChanged: Int ->
                        renderBody(gap, isRtl, density, bodyComposer, bodyChanged)
                    },
                ),
                composer,
                12582912,
                123,
            )
        }
    }

    private fun renderBody(gap: d_2, isRtl: Boolean, density: h2.d_2, composer: i_2, changed: Int) {
        if ((changed and 11 xor 2) == 0 && composer.z()) {
            composer.e()
        } else {
            val selectedTab = s0.b_2.b(viewModel.selectedPosition, composer, 8).value
            composer.f(-3686095)
            // The spec is rebuilt when gap, direction or density changes, because the lambda
            // captures all three.
            val specChanged = composer.J(gap) or composer.J(isRtl) or composer.J(density)
            var transitionSpec: Any? = composer.g()
            if (specChanged || transitionSpec == i_2.a.a()) {
                // Slide direction follows the tab order, reversed for right-to-left layouts
                transitionSpec = { scope: p.d_2<Int> ->
                    val enterFactory = gap.a().a()
                    val enterForward = (scope.c()!! > scope.a()!!) != isRtl
                    val enter = enterFactory.invoke(enterForward, density)
                    val exitFactory = gap.b().a()
                    val exitForward = (scope.c()!! > scope.a()!!) != isRtl
                    p.b_2.e(enter, exitFactory.invoke(exitForward, density))
                }
                composer.x(transitionSpec)
            }
            composer.D()
            p.b_2.a(
                selectedTab,
                null,
                transitionSpec as (p.d_2<Int>) -> p.l_2,
                null,
                r0.c_2.b(
                    composer,
                    -819891963,
                    true,
                    { tab: p.g_2, index: Int?, tabComposer: i_2, tabChanged: Int ->
                        renderTabContent(tab, index, tabComposer, tabChanged)
                    },
                ),
                composer,
                24576,
                10,
            )
        }
    }

    private fun renderTabContent(tab: p.g_2, index: Int?, composer: i_2, changed: Int) {
        // Only indexes 0 to 3 show a screen. Any other value, null included, still opens and
        // closes an empty group.
        when (index) {
            0 -> {
                composer.f(1996843817)
                val context = requireContext()
                HomeScreen(context, viewModel, composer, 72)
                composer.D()
            }
            1 -> {
                composer.f(1996843908)
                val context = requireContext()
                ApplyScreen(context, viewModel, composer, 72)
                composer.D()
            }
            2 -> {
                composer.f(1996844092)
                // Icons and Requests render only when the activity is an e.d_2. Otherwise only an
                // empty group is emitted.
                val host = activity as? e.d_2
                if (host == null) {
                    composer.f(1772626941)
                } else {
                    composer.f(1996844164)
                    IconsGridScreen(host, viewModel, composer, 72)
                }
                // The two D() calls close the inner branch group and then the one opened for this
                // index, so each f() stays paired.
                composer.D()
                composer.D()
            }
            3 -> {
                composer.f(1996844288)
                val host = activity as? e.d_2
                if (host == null) {
                    composer.f(1772633017)
                } else {
                    composer.f(1996844360)
                    RequestsScreen(host, viewModel, composer, 72)
                }
                composer.D()
                composer.D()
            }
            else -> {
                composer.f(1996844475)
                composer.D()
            }
        }
    }

    private fun getFlagValue(state: o0_2<Boolean>): Boolean {
        return state.value
    }

    private fun setFlagValue(state: o0_2<Boolean>, value: Boolean) {
        state.value = value
    }

    /**
     * requireActivity() throws if the fragment is detached when the view model is first read.
     */
    class ViewModelStoreProvider(private val fragment: Fragment) : () -> ViewModelStore {
        override fun invoke(): ViewModelStore {
            val viewModelStore = fragment.requireActivity().viewModelStore
            return viewModelStore
        }
    }

    class ViewModelFactoryProvider(private val fragment: Fragment) : () -> ViewModelProvider.Factory {
        override fun invoke(): ViewModelProvider.Factory {
            val modelProviderFactory = fragment.requireActivity().defaultViewModelProviderFactory
            return modelProviderFactory
        }
    }
}
