/*
 * Adds up to three lazy items to the detail column, each only when its data is present in uiState.
 */
package com.valvorio.tv.ui.screens.detail

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.valvorio.tv.R
import com.valvorio.tv.domain.model.CastMember
import com.valvorio.tv.domain.model.MetaPreview
import com.valvorio.tv.ui.components.CardRow
import com.valvorio.tv.ui.components.TitleCard

/** TMDB's rows on a detail page: the cast, more like this, and the title's collection. */
internal fun LazyListScope.tmdbRows(uiState: MetaDetailsUiState, onOpenCast: (CastMember) -> Unit, onOpenTitle: (MetaPreview) -> Unit) {
    // No meta, or an empty cast list, adds no cast item.
    val cast = uiState.meta?.cast.orEmpty()
    if (cast.isNotEmpty()) {
        item(key = "cast") {
            CardRow(stringResource(R.string.detail_tab_cast), cast) { TitleCard(it.name, it.role, it.photo) { onOpenCast(it) } }
        }
    }
    if (uiState.moreLikeThis.isNotEmpty()) {
        item(key = "more like this") { PreviewRow(stringResource(R.string.detail_tab_more_like_this), uiState.moreLikeThis, onOpenTitle) }
    }
    val collectionName = uiState.collectionName
    // The collection row needs both its name and at least one title.
    if (collectionName != null && uiState.collection.isNotEmpty()) {
        item(key = "collection") { PreviewRow(collectionName, uiState.collection, onOpenTitle) }
    }
}

/**
 * Cards show the title's name, its releaseInfo where the cast row shows the role, and its poster.
 */
@Composable
private fun PreviewRow(title: String, items: List<MetaPreview>, onOpenTitle: (MetaPreview) -> Unit) =
    CardRow(title, items) { TitleCard(it.name, it.releaseInfo, it.poster) { onOpenTitle(it) } }
