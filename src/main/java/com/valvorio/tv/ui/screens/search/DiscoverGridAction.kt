/*
 * Four singleton actions form a closed set, so a when over them can be exhaustive.
 */
package com.valvorio.tv.ui.screens.search

sealed class DiscoverGridAction {
    object None : DiscoverGridAction()
    object Loading : DiscoverGridAction()
    object LoadMore : DiscoverGridAction()
    object ShowMore : DiscoverGridAction()
}
