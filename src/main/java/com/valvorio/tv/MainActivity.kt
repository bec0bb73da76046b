/*
 * Hosts the app's whole TV interface in one activity. MainActivity applies the stored theme
 * colours, font and home layout, and ValvorioApp lays out a sidebar beside a content area. A
 * sidebar route picks a top-level page; pages opened from there are pushed on an in-memory stack
 * of PageEntry objects, each with its own ViewModelStore and argument Bundle, and Back pops them.
 * Focus moves between sidebar and page through boolean states that key handlers set and
 * LaunchedEffects consume, so a focus move is a state flip rather than a direct call. The layout
 * decides which key handlers run.
 */
package com.valvorio.tv

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.BackHandler
import androidx.activity.compose.setContent
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusGroup
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.darkColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.material3.MaterialTheme as ComposeMaterialTheme
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.VIEW_MODEL_STORE_OWNER_KEY
import androidx.lifecycle.DEFAULT_ARGS_KEY
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.MutableCreationExtras
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.tv.material3.DrawerState
import androidx.tv.material3.DrawerValue
import androidx.tv.material3.MaterialTheme
import androidx.tv.material3.Text
import coil.compose.AsyncImage
import coil.decode.SvgDecoder
import coil.request.ImageRequest
import com.valvorio.tv.core.auth.AuthManager
import com.valvorio.tv.core.sync.StartupSyncService
import com.valvorio.tv.data.local.AppOnboardingDataStore
import com.valvorio.tv.data.local.LayoutPreferenceDataStore
import com.valvorio.tv.data.local.ThemeDataStore
import com.valvorio.tv.data.repository.TraktProgressService
import com.valvorio.tv.domain.model.AppFont
import com.valvorio.tv.domain.model.HomeLayout
import com.valvorio.tv.ui.screens.addon.AddonManagerScreen
import com.valvorio.tv.ui.screens.addon.CatalogOrderScreen
import com.valvorio.tv.ui.screens.cast.CastDetailScreen
import com.valvorio.tv.ui.screens.cast.castDetailArgs
import com.valvorio.tv.ui.screens.detail.MetaDetailsScreen
import com.valvorio.tv.ui.screens.detail.metaDetailsArgs
import com.valvorio.tv.ui.screens.home.HomeScreen
import com.valvorio.tv.ui.screens.library.LibraryScreen
import com.valvorio.tv.ui.screens.player.PlayerScreen
import com.valvorio.tv.ui.screens.player.playerArgs
import com.valvorio.tv.ui.screens.search.SearchScreen
import com.valvorio.tv.ui.screens.settings.SettingsScreen
import com.valvorio.tv.ui.screens.account.AccountScreen
import com.valvorio.tv.ui.screens.account.AuthQrSignInScreen
import com.valvorio.tv.ui.screens.account.SyncCodeClaimScreen
import com.valvorio.tv.ui.screens.account.SyncCodeGenerateScreen
import com.valvorio.tv.ui.components.requestFocusWhenLaidOut
import com.valvorio.tv.ui.screens.stream.StreamScreen
import com.valvorio.tv.ui.screens.stream.streamScreenArgs
import com.valvorio.tv.ui.theme.ValvorioColors
import com.valvorio.tv.ui.theme.valvorioTypography
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.flow.drop

@AndroidEntryPoint(ComponentActivity::class)
class MainActivity : Hilt_MainActivity() {
    /**
     * Hilt sets these lateinit fields during super.onCreate; reading one earlier throws
     * UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var themeDataStore: ThemeDataStore

    @Inject
    lateinit var layoutPreferenceDataStore: LayoutPreferenceDataStore

    @Inject
    lateinit var traktProgressService: TraktProgressService

    @Inject
    lateinit var startupSyncService: StartupSyncService

    @Inject
    lateinit var authManager: AuthManager

    @Inject
    lateinit var appOnboardingDataStore: AppOnboardingDataStore

    override fun onCreate(savedInstanceState: Bundle?) {
        // Must come first: it runs the injection that the setContent lambda needs for
        // themeDataStore and layoutPreferenceDataStore.
        super.onCreate(savedInstanceState)
        setContent {
            // The chosen theme and font apply as soon as they change.
            LaunchedEffect(Unit) { themeDataStore.appTheme.collect(ValvorioColors::applyTheme) }
            // Until each store emits, the first AppFont entry and the MODERN layout are used, so
            // the first frames can show the modern sidebar before a stored legacy layout arrives.
            val font by themeDataStore.appFont.collectAsState(initial = AppFont.entries.first())
            val homeLayout by layoutPreferenceDataStore.homeLayout.collectAsState(initial = HomeLayout.MODERN)
            ComposeMaterialTheme(
                colorScheme = darkColorScheme(
                    primary = ValvorioColors.primary,
                    background = ValvorioColors.background,
                    surface = ValvorioColors.backgroundCard,
                    onSurface = ValvorioColors.textPrimary,
                ),
                typography = remember(font) { valvorioTypography(font) },
            ) {
                ValvorioApp(homeLayout)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Back in the app, Trakt's progress is fetched again, unless a failed fetch is backing off.
        traktProgressService.requestRefresh()
    }
}

@Composable
private fun ValvorioApp(homeLayout: HomeLayout) {
    // Order matters: an item's index is also the index of its FocusRequester and the value kept in
    // focusedDrawerIndexState, and each route must match a branch of the when below.
    val drawerItems = listOf(
        DrawerItem("home", stringResource(R.string.nav_home), R.raw.sidebar_home),
        DrawerItem("search", stringResource(R.string.nav_search), R.raw.sidebar_search),
        DrawerItem("library", stringResource(R.string.nav_library), R.raw.sidebar_library),
        DrawerItem("addons", stringResource(R.string.nav_addons), R.raw.sidebar_plugin),
        DrawerItem("settings", stringResource(R.string.nav_settings), R.raw.sidebar_settings),
    )
    // Saved across activity recreation, unlike backStack, which is only remembered: after
    // recreation the selected sidebar page shows again, but the opened pages are gone.
    var selectedRoute by rememberSaveable { mutableStateOf(drawerItems.first().route) }
    // Pages opened from a sidebar page; Back returns through them.
    val activity = LocalContext.current as ComponentActivity
    val backStack = remember { mutableStateListOf<PageEntry>() }
    // The pages opened from others go with the app's screen: their ViewModels are let go.
    DisposableEffect(backStack) { onDispose { backStack.forEach { it.viewModelStore.clear() } } }
    val focusManager = LocalFocusManager.current
    // The app opens with the sidebar expanded and focused; Right hands focus to the page. The
    // modern sidebar collapses, the legacy drawer of the other layouts closes: both keep that in
    // the drawer's state.
    val legacyDrawer = homeLayout != HomeLayout.MODERN
    // Starts Open, so the app opens with the sidebar expanded; through DrawerOpenState both
    // layouts read and write this one state.
    val drawerState = remember { DrawerState(DrawerValue.Open) }
    val sidebarExpandedState = remember { DrawerOpenState(drawerState) }
    // True makes the modern sidebar icon-only; only ModernSidebarKeyHandler is given it.
    val floatingPillIconOnlyState = remember { mutableStateOf(false) }
    // A collapse request; the effect below collapses the sidebar and sends focus to the page.
    val sidebarCollapsePendingState = remember { mutableStateOf(false) }
    // True at start, so the first composition focuses the drawer item at focusedDrawerIndexState,
    // index 0, which is Home.
    val pendingSidebarFocusRequestState = remember { mutableStateOf(true) }
    val pendingContentFocusTransferState = remember { mutableStateOf(false) }
    // Updated whenever a drawer item gains focus, so a return to the sidebar lands on the item
    // focused last.
    val focusedDrawerIndexState = remember { mutableIntStateOf(0) }
    // Created once and matched to drawerItems by index; the list always has five entries.
    val itemFocusRequesters = remember { List(drawerItems.size) { FocusRequester() } }
    val contentFocusRequester = remember { FocusRequester() }
    // The player fills the screen: the sidebar is gone while it shows, and back once it is left.
    val showSidebar = backStack.lastOrNull()?.route != "player"

    // Each flag effect clears its own flag, so the next true is a new key and restarts the effect.
    // coerceIn keeps a stale index inside 0..4 before focus is requested.
    LaunchedEffect(pendingSidebarFocusRequestState.value) {
        if (pendingSidebarFocusRequestState.value) {
            pendingSidebarFocusRequestState.value = false
            itemFocusRequesters[focusedDrawerIndexState.intValue.coerceIn(drawerItems.indices)].requestFocus()
        }
    }
    // Restarts when the layout changes, so the collector exists only under the legacy drawer.
    // drop(1) skips the value snapshotFlow emits on start, so only a later change, such as Open to
    // Closed, asks the page to take focus.
    LaunchedEffect(legacyDrawer) {
        // The legacy drawer hands focus to the page once it closes.
        if (legacyDrawer) {
            snapshotFlow { drawerState.currentValue }.drop(1).collect {
                if (it == DrawerValue.Closed) pendingContentFocusTransferState.value = true
            }
        }
    }
    // Closes the drawer through DrawerOpenState, then asks for the page's focus; in the legacy
    // layout the collector above also sees that change to Closed.
    LaunchedEffect(sidebarCollapsePendingState.value) {
        if (sidebarCollapsePendingState.value) {
            sidebarCollapsePendingState.value = false
            sidebarExpandedState.value = false
            pendingContentFocusTransferState.value = true
        }
    }
    LaunchedEffect(pendingContentFocusTransferState.value) {
        if (pendingContentFocusTransferState.value) {
            // A page lays out its first focusable element a frame or two later, or only once its
            // data arrives; the sidebar may take focus back meanwhile. The flag is cleared last:
            // clearing it restarts this effect.
            contentFocusRequester.requestFocusWhenLaidOut { !sidebarExpandedState.value }
            pendingContentFocusTransferState.value = false
        }
    }

    // A preview handler on the root sees every key before the focused element does, so the
    // layout's handler can move focus between sidebar and page whatever holds it. The handler is
    // built anew on each recomposition with the current states.
    Row(
        modifier = Modifier
            .fillMaxSize()
            .background(ValvorioColors.background)
            .onPreviewKeyEvent(
                if (legacyDrawer) {
                    LegacySidebarFocusKeyHandler(
                        showSidebar = showSidebar,
                        drawerState = drawerState,
                        focusManager = focusManager,
                        pendingSidebarFocusRequestState = pendingSidebarFocusRequestState,
                    )
                } else {
                    ModernSidebarKeyHandler(
                        showSidebar = showSidebar,
                        keepFloatingPillExpanded = false,
                        focusManager = focusManager,
                        sidebarExpandedState = sidebarExpandedState,
                        floatingPillIconOnlyState = floatingPillIconOnlyState,
                        sidebarCollapsePendingState = sidebarCollapsePendingState,
                        pendingSidebarFocusRequestState = pendingSidebarFocusRequestState,
                    )
                },
            ),
    ) {
        // Not composed at all while the player shows, so none of its items can take focus.
        if (showSidebar) Sidebar(
            drawerItems = drawerItems,
            selectedRoute = selectedRoute,
            expanded = sidebarExpandedState.value,
            iconOnly = legacyDrawer || floatingPillIconOnlyState.value,
            itemFocusRequesters = itemFocusRequesters,
            focusedDrawerIndexState = focusedDrawerIndexState,
            modifier = Modifier.onPreviewKeyEvent(
                if (legacyDrawer) {
                    LegacySidebarCloseKeyHandler(drawerState, pendingContentFocusTransferState)
                } else {
                    ModernSidebarDrawerKeyHandler(
                        drawerItems = drawerItems,
                        sidebarExpandedState = sidebarExpandedState,
                        focusedDrawerIndexState = focusedDrawerIndexState,
                        pendingContentFocusTransferState = pendingContentFocusTransferState,
                        sidebarCollapsePendingState = sidebarCollapsePendingState,
                    )
                },
            ),
            onSelect = { route ->
                selectedRoute = route
                backStack.onEach { it.viewModelStore.clear() }.clear()
                sidebarCollapsePendingState.value = true
            },
        )
        // The page area takes the width the sidebar leaves; every focus transfer aims at
        // contentFocusRequester, attached here.
        Box(
            modifier = Modifier
                .weight(1f)
                .fillMaxHeight()
                .focusRequester(contentFocusRequester)
                .focusGroup(),
        ) {
            // Pushing a page also asks for focus on the page area, so the new page takes focus
            // once it is laid out.
            val navigate = { route: String, args: Bundle ->
                backStack.add(PageEntry(route, args, activity))
                pendingContentFocusTransferState.value = true
            }
            // The order here is id, type, base URL; search reports the type first, so its lambda
            // swaps the two.
            val openDetail = { id: String, type: String, addonBaseUrl: String? -> navigate("detail", metaDetailsArgs(id, type, addonBaseUrl)) }
            // Pops the top page and clears its ViewModels, then sends focus back to the page area.
            // Every caller is a page reached through navigate, so the list holds at least that
            // page when this runs.
            val back = {
                backStack.removeAt(backStack.lastIndex).viewModelStore.clear()
                pendingContentFocusTransferState.value = true
            }
            // With no opened page the handler is disabled, and Back falls through to the
            // activity's default handling.
            BackHandler(enabled = backStack.isNotEmpty(), onBack = back)
            val page = backStack.lastOrNull()
            // A page opened from another gets its own ViewModels, with its arguments.
            CompositionLocalProvider(LocalViewModelStoreOwner provides (page ?: activity)) {
                // The top opened page wins over the selected sidebar route, and an unknown route
                // shows an empty focusable Box, so the page area still has something to focus. The
                // streams page passes its own args on to playerArgs together with the chosen
                // stream and player.
                when (page?.route ?: selectedRoute) {
                    "home" -> HomeScreen(onOpenDetail = openDetail, onOpenStreams = { navigate("streams", it) })
                    "search" -> SearchScreen(onOpenDetail = { type, id, addonBaseUrl -> openDetail(id, type, addonBaseUrl) })
                    "library" -> LibraryScreen(onOpenDetail = openDetail)
                    "addons" -> AddonManagerScreen()
                    "settings" -> SettingsScreen(
                        onNavigateToAuthQrSignIn = { navigate("account", Bundle()) },
                        onNavigateToCatalogs = { navigate("catalogs", Bundle()) },
                    )
                    "account" -> AccountScreen(
                        onBack = back,
                        onSignInWithQr = { navigate("qrsignin", Bundle()) },
                        onGenerateSyncCode = { navigate("syncgenerate", Bundle()) },
                        onClaimSyncCode = { navigate("syncclaim", Bundle()) },
                    )
                    "qrsignin" -> AuthQrSignInScreen(onSignedIn = back)
                    "syncgenerate" -> SyncCodeGenerateScreen(onDone = back)
                    "syncclaim" -> SyncCodeClaimScreen(onDone = back)
                    "catalogs" -> CatalogOrderScreen()
                    "detail" -> MetaDetailsScreen(
                        onPlay = { meta, video -> navigate("streams", streamScreenArgs(meta, video)) },
                        onOpenCast = { navigate("cast", castDetailArgs(it.tmdbId)) },
                        onOpenTitle = { openDetail(it.id, it.apiType, null) },
                    )
                    "cast" -> CastDetailScreen(onOpenTitle = { openDetail(it.id, it.apiType, null) })
                    "streams" -> StreamScreen(onPlayStream = { stream, player -> navigate("player", playerArgs(page?.args ?: Bundle(), stream, player)) })
                    "player" -> PlayerScreen()
                    else -> Box(Modifier.fillMaxSize().focusable())
                }
            }
        }
    }
}

/** The drawer's open state as the sidebar's expanded flag. */
private class DrawerOpenState(private val drawerState: DrawerState) : MutableState<Boolean> {
    /**
     * Reads and writes go straight to drawerState, so true opens the drawer and false closes it;
     * no separate Boolean is kept.
     */
    override var value: Boolean
        get() = drawerState.currentValue == DrawerValue.Open
        set(value) = drawerState.setValue(if (value) DrawerValue.Open else DrawerValue.Closed)

    /**
     * component1 and component2 allow destructuring, as val (expanded, setExpanded) = state; the
     * setter lambda writes through value.
     */
    override fun component1() = value

    override fun component2(): (Boolean) -> Unit = { value = it }
}

/**
 * A page opened from another page, with [args] as its arguments. Its ViewModels live in its own
 * store, cleared when the page is left, and the app's factory makes them with [args] as their
 * SavedStateHandle.
 */
internal class PageEntry(
    val route: String,
    val args: Bundle,
    private val activity: ComponentActivity,
) : ViewModelStoreOwner, HasDefaultViewModelProviderFactory {
    /**
     * A fresh store per entry, cleared when the page is popped, when a sidebar item is chosen, or
     * when ValvorioApp leaves the composition.
     */
    override val viewModelStore = ViewModelStore()

    /**
     * The activity's factory, which Hilt_MainActivity supplies, so opened pages get the same
     * injected ViewModels as sidebar pages.
     */
    override val defaultViewModelProviderFactory get() = activity.defaultViewModelProviderFactory

    /**
     * A new copy on each read: the activity's extras keep their other keys, and only the store
     * owner and the default args are replaced, with this entry and args.
     */
    override val defaultViewModelCreationExtras: CreationExtras
        get() = MutableCreationExtras(activity.defaultViewModelCreationExtras).apply {
            set(VIEW_MODEL_STORE_OWNER_KEY, this@PageEntry)
            set(DEFAULT_ARGS_KEY, args)
        }
}

@Composable
private fun Sidebar(
    drawerItems: List<DrawerItem>,
    selectedRoute: String,
    expanded: Boolean,
    iconOnly: Boolean,
    itemFocusRequesters: List<FocusRequester>,
    focusedDrawerIndexState: MutableState<Int>,
    modifier: Modifier = Modifier,
    onSelect: (String) -> Unit,
) {
    // Expanded, the column is 220 dp wide on the card colour; collapsed, it wraps its icons on a
    // transparent background.
    Column(
        modifier = modifier
            .fillMaxHeight()
            .then(if (expanded) Modifier.width(220.dp) else Modifier)
            .background(if (expanded) ValvorioColors.backgroundCard else Color.Transparent)
            .padding(vertical = 48.dp, horizontal = 12.dp)
            .focusGroup(),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        // The focused flag is remembered per item position, so it follows the index, not the
        // route.
        drawerItems.forEachIndexed { index, item ->
            var focused by remember { mutableStateOf(false) }
            val selected = item.route == selectedRoute
            Row(
                modifier = Modifier
                    .focusRequester(itemFocusRequesters[index])
                    // Collapsed, the sidebar takes no focus: Left past the page expands it instead.
                    .focusProperties { canFocus = expanded }
                    .onFocusChanged {
                        focused = it.isFocused
                        // Records the index so that pendingSidebarFocusRequestState's effect
                        // returns focus here.
                        if (it.isFocused) focusedDrawerIndexState.value = index
                    }
                    .clickable { onSelect(item.route) }
                    .background(
                        when {
                            // Focus wins over selection: a selected item that has focus shows the
                            // focus colour.
                            focused -> ValvorioColors.focusBackground
                            selected -> ValvorioColors.backgroundCard
                            else -> Color.Transparent
                        },
                        RoundedCornerShape(24.dp),
                    )
                    .border(if (focused) 2.dp else 0.dp, if (focused) ValvorioColors.focusRing else Color.Transparent, RoundedCornerShape(24.dp))
                    .padding(horizontal = 12.dp, vertical = 10.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // An item without an icon shows only its label, and only when the label is shown.
                item.iconRes?.let { SidebarIcon(it) }
                // When expanded, every item shows its label; when collapsed, only the selected
                // item keeps its label, and only if not icon-only. Example: the collapsed legacy
                // drawer shows icons alone, while the collapsed modern sidebar with
                // floatingPillIconOnlyState false shows the selected item's label.
                if (expanded || (selected && !iconOnly)) {
                    Spacer(Modifier.width(12.dp))
                    Text(
                        text = item.label,
                        color = if (selected || focused) ValvorioColors.textPrimary else ValvorioColors.textSecondary,
                        style = MaterialTheme.typography.titleMedium,
                    )
                }
            }
        }
    }
}

@Composable
private fun SidebarIcon(iconRes: Int) {
    // Loads the raw resource through Coil and decodes it as SVG; the icon is decorative, so it has
    // no content description and the label carries the meaning.
    AsyncImage(
        model = ImageRequest.Builder(LocalContext.current)
            .data(iconRes)
            .decoderFactory(SvgDecoder.Factory())
            .build(),
        contentDescription = null,
        modifier = Modifier.size(24.dp),
    )
}
